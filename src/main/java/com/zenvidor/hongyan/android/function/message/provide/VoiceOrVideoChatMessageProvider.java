/*
 * Renders a voice-or-video chat message as a type icon next to a line of text, and gives its
 * conversation-list summary. The string type "0" selects the video icon and video summary, and any
 * other value selects the voice ones. newView builds the view and its tag holder once; bindView
 * refills them each time the view is reused.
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
import com.zenvidor.hongyan.android.utils.ResourceUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = VoiceOrVideoChatMessage.class, showProgress = false)
public class VoiceOrVideoChatMessageProvider extends IContainerItemProvider.MessageProvider<VoiceOrVideoChatMessage>{

    @Override
    public void bindView(View v, int position, VoiceOrVideoChatMessage content, UIMessage message) {
        VoiceOrVideoChatViewHolder holder = (VoiceOrVideoChatViewHolder) v.getTag();
        // equals is called on the type itself, so the content must carry a non-null type or this
        // throws NullPointerException; "0" means video.
        if (content.getType().equals("0")) {
            holder.typeIcon.setBackgroundResource(R.drawable.icon_im_video);
        } else {
            holder.typeIcon.setBackgroundResource(R.drawable.icon_im_voice_calls);
        }
        // The text is set on every bind, so a recycled view never keeps the previous message's
        // content.
        holder.contentText.setText(content.getContent());
    }

    @Override
    public Spannable getContentSummary(VoiceOrVideoChatMessage data) {
        // Same "0" versus other split as bindView, so the summary text agrees with the icon shown.
        if (data.getType().equals("0")) {
            return new SpannableString(ResourceUtils.getString(R.string.str_vedio_chat));
        } else {
            return new SpannableString(ResourceUtils.getString(R.string.str_voice_chat));
        }
    }

    @Override
    public void onItemClick(View view, int position, VoiceOrVideoChatMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, VoiceOrVideoChatMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated with a null parent; the list attaches the view afterwards.
        View view = LayoutInflater.from(context).inflate(R.layout.im_voice_or_video_message_item_layout,null);
        VoiceOrVideoChatViewHolder holder = new VoiceOrVideoChatViewHolder();
        //type Icon
        holder.typeIcon = view.findViewById(R.id.chat_type_iv);
        //content TextView
        holder.contentText = view.findViewById(R.id.chat_content_tv);
        view.setTag(holder);
        return view;
    }

    /**
     * Caches the icon and text views found in newView.
     */
    class VoiceOrVideoChatViewHolder {
        ImageView typeIcon;
        TextView contentText;
    }

}
