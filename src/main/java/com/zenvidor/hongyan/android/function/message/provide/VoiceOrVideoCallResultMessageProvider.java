/*
 * Shows the result of a voice or video call as a right-side text bubble, reusing the IM kit's
 * plain text-message layout. newView caches the text view in a holder stored as the view's tag,
 * and bindView sets the text and a trailing icon on it. The content's type picks both the icon and
 * the conversation-list summary: 1 means video, and any other value means audio.
 */
package com.zenvidor.hongyan.android.function.message.provide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.ResourceUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AutoLinkTextView;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = VoiceOrVideoCallResultMessage.class, showProgress = false)
public class VoiceOrVideoCallResultMessageProvider extends IContainerItemProvider.MessageProvider<VoiceOrVideoCallResultMessage> {


    @Override
    public void bindView(View v, int position, VoiceOrVideoCallResultMessage content, UIMessage message) {
        VoiceCallResultViewHolder holder = (VoiceCallResultViewHolder) v.getTag();

        // With a null message or content nothing is set, so a recycled view keeps whatever the
        // previous message put in it.
        if (message != null && content != null) {

            // The right-side bubble is used whatever the message direction is.
            holder.contentText.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            holder.contentText.setText(content.getContent());
            // Leaves a 15-pixel gap between the text and the icon on its right.
            holder.contentText.setCompoundDrawablePadding(15);

            // Only type 1 selects the video icon; for example, type 0 or 2 goes to the audio
            // branch.
            if (content.getType() == 1) {
                Drawable rightDrawable = RongContext.getInstance().getResources().getDrawable(R.drawable.rc_voip_video_right);
                // setCompoundDrawables does not size the drawable, so its bounds are set to its
                // intrinsic size first; with empty bounds the icon would not show.
                rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                holder.contentText.setCompoundDrawables(null, null, rightDrawable, null);
            } else {
                Drawable rightDrawable = v.getResources().getDrawable(R.drawable.rc_voip_audio_right_connected);
                rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                holder.contentText.setCompoundDrawables(null, null, rightDrawable, null);
            }
        }
    }

    @Override
    public Spannable getContentSummary(VoiceOrVideoCallResultMessage data) {
        // Uses the same type split as bindView, so the summary always matches the icon: type 1
        // gives the video-call text.
        if (data.getType() == 1) {
            return new SpannableString(ResourceUtils.getString(R.string.str_vedio_call));
        } else {
            return new SpannableString(ResourceUtils.getString(R.string.str_voice_call));
        }
    }

    @Override
    public void onItemClick(View view, int position, VoiceOrVideoCallResultMessage content, UIMessage message) {

    }

    @Override
    public void onItemLongClick(View view, int position, VoiceOrVideoCallResultMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View result = LayoutInflater.from(context).inflate(R.layout.rc_item_text_message, null);
        VoiceCallResultViewHolder holder = new VoiceCallResultViewHolder();
        // The cast assumes that the view with android.R.id.text1 in rc_item_text_message is an
        // AutoLinkTextView.
        holder.contentText = (AutoLinkTextView) result.findViewById(android.R.id.text1);
        result.setTag(holder);
        return result;
    }

    /**
     * Holds the single text view that bindView restyles on each reuse.
     */
    class VoiceCallResultViewHolder {
        AutoLinkTextView contentText;
    }
}
