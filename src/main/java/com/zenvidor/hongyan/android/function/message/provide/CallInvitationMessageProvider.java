/*
 * Shows a call invitation with a live accept countdown. Besides the type-based background, title
 * and price, it checks the local accepted state and, for an invite not yet accepted, works out the
 * seconds passed since the server-side invite time. That either shows the expired texts or starts
 * a CountDownTimer that writes the seconds left. The timer is kept in the countdown view's tag so
 * that rebinding a recycled row cancels it first. Tapping the button works out the elapsed time
 * again to pick call source 4 or 5, then launches the call, or asks PluginManager to download the
 * plugin when sfApplication.initialized is false.
 */
package com.zenvidor.hongyan.android.function.message.provide;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.common.TimeOffset;
import com.zenvidor.hongyan.android.db.CallInviteDbHelper;
import com.zenvidor.hongyan.android.function.message.ImConversationActivity;
import com.zenvidor.hongyan.android.function.plugin.PluginManager;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.call.CallLauncher;
import com.zenvidor.hongyan.android.utils.ResourceUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * The tag registers this provider for CallInvitationMessage content and turns off the progress
 * indicator.
 */
@ProviderTag(messageContent = CallInvitationMessage.class, showProgress = false)
public class CallInvitationMessageProvider extends IContainerItemProvider.MessageProvider<CallInvitationMessage> {

    @Override
    public void bindView(View view, int position, CallInvitationMessage message, UIMessage uiMessage) {
        bindCallInvitation(view, position, message, uiMessage);
    }

    @Override
    public Spannable getContentSummary(CallInvitationMessage message) {
        return buildSummary(message);
    }

    @Override
    public void onItemClick(View view, int position, CallInvitationMessage content, UIMessage uiMessage) {
        handleItemClick(view, position, content, uiMessage);
    }

    @Override
    public void onItemLongClick(View view, int position, CallInvitationMessage content, UIMessage message) {
        handleItemLongClick(view, position, content, message);
    }

    public void bindCallInvitation(View v, int position, final CallInvitationMessage message, UIMessage uiMessage) {
        CallInvitationViewHolder viewHolder = (CallInvitationViewHolder) v.getTag();

        if (message.getCallType() == 1) {
            viewHolder.callInvitationLayout.setBackgroundResource(R.drawable.call_invitation_message_video);
        } else {
            viewHolder.callInvitationLayout.setBackgroundResource(R.drawable.call_invitation_message_voice);
        }

        if (!TextUtils.isEmpty(message.getTitle())) {
            viewHolder.titleView.setText(message.getTitle());
        } else {
            viewHolder.titleView.setText("");
        }
        if (!TextUtils.isEmpty(message.getCallPrice())) {
            viewHolder.priceView.setText(message.getCallPrice());
        } else {
            viewHolder.priceView.setText("");
        }

        // cancel the countdown left over from a recycled view
        if (viewHolder.acceptTimesView.getTag() != null) {
            // The old timer must be cancelled before the new state is set; otherwise its onTick
            // and onFinish would keep writing another message's seconds and labels into this same
            // holder.
            CountDownTimer countDownTimer = (CountDownTimer) viewHolder.acceptTimesView.getTag();
            countDownTimer.cancel();
        }
        boolean isAccept = CallInviteDbHelper.getInstance(v.getContext().getApplicationContext()).isAccepted(message.getInviteId());
        if (isAccept) {
            viewHolder.callBackView.setVisibility(View.GONE);
            viewHolder.acceptTimesView.setVisibility(View.GONE);
            viewHolder.acceptView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.callBackView.setVisibility(View.VISIBLE);
            viewHolder.acceptTimesView.setVisibility(View.VISIBLE);
            viewHolder.acceptView.setVisibility(View.GONE);

            long startInviteTime = message.getStartInviteTime();
            // Elapsed seconds use the local clock minus TimeOffset.serverTimeOffset against the
            // invite's start time, truncated by integer division: a corrected now of 1,000,030,500
            // ms and a start of 1,000,000,000 ms give 30.
            int passTime = (int) ((System.currentTimeMillis() - TimeOffset.serverTimeOffset - startInviteTime) / 1000);

            // Reaching the limit counts as expired: with a 60-second countdown, a passTime of 60
            // already shows the not-accepted text and the call-back label.
            if (passTime >= message.getCountDownTime()) {
                viewHolder.acceptTimesView.setText(R.string.str_phone_not_accept);
                viewHolder.callBackView.setText(R.string.str_call_back_now);

            } else {
                viewHolder.callBackView.setText(R.string.str_accept_phone_now);
                // A start time ahead of the corrected clock makes passTime negative; clamping to 0
                // keeps the countdown from running longer than its full length.
                if (passTime < 0) {
                    passTime = 0;
                }
                // The countdown time is taken as seconds: a 60-second countdown with 25 seconds
                // passed gives 35,000 ms, ticked once per second.
                int millisInFuture = (message.getCountDownTime() - passTime) * 1000;
                startCountDown(millisInFuture, 1000, viewHolder, (Activity) v.getContext());
            }
        }

        // The listener is replaced on every bind so a recycled row calls back for the message now
        // bound, not the one it showed before.
        viewHolder.callBackView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View view) {
                startCall((Activity) v.getContext(), message);
            }
        });
    }


    private void startCall(Activity context, CallInvitationMessage message) {

        int callSource;
        // Elapsed time is worked out again at click time rather than taken from the bind, so a
        // button bound before expiry but tapped after it gets source 5 instead of 4.
        int passTime = (int) ((System.currentTimeMillis() - TimeOffset.serverTimeOffset - message.getStartInviteTime()) / 1000);
        if (passTime >= message.getCountDownTime()) {
            callSource = 5;
        } else {
            callSource = 4;
        }

        // While initialized is false no call is started at all; the tap only triggers the plugin
        // download, and the user must tap again once it is ready.
        if (sfApplication.initialized) {
            VoipBean voipBean = new VoipBean();
            // Casting to ImConversationActivity means this provider only works inside that
            // activity; any other host throws ClassCastException on tap.
            String targetId = ((ImConversationActivity) context).getChatTargetId();
            voipBean.setTarget_uid(targetId);
            voipBean.setChat_type(message.getCallType());
            voipBean.setSource(callSource);
            voipBean.setInviteId(message.getInviteId());
            CallLauncher.startCallChecked(context, voipBean, 32);
        } else {
            PluginManager.getInstance(context.getApplicationContext()).downloadPlugin(context);
        }
    }

    /**
     * Values other than 0 and 1 fall back to the generic invitation summary.
     */
    public Spannable buildSummary(CallInvitationMessage message) {

        // call type 0 is voice, 1 is video
        if (message.getCallType() == 0) {
            return new SpannableString(ResourceUtils.getString(R.string.str_receive_voice_call));
        } else if (message.getCallType() == 1) {
            return new SpannableString(ResourceUtils.getString(R.string.str_receive_video_call));
        } else {
            return new SpannableString(ResourceUtils.getString(R.string.str_call_invitation_summary));
        }

    }

    public void handleItemClick(View view, final int position, final CallInvitationMessage content, final UIMessage uiMessage) {
    }

    public void handleItemLongClick(View view, final int position, final CallInvitationMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // The tag set below is read back by bindCallInvitation; acceptTimesView's own tag is kept
        // free for the countdown timer.
        View view = View.inflate(context, R.layout.im_call_invitation_item, null);
        CallInvitationViewHolder viewHolder = new CallInvitationViewHolder();
        viewHolder.callInvitationLayout = (RelativeLayout) view.findViewById(R.id.call_invitation_rl);
        viewHolder.titleView = (TextView) view.findViewById(R.id.title);
        viewHolder.priceView = (TextView) view.findViewById(R.id.tv_call_price);
        viewHolder.acceptTimesView = (TextView) view.findViewById(R.id.tv_accept_times);
        viewHolder.acceptView = (TextView) view.findViewById(R.id.tv_call_accept);
        viewHolder.callBackView = (TextView) view.findViewById(R.id.tv_call_back);
        view.setTag(viewHolder);
        return view;
    }

    /**
     * onTick shows whole seconds left by truncation, so 34,600 ms shows "34s", and the last tick
     * before finishing may show "0s".
     */
    private void startCountDown(long millisInFuture, int countDownInterval, final CallInvitationViewHolder viewHolder, final Activity activity) {
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once the host activity is finishing the timer cancels itself instead of touching
                // views that are being torn down.
                if (activity == null || activity.isFinishing()) {
                    cancel();
                } else {
                    viewHolder.acceptTimesView.setText(millisUntilFinished / 1000 + "s");
                }
            }

            @Override
            public void onFinish() {
                // onFinish sets the same texts as the bind branch for an expired invite, so a row
                // that counts down to zero looks the same as one bound after expiry.
                if (activity != null && !activity.isFinishing()) {
                    viewHolder.acceptTimesView.setText(R.string.str_phone_not_accept);
                    viewHolder.callBackView.setText(R.string.str_call_back_now);
                }
                cancel();
            }
        };
        // The timer goes into the tag before it starts so that the next bind of this row finds it
        // and cancels it.
        viewHolder.acceptTimesView.setTag(countDownTimer);
        countDownTimer.start();
    }

    class CallInvitationViewHolder {
        public RelativeLayout callInvitationLayout;
        public TextView titleView;
        public TextView priceView;
        public TextView acceptTimesView;
        public TextView acceptView;
        public TextView callBackView;
    }
}
