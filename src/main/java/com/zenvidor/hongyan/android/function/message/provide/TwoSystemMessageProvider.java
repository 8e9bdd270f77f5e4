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
import com.zenvidor.hongyan.android.function.message.adapter.SystemMessageAdapter;
import com.zenvidor.hongyan.android.utils.ResourceUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 系统消息 (多条图文) 在会话中的显示: 头条标题
 */
@ProviderTag(messageContent = TwoSystemMessage.class, showProgress = false)
public class TwoSystemMessageProvider extends IContainerItemProvider.MessageProvider<TwoSystemMessage> {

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
    public void bindView(View v, int position, TwoSystemMessage content, UIMessage message) {
        ((TextView) v).setText(content.getFirstMessage() == null ? "" : content.getFirstMessage().getTitle());
    }

    @Override
    public Spannable getContentSummary(TwoSystemMessage data) {
        return new SpannableString(ResourceUtils.getString(R.string.str_system_message));
    }

    @Override
    public void onItemClick(View view, int position, TwoSystemMessage content, UIMessage message) {
        if (content.getFirstMessage() != null) {
            SystemMessageAdapter.handleClick(view.getContext(), content.getFirstMessage().getAction(),
                    content.getFirstMessage().getExt());
        }
    }

    @Override
    public void onItemLongClick(View view, int position, TwoSystemMessage content, UIMessage message) {
    }
}
