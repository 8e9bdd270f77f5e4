/*
 * Drives the invite-call button: bindViews wires the views, and each click first checks time since
 * the last invite against the normal or VIP interval, showing a tip dialog when too soon.
 * Otherwise it disables the button and runs one reusable InviteCallRequest; success stores the
 * timings and starts a one-second countdown on a static Handler, and at zero the button resets
 * with a no-response toast unless setResponded(true) was called meanwhile. A failure re-enables
 * the button and shows the server message as a dialog or toast.
 */
package com.zenvidor.hongyan.android.function.voip.invitecall;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.common.CommonDialog2;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.TimeFormatUtil;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseCallback;

/**
 * @desc 邀请通话的view
 */

public class InviteCallView {
    //用户倒计时结束之后没有响应，toast提示
    //用户倒计时期间点击再次邀请，弹窗提示限制频率
    private View rootView;
    private ImageView animView;
    private ImageView logoView;
    private TextView countdownView;
    private TextView inviteText;
    private InviteCallRequest request;
    private Context context;
    private InviteCallBean callInfo;
    private Animation animation;
    private boolean responded = false;//通话的被邀请方是否有响应

    /**
     * Static, so every instance shares one Handler bound to the Looper of the thread that loaded
     * the class; cancelTimers clears everything queued on it.
     */
    private static Handler handler = new Handler();
    private int remainingSeconds;//剩余秒数
    private long startTime;//计时开始的时间

    public InviteCallView(Context context) {
        this.context = context;
    }

    /**
     * Must run before any click handling, since onInviteClick and the countdown use rootView and
     * the child views found here.
     */
    public void bindViews(View root) {
        this.rootView = root;
        animView = (ImageView) root.findViewById(R.id.iv_anim);
        logoView = (ImageView) root.findViewById(R.id.iv_invitecall_logo);
        countdownView = (TextView) root.findViewById(R.id.tv_countdown);
        inviteText = (TextView) root.findViewById(R.id.tv_invitecall);

        root.setOnClickListener(clickListener);
        animation = AnimationUtils.loadAnimation(context, R.anim.voip_invitecall_anim);
    }

    public void hideInviteView() {
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    public void setResponded(boolean responded) {
        this.responded = responded;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onInviteClick();
        }
    };

    public void onInviteClick() {
        if (callInfo != null) {
            // The cast applies to the millisecond difference before dividing, so 45,500 ms elapsed
            // gives 45 seconds.
            int time = (int) (System.currentTimeMillis() - startTime) / 1000;
            // Integer division picks the wording: interval 150 gives 2 and a minutes text, while
            // 45 gives 0 and falls back to a seconds text with 45.
            int inviteInterval = callInfo.getInterval() / 60;
            int vipInterval = callInfo.getVip_interval() / 60;
            String inviteIntervalText = inviteInterval > 0 ? context.getString(R.string.str_time_minutes, inviteInterval) :
                    context.getString(R.string.str_time_seconds, callInfo.getInterval());
            String vipIntervalText = vipInterval > 0 ? context.getString(R.string.str_time_minutes, vipInterval) :
                    context.getString(R.string.str_time_seconds, callInfo.getVip_interval());
            // Only reached once a prior invite succeeded, because callInfo is null until then; a
            // non-VIP with interval 60 clicking 45 seconds after the start gets the tip and no
            // request.
            if (!AccountManager.getInstance().getAccountInfo().isVip() && callInfo.getInterval() > time) {
                showTipDialog(context.getString(R.string.tips_voip_reinvitecall, inviteIntervalText));
                return;
            }

            if (AccountManager.getInstance().getAccountInfo().isVip() && callInfo.getVip_interval() > time) {
                showVipTipDialog(context.getString(R.string.tips_iknow_voip_reinvitecall, vipIntervalText));
                return;
            }
        }

        // Blocks repeat taps while the request and countdown run; it is re-enabled on failure or
        // when the countdown ends.
        rootView.setEnabled(false);

        // Built once and reused for later clicks, so its callback keeps writing into this view.
        if (request == null) {
            request = new InviteCallRequest(new BaseCallback<InviteCallBean>(context) {
                @Override
                public void handleFailure(ApiError error) {
                    // A message containing the localized minute word is taken as the server's
                    // rate-limit reply and shown in a dialog; any other error becomes a toast.
                    if (error.getFirstMessage().contains(ResourceUtils.getString(R.string.str_minute))) {
                        if (!AccountManager.getInstance().getAccountInfo().isVip()) {
                            showTipDialog(error.getFirstMessage());
                        } else {
                            showVipTipDialog(error.getFirstMessage());
                        }
                    } else {
                        ToastUtil.showToast(error.getFirstMessage());
                    }
                    rootView.setEnabled(true);
                }

                @Override
                public void handleSuccess(InviteCallBean response) {
                    handleResponse(response);
                }

                public void handleResponse(InviteCallBean response) {
                    callInfo = response;
                    updateInviteState(true);
                }
            });
        }

        if (!request.isRequesting()) {
            request.execute();
        }
    }

    private void updateInviteState(boolean isInviting) {
        // Cleared in both branches, so a response flag set during an earlier countdown never
        // carries over.
        responded = false;
        if (isInviting) {
            remainingSeconds = callInfo.getCountdown();//倒计时秒数
            logoView.setVisibility(View.GONE);
            inviteText.setText(R.string.title_voip_call_inviting);
            animView.setVisibility(View.VISIBLE);
            countdownView.setVisibility(View.VISIBLE);
            ToastUtil.showToastRes(R.string.title_voip_send_call_inivting);//发送通话邀请
            animView.startAnimation(animation);
            // Removing first keeps just one countdown chain queued if an invite restarts while a
            // countdown is still running.
            handler.removeCallbacks(countdownTask);
            handler.post(countdownTask);
            // Recorded after the UI changes; this is the reference point for the next interval
            // check in onInviteClick.
            startTime = System.currentTimeMillis();
        } else {
            logoView.setVisibility(View.VISIBLE);
            inviteText.setText(R.string.title_voip_invitecall);
            countdownView.setVisibility(View.GONE);
            handler.removeCallbacks(countdownTask);
            animView.clearAnimation();
            animView.setVisibility(View.GONE);
            rootView.setEnabled(true);
        }
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Decrements before checking, and the first run is posted with no delay, so countdown
            // 3 shows 2, then 1 a second later, then ends one second after that.
            remainingSeconds--;
            if (remainingSeconds == 0) {//结束
                if (!responded) {
                    ToastUtil.showToastRes(R.string.title_voip_invitecall_noresponse);//对方未响应
                }
                updateInviteState(false);
                return;
            }
            String countdown = TimeFormatUtil.formatDuration(remainingSeconds * 1000);
            countdownView.setText(countdown);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Not cancelable, so the dialog stays until its OK button dismisses it; showVipTipDialog below
     * builds the same dialog.
     */
    private void showTipDialog(String message) {
        final CommonDialog2 dialog = new CommonDialog2(context);
        dialog.setMessage(message);
        dialog.setOkButton(R.string.str_ikown, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showVipTipDialog(String message) {
        final CommonDialog2 dialog = new CommonDialog2(context);
        dialog.setMessage(message);
        dialog.setOkButton(R.string.str_ikown, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    //清空runnable
    public void cancelTimers() {
        if (handler != null) {
            // Passing null removes every pending callback and message on the shared handler,
            // including countdowns started by other instances.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
