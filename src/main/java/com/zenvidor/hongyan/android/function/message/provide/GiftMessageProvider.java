/*
 * Renders gift messages as a chat bubble: the bubble side follows the message direction, the gift
 * image is loaded through ImageLoader with an int parsed from the message's icon id, and title,
 * content and reward text are filled in. newView stores the looked-up views in a holder in the
 * view's tag for bindView to reuse, and the summary is a fixed string resource.
 */
package com.zenvidor.hongyan.android.function.message.provide;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.ResourceUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * The tag registers this provider for GiftMessage content and turns off the progress indicator.
 */
@ProviderTag(messageContent = GiftMessage.class, showProgress = false)
public class GiftMessageProvider extends IContainerItemProvider.MessageProvider<GiftMessage> {

    @Override
    public void bindView(View v, int position, GiftMessage content, final UIMessage message) {
        bindGift(v, position, content, message);
    }

    @Override
    public Spannable getContentSummary(GiftMessage giftMessage) {
        return buildSummary(giftMessage);
    }

    @Override
    public void onItemClick(View view, int position, GiftMessage content, UIMessage message) {
        handleItemClick(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, GiftMessage content, UIMessage message) {
        handleItemLongClick(view, position, content, message);
    }

    public void bindGift(View v, int position, GiftMessage content, final UIMessage message) {
        GiftViewHolder viewHolder = (GiftViewHolder) v.getTag();
        // Received messages get the left bubble; sent messages, and any other direction, get the
        // right one.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            viewHolder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        } else {
            viewHolder.rootView.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        }
        // The icon id must be a decimal integer string; a null or non-numeric value makes parseInt
        // throw NumberFormatException and the bind fails before the text fields are set.
        ImageLoader.load(content.getGiftUrl(), viewHolder.giftIconView, Integer.parseInt(content.getIconID()));
        viewHolder.contentView.setVisibility(View.VISIBLE);
        viewHolder.titleView.setText(content.getTitle());
        viewHolder.contentView.setText(content.getContent());
        viewHolder.rewardView.setText(content.getReward());
    }

    public Spannable buildSummary(GiftMessage msg) {
        return new SpannableString(ResourceUtils.getString(R.string.str_gift_message));
    }

    public void handleItemClick(View view, final int position, final GiftMessage content, UIMessage message) {

    }

    public void handleItemLongClick(View view, final int position, final GiftMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_gift_message_item_layout, null);
        GiftViewHolder giftViewHolder = new GiftViewHolder();
        giftViewHolder.giftIconView = (ImageView) view.findViewById(R.id.gitf_icon_iv);
        giftViewHolder.titleView = (TextView) view.findViewById(R.id.title_tv);
        giftViewHolder.contentView = (TextView) view.findViewById(R.id.content_tv);
        giftViewHolder.rewardView = (TextView) view.findViewById(R.id.reward_tv);
        // The root view is the one given the bubble background in bindGift, so the layout must
        // contain root_view.
        giftViewHolder.rootView = view.findViewById(R.id.root_view);
        view.setTag(giftViewHolder);
        return view;
    }

    class GiftViewHolder {
        ImageView giftIconView;
        TextView titleView;
        TextView contentView;
        View rootView;
        TextView rewardView;
    }
}
