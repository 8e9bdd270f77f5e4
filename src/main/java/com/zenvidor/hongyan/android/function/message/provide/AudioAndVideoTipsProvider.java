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

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 语音/视频通话提示的显示: 通话类型, 时长和花费的红颜币
 */
@ProviderTag(messageContent = AudioAndVideoTipsMessage.class, showProgress = false)
public class AudioAndVideoTipsProvider extends IContainerItemProvider.MessageProvider<AudioAndVideoTipsMessage> {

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
    public void bindView(View v, int position, AudioAndVideoTipsMessage content, UIMessage message) {
        ((TextView) v).setText(ResourceUtils.getString(content.getType() == 1 ? R.string.str_vedio_call : R.string.str_voice_call) + " " + content.getTime() + " " + content.getHongyanbi());
    }

    @Override
    public Spannable getContentSummary(AudioAndVideoTipsMessage data) {
        return new SpannableString(ResourceUtils.getString(data.getType() == 1 ? R.string.str_vedio_call : R.string.str_voice_call));
    }

    @Override
    public void onItemClick(View view, int position, AudioAndVideoTipsMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, AudioAndVideoTipsMessage content, UIMessage message) {
    }
}
