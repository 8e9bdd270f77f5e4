/*
 * Shows a call invitation bubble: the call type picks a video or voice background, title and price
 * are filled in, and the local accepted-invites store, keyed by invite id, decides between an
 * accepted label and a call-back button. Pressing call-back builds a VoipBean for the
 * conversation's peer and hands it to CallLauncher with request code 32. newView and bindView
 * share the looked-up views through a holder kept in the view's tag, and the summary text is
 * chosen by call type.
 */
package com.zenvidor.hongyan.android.function.message.provide;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.db.CallInviteDbHelper;
import com.zenvidor.hongyan.android.function.message.ImConversationActivity;
import com.zenvidor.hongyan.android.function.voip.VoipConstants;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.call.CallLauncher;
import com.zenvidor.hongyan.android.utils.ResourceUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The tag registers this provider for BeautyCallInvitationMessage content and turns off the
 * progress indicator.
 */
@ProviderTag(messageContent = BeautyCallInvitationMessage.class, showProgress = false)
public class BeautyCallInvitationMessageProvider extends IContainerItemProvider.MessageProvider<BeautyCallInvitationMessage> {

    @Override
    public void bindView(View view, int position, BeautyCallInvitationMessage message, UIMessage uiMessage) {
        bindCallInvitation(view, position, message, uiMessage);
    }

    @Override
    public Spannable getContentSummary(BeautyCallInvitationMessage message) {
        return buildSummary(message);
    }

    @Override
    public void onItemClick(View view, int position, BeautyCallInvitationMessage content, UIMessage uiMessage) {
        handleItemClick(view, position, content, uiMessage);
    }

    public void bindCallInvitation(View v, int position, final BeautyCallInvitationMessage message, UIMessage uiMessage) {
        BeautyCallInvitationViewHolder viewHolder = (BeautyCallInvitationViewHolder) v.getTag();

        // Only call type 1 gets the video background; every other value, including 0 and any
        // unknown type, gets the voice one.
        if (message.getCallType() == 1) {
            viewHolder.callInvitationLayout.setBackgroundResource(R.drawable.call_invitation_message_video);
        } else {
            viewHolder.callInvitationLayout.setBackgroundResource(R.drawable.call_invitation_message_voice);
        }

        // The else branches reset the text to "" because rows are recycled; without them an empty
        // title or price would leave the text of the message bound to that row before.
        if (!TextUtils.isEmpty(message.getTitle())) {
            viewHolder.titleView.setText(message.getTitle());
        } else {
            viewHolder.titleView.setText("");
        }
        if (!TextUtils.isEmpty(message.getPrice())) {
            viewHolder.priceView.setText(message.getPrice());
        } else {
            viewHolder.priceView.setText("");
        }

        // Accepted state is read from the application-scoped helper on every bind, so a rebind
        // after the invite is accepted switches the row to the accepted label.
        boolean isAccept = CallInviteDbHelper.getInstance(v.getContext().getApplicationContext()).isAccepted(message.getInviteId());
        if (isAccept) {
            viewHolder.callBackView.setVisibility(View.GONE);
            viewHolder.acceptView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.callBackView.setVisibility(View.VISIBLE);
            viewHolder.acceptView.setVisibility(View.GONE);
            viewHolder.callBackView.setText(R.string.str_call_back_now);
        }

        // A new listener is set on each bind, replacing the one from the row's previous message,
        // so a click always acts on the message captured here.
        viewHolder.callBackView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View view) {
                // The view's context is cast to Activity here and to ImConversationActivity in
                // startCallBack, so a click throws ClassCastException if the list is hosted by any
                // other activity.
                startCallBack((Activity) v.getContext(), message);
            }
        });
    }


    /**
     * Builds the call request from the peer id held by the conversation activity, the message's
     * call type as chat type, the invite-callback source value and the invite id, which links the
     * call to this invitation.
     */
    private void startCallBack(Activity context, BeautyCallInvitationMessage message) {
        VoipBean voipBean = new VoipBean();
        String targetId = ((ImConversationActivity) context).getChatTargetId();
        voipBean.setTarget_uid(targetId);
        voipBean.setChat_type(message.getCallType());
        voipBean.setSource(VoipConstants.CallSource.INVITE_CALLBACK_SINGLE.getValue());
        voipBean.setInviteId(message.getInviteId());

        CallLauncher.startCallChecked(context, voipBean, 32);
    }

    /**
     * Values other than 0 and 1 get the generic summary, while the background choice treats every
     * value except 1 as voice, so type 2 shows a voice bubble with the generic summary.
     */
    public Spannable buildSummary(BeautyCallInvitationMessage message) {

        // call type 0 is voice, 1 is video
        if (message.getCallType() == 0) {
            return new SpannableString(ResourceUtils.getString(R.string.str_receive_voice_call));
        } else if (message.getCallType() == 1) {
            return new SpannableString(ResourceUtils.getString(R.string.str_receive_video_call));
        } else {
            return new SpannableString(ResourceUtils.getString(R.string.str_call_invitation_summary));
        }

    }

    public void handleItemClick(View view, final int position, final BeautyCallInvitationMessage content, final UIMessage uiMessage) {
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = View.inflate(context, R.layout.im_beauty_call_invitation_item, null);
        BeautyCallInvitationViewHolder viewHolder = new BeautyCallInvitationViewHolder();
        viewHolder.callInvitationLayout = (RelativeLayout) view.findViewById(R.id.call_invitation_rl);
        viewHolder.titleView = (TextView) view.findViewById(R.id.title);
        viewHolder.priceView = (TextView) view.findViewById(R.id.tv_call_price);
        viewHolder.acceptView = (TextView) view.findViewById(R.id.tv_call_accept);
        viewHolder.callBackView = (TextView) view.findViewById(R.id.tv_call_back);
        // The tag set here is what bindCallInvitation casts back; both sides must use the same
        // holder class.
        view.setTag(viewHolder);
        return view;
    }

    class BeautyCallInvitationViewHolder {
        public RelativeLayout callInvitationLayout;
        public TextView titleView;
        public TextView priceView;
        public TextView acceptView;
        public TextView callBackView;
    }
}
