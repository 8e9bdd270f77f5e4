package com.zenvidor.hongyan.android.function.message.provide;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.ResourceUtils;

import com.zenvidor.hongyan.android.function.voip.message.VoipGiftMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 通话中送出的礼物在私聊中的显示
 */
@ProviderTag(messageContent = VoipGiftMessage.class, showProgress = false)
public class VoipGiftMessageProvider extends IContainerItemProvider.MessageProvider<VoipGiftMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView textView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    @Override
    public void bindView(View v, int position, VoipGiftMessage content, UIMessage message) {
        ((TextView) v).setText(content.getNickname() + " " + ResourceUtils.getString(R.string.str_gift_message) + " x" + content.getRealGiftCount());
    }

    @Override
    public Spannable getContentSummary(VoipGiftMessage data) {
        return new SpannableString(ResourceUtils.getString(R.string.str_gift_message));
    }

    @Override
    public void onItemClick(View view, int position, VoipGiftMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, VoipGiftMessage content, UIMessage message) {
    }
}
