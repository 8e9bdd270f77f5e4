/*
 * Renders a ZhengYouLingMessage as a title line and a subtitle line, and on tap hands control to
 * the hosting conversation screen. newView caches both text views in a holder stored as the view's
 * tag. bindView writes an empty string for any missing field, so a recycled view never shows the
 * previous message's text. The summary is a fixed string.
 */
package com.zenvidor.hongyan.android.function.message.provide;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.message.ImConversationActivity;
import com.zenvidor.hongyan.android.utils.ResourceUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = ZhengYouLingMessage.class, showProgress = false)
public class ZhengYouLingMessageProvider extends IContainerItemProvider.MessageProvider<ZhengYouLingMessage> {

    @Override
    public void bindView(View v, int position, ZhengYouLingMessage content, UIMessage message) {
        ZhengYouLingViewHolder holder = (ZhengYouLingViewHolder) v.getTag();
        // TextUtils.isEmpty treats null and "" the same, so both result in a blank title.
        if (!TextUtils.isEmpty(content.getTitle())) {
            holder.titleText.setText(content.getTitle());
        } else {
            holder.titleText.setText("");
        }
        // Same rule for the subtitle: null or "" clears it.
        if (!TextUtils.isEmpty(content.getSubTitle())) {
            holder.subTitleText.setText(content.getSubTitle());
        } else {
            holder.subTitleText.setText("");
        }
    }

    @Override
    public Spannable getContentSummary(ZhengYouLingMessage data) {
        // Every message of this type gets the same summary; the data is not read.
        return new SpannableString(ResourceUtils.getString(R.string.str_receive_zhengyouling));
    }

    @Override
    public void onItemClick(View view, int position, ZhengYouLingMessage content, UIMessage message) {
        // Requires the view's context to be the ImConversationActivity itself; any other context
        // type throws ClassCastException.
        ImConversationActivity activity = (ImConversationActivity)view.getContext();
        // The tap is handed to the activity; the message content and position are not used.
        activity.lookHer();
    }

    @Override
    public void onItemLongClick(View view, int position, ZhengYouLingMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // View.inflate with a null root returns the layout root unattached.
        View view = View.inflate(context, R.layout.im_zheng_you_ling_message_item, null);
        ZhengYouLingViewHolder holder = new ZhengYouLingViewHolder();
        TextView titleText = (TextView)view.findViewById(R.id.title);
        TextView subTitleText = (TextView)view.findViewById(R.id.subTitle);
        holder.titleText = titleText;
        holder.subTitleText = subTitleText;
        view.setTag(holder);
        return view;
    }

    /**
     * Holds the two text views that bindView fills.
     */
    class ZhengYouLingViewHolder {
        public TextView titleText;
        public TextView subTitleText;
    }
}
