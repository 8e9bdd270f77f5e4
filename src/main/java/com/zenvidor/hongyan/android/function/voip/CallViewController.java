/*
 * Drives the incoming-call screen for two kinds of call: a real VoIP invite described by VoipBean
 * and a simulated call described by FakeCallValueBean. showVoipCall or showFakeCall fills the
 * caller views and starts a ring timeout, a blinking accept button and a looping ringtone. The
 * accept and refuse buttons then start the call screen, refuse through CallHelper, or report the
 * tap to the server. endCall is the teardown path: it hides the view, records a result through
 * CallHelper.insertRejectRecord unless sendResult was cleared, and stops timers and audio. For
 * real calls the controller registers with CallProxy so that disconnect events also end the
 * screen.
 */
package com.zenvidor.hongyan.android.function.voip;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.buy.BuyVipDialog;
import com.zenvidor.hongyan.android.function.buy.PayManager;
import com.zenvidor.hongyan.android.function.common.CommonDialog2;
import com.zenvidor.hongyan.android.function.detail.ChargeActivity;
import com.zenvidor.hongyan.android.function.message.bean.ExtentionValue;
import com.zenvidor.hongyan.android.function.mine.request.GoldRequest;
import com.zenvidor.hongyan.android.function.plugin.request.SimulateCallClickRequest;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BeautyItemBean;
import com.zenvidor.hongyan.android.function.voicechat.service.ChatRoomService;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.view.WearHeaderView;

import java.util.Timer;
import java.util.TimerTask;

public class CallViewController implements CallListener{

    private Context context;
    private View rootView;
    /**
     * Ticks counted by the timeout task; the call ends when the count reaches 60.
     */
    private int ringSeconds = 0;
    private TextView facelessView;

    private WearHeaderView avatarView;
    private TextView nameView;
    private TextView descView;
    private TextView typeView;
    private ImageView acceptButton;
    private ImageView refuseButton;

    private VoipBean voipBean;
    private ExtentionValue.FakeCallValueBean fakeCallBean;

    private Handler handler = new Handler();
    private Runnable timeoutTask;

    private Timer blinkTimer;
    private TimerTask blinkTask;

    private MediaPlayer ringPlayer;

    /**
     * While true, endCall writes a missed or refused record. Accepting sets it false, and endCall
     * restores it to true.
     */
    private boolean sendResult = true;
    /**
     * Raw action for the current screen. It is 2 after refuse, 1 after accept or a disconnect
     * event, and 0 until either happens. sendCallResult and sendFakeCallAnswer both read it.
     */
    private int callAction;
    private CommonDialog2 waitingDialog;
    private CommonDialog2 refuseDialog;
    /**
     * Set once the user has acted on the refuse dialog or closed the VIP dialog; it lets a later
     * refuse tap skip the dialog. endCall clears it.
     */
    private boolean dialogDismissed;
    /**
     * Limits the simulated-click report to at most one send; nothing in this class sets it back to
     * false.
     */
    private boolean fakeCallSent;

    /**
     * The view must contain every id looked up here, and the accept button's background must be an
     * AnimationDrawable for startBlink. Both buttons share clickListener, and the root becomes
     * visible at once.
     */
    public CallViewController(Context context, View view) {
        this.context = context;
        this.rootView = view;
        avatarView = (WearHeaderView) view.findViewById(R.id.ci_avatar);
        avatarView.setStrokeWidth(DensityUtils.dp2px(2.0f));
        nameView = (TextView) view.findViewById(R.id.tv_name_age);
        descView = (TextView) view.findViewById(R.id.tv_voip_desc);
        typeView = (TextView) view.findViewById(R.id.tv_voip_type);
        acceptButton = (ImageView) view.findViewById(R.id.btn_accept);
        refuseButton = (ImageView) view.findViewById(R.id.btn_refuse);
        facelessView = (TextView) view.findViewById(R.id.tv_video_faceless);
        acceptButton.setOnClickListener(clickListener);
        refuseButton.setOnClickListener(clickListener);
        view.setVisibility(View.VISIBLE);
    }

    public boolean isShowing() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Unlike showVoipCall, this does not register with CallProxy, so call events from CallProxy do
     * not end a fake-call screen.
     */
    public void showFakeCall(ExtentionValue.FakeCallValueBean fakeCallValueBean) {
        this.fakeCallBean = fakeCallValueBean;
        if (!TextUtils.isEmpty(fakeCallValueBean.getHeader())) {
            avatarView.setHeaderUrl(fakeCallValueBean.getHeader());
        }
        nameView.setText(fakeCallValueBean.getName() + "    " + context.getString(R.string.str_user_age, fakeCallValueBean.getBeautyAge()));
        typeView.setText(fakeCallValueBean.getTitle());
        descView.setText(fakeCallValueBean.getTips());
        startRingTimer();
        startBlink();
        VoipManager.getInstance().setCallShowing(true);
    }

    public void showVoipCall(VoipBean voipBean) {
        this.voipBean = voipBean;
        if (!TextUtils.isEmpty(voipBean.getTarget_header())) {
            avatarView.setHeaderUrl(voipBean.getTarget_header());
            avatarView.setHeaderSize(DensityUtils.dp2px(70.0f), DensityUtils.dp2px(70.0f));
            avatarView.setWearInfo(voipBean.getBeautyWearInfoBean(), false);
        }
        nameView.setText(voipBean.getTarget_nickname() + "    " + voipBean.getTarget_age());
        typeView.setText(voipBean.getTitle());
        descView.setText(voipBean.getTips());

        // The faceless notice appears only for video calls that are not dial-backs.
        if (voipBean.getChat_type() == VoipConstants.CallMediaType.VIDEO.getValue()
            && voipBean.getSource() != VoipConstants.CallSource.DIAL_BACK.getValue()) {
            facelessView.setVisibility(View.VISIBLE);
        } else {
            facelessView.setVisibility(View.GONE);
        }
        startRingTimer();
        startBlink();
        // Registering here lets refuseCall and remote disconnects reach onCallDisconnected.
        CallProxy.getInstance().setCallListener(this);
        VoipManager.getInstance().setCallShowing(true);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // On a real call, a VIP refuses at once and anyone else first sees the refuse dialog.
            // On a fake call, the first tap reports callAction 2 and the request's callback ends
            // the screen; later taps end it directly.
            case R.id.btn_refuse:
                callAction = 2;
                if (voipBean != null) {
                    if (AccountManager.getInstance().getAccountInfo().isVip()) {
                        CallHelper.refuseCall(voipBean);
                        endCall();
                    } else {
                        showRefuseDialog();
                    }
                } else if (fakeCallBean != null) {
                    if (!fakeCallSent) {
                        fakeCallSent = true;
                        sendFakeCallAnswer();
                    } else {
                        endCall();
                    }
                }
                break;
            case R.id.btn_accept:
                // Cleared first so the endCall that follows a successful accept writes no refusal
                // record.
                setSendResult(false);
                callAction = 1;
                if (voipBean != null) {
                    acceptCall();
                } else if (fakeCallBean != null) {
                    if (!fakeCallSent) {
                        fakeCallSent = true;
                        sendFakeCallAnswer();
                    }
                    // A fake accept never calls endCall here; the screen stays up while the VIP
                    // dialog may be shown.
                    prepareFakeCallBean();
                }
                break;
            default:
                break;
            }
        }
    };

    public void setSendResult(boolean sendResult) {
        this.sendResult = sendResult;
    }

    private void startBlink() {
        // The Timer runs on a background thread, so each one-second toggle of the animation is
        // posted to handler. The cast fails if the background is not an AnimationDrawable.
        final AnimationDrawable drawable = (AnimationDrawable)acceptButton.getBackground();
        blinkTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (drawable.isRunning()) {
                            drawable.stop();
                        } else {
                            drawable.start();
                        }
                    }
                });
            }
        };
        blinkTimer = new Timer();
        blinkTimer.schedule(blinkTask, 0, 1000);
    }

    private void startRingTimer() {
        // The first run happens immediately and each later one a second apart, so ringSeconds
        // reaches 60 about 59 seconds after start. At that point the call ends unless the waiting
        // dialog is showing, and in both cases the task stops reposting.
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                ringSeconds++;
                if (ringSeconds >= 60) {
                    if (waitingDialog != null && waitingDialog.isShowing()) {

                    } else {
                        endCall();
                    }
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.post(timeoutTask);
        // No ringtone starts while a payment order is in progress; ringPlayer is then not created,
        // so pauseRing and resumeRing do nothing.
        if (!PayManager.isOrderInProgress()) {
            playRingtone();
        }
    }

    private void playRingtone() {
        ringPlayer = MediaPlayer.create(context, R.raw.ring_invitecall);
        // Loops until stopRing runs from endCall.
        ringPlayer.setLooping(true);
        ringPlayer.start();
    }

    /**
     * 接听通话
     */
    public void acceptCall() {
        // 保证权限通过
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED
            || PermissionChecker.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
            != PermissionChecker.PERMISSION_GRANTED) {
            // Camera and microphone permission are both required even for voice calls. Without
            // them, only a toast is shown and the call keeps ringing.
            ToastUtil.showToastRes(R.string.tips_open_camera_permission);
            return;
        }

        // The current balance is fetched before deciding. A remaining free call, or a balance at
        // least equal to the price, starts SingleCallActivity. For example, balance 50 and price
        // 60 with no free calls opens the charge screen with scene 3 and leaves the ring going.
        new GoldRequest(new BaseRequest.ResponseCallback<Integer>() {

            @Override
            public void onSuccess(Integer data) {
                // voipBean is already null if endCall ran while the request was pending; nothing
                // happens then.
                if (voipBean != null) {
                    if (AccountManager.getInstance().getAccountInfo().getRemainFreeCall() > 0) {
                        // Started before endCall because endCall clears voipBean.
                        SingleCallActivity.start(context, voipBean);
                        endCall();
                        VoipManager.getInstance().setCallAccepted(true);
                    } else if (data.intValue() >= voipBean.getPrice()) {
                        SingleCallActivity.start(context, voipBean);
                        endCall();
                        VoipManager.getInstance().setCallAccepted(true);
                    } else {
                        ChargeActivity.startWithScene(context, 3);
                    }
                }
            }

            @Override
            public void onFailure(ApiError error) {
                ToastUtil.showToast(error.getFirstMessage());
            }
        }).send();
    }

    /**
     * A uid that is not an integer is only logged and the id stays unset. Non-VIP users are then
     * offered VIP with scene 5.
     */
    private void prepareFakeCallBean() {
        BeautyItemBean beautyItemBean = new BeautyItemBean();
        beautyItemBean.setAge(fakeCallBean.getBeautyAge());
        beautyItemBean.setHeader_url(fakeCallBean.getHeader());
        beautyItemBean.setDistance(fakeCallBean.getBeautyDistance());
        beautyItemBean.setNickname(fakeCallBean.getName());
        try {
            beautyItemBean.setId(Integer.parseInt(fakeCallBean.getBeautyUid()));
        } catch (Exception e) {
            Logger.e("FakeCallController", "beautyItemBean.setId(Integer.parseInt(fakeCallValueBean.getBeautyUid())); fail");
        }
        if (!AccountManager.getInstance().getAccountInfo().isVip()) {
            showBuyVipDialog(5);
        }
    }

    /**
     * 显示vip购买dialog
     *
     * @param scene 弹出场景
     */
    private void showBuyVipDialog(int scene) {
        // A fresh dialog is built on each call. It is shown only after its config loads and only
        // while the context is an Activity that is not finishing; a load failure shows nothing.
        // Dismissing it sets dialogDismissed.
        final BuyVipDialog dialog = new BuyVipDialog(context, 0, scene);
        if (!dialog.isShowing()) {
            dialog.refreshVipState();
            dialog.showHeaderText(ResourceUtils.getString(R.string.title_buyvip_tips_info));
            dialog.setDismissListener(new BuyVipDialog.VipDismissListener() {
                @Override
                public void onDismiss() {
                    dialogDismissed = true;
                }
            });
            dialog.loadConfig(new BuyVipDialog.VipLoadListener() {

                @Override
                public void onSuccess() {
                    if (context instanceof Activity && !((Activity)context).isFinishing()) {
                        dialog.show();
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    private void showRefuseDialog() {
        // Once the dialog exists, a refuse tap goes straight through only if the user has already
        // acted on a dialog; otherwise the tap is ignored.
        if (refuseDialog != null) {
            if (dialogDismissed) {
                CallHelper.refuseCall(voipBean);
                endCall();
            }
            return;
        }
        refuseDialog = new CommonDialog2(context);
        refuseDialog.setCanceledOnTouchOutside(false);
        refuseDialog.setMessage(ResourceUtils.getString(R.string.str_if_refuse_invite));
        refuseDialog.setCancelButton(ResourceUtils.getString(R.string.btn_refuse), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This button dismisses the dialog, refuses through CallHelper and ends the
                // screen, with callAction still 2 from the click.
                dialogDismissed = true;
                if (refuseDialog != null && refuseDialog.isShowing()) {
                    refuseDialog.dismiss();
                }
                if (voipBean != null) {
                    CallHelper.refuseCall(voipBean);
                }
                endCall();
            }
        });
        refuseDialog.setOkButton(ResourceUtils.getString(R.string.str_accept_phone_now), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Accepting leaves the dialog open; endCall dismisses it once acceptCall succeeds.
                dialogDismissed = true;
                acceptCall();
            }
        });
        // Assumes the context is an Activity, and skips showing while it is finishing.
        if (!((Activity)context).isFinishing()) {
            refuseDialog.show();
        }
    }

    private void sendFakeCallAnswer() {
        // callAction is read when the response arrives, not when the request is sent. For a
        // refusal (2), the screen ends on success or failure, and on failure the server's message
        // is toasted first. An accept report changes nothing locally.
        SimulateCallClickRequest request = new SimulateCallClickRequest(callAction, fakeCallBean.getPhoneCall_ID(), new BaseRequest.ResponseCallback<Void>() {

            @Override
            public void onSuccess(Void data) {
                if (callAction == 2) {
                    endCall();
                }
            }

            @Override
            public void onFailure(ApiError error) {
                if (callAction == 2) {
                    ToastUtil.showToast(error.getFirstMessage());
                    endCall();
                }
            }
        });
        request.send();
    }

    private void sendCallResult() {
        if (sendResult) {
            if (fakeCallBean != null) {
                // callAction 2 records rejectType 2, the reject text; any other value records 11,
                // the remote-cancel text. A ring timeout with no tap on a fresh controller leaves
                // callAction at 0, so it records 11. Fake calls use callType 1 and the fake uid.
                if (callAction == 2) {
                    CallHelper.insertRejectRecord(context, fakeCallBean.getBeautyUid(), 2, 1);
                } else {
                    CallHelper.insertRejectRecord(context, fakeCallBean.getBeautyUid(), 11, 1);
                }
            } else if (voipBean != null) {
                if (callAction == 2) {
                    CallHelper.insertRejectRecord(context, voipBean.getTarget_uid(), 2, voipBean.getChat_type());
                } else {
                    CallHelper.insertRejectRecord(context, voipBean.getTarget_uid(), 11, voipBean.getChat_type());
                }
            }
        }
    }

    /**
     * 挂断，清理工作
     */
    public void endCall() {
        if (ChatRoomService.isRoomActive()) {
            ChatRoomService.startRoomStatus(context, true, false);
        }
        VoipManager.getInstance().clearCall();
        rootView.setVisibility(View.GONE);
        // sendCallResult must run before voipBean and fakeCallBean are cleared below, since it
        // reads them; sendResult is reset to true only afterwards.
        sendCallResult();
        // 停止计时， 停止铃声
        handler.removeCallbacks(timeoutTask);
        stopRing();

        voipBean = null;
        fakeCallBean = null;
        if (refuseDialog != null && refuseDialog.isShowing()) {
            refuseDialog.dismiss();
        }
        refuseDialog = null;
        sendResult = true;
        dialogDismissed = false;
        // These null checks, and the one in stopRing, let a repeated endCall skip teardown already
        // done. This happens after a refuse tap: endCall runs directly, and then again from the
        // onCallDisconnected post.
        if (blinkTask != null) {
            blinkTask.cancel();
            blinkTask = null;
        }
        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer = null;
        }
    }

    /**
     * 暂停响铃
     */
    public void pauseRing() {
        // Does nothing when no ringtone was created or it is already paused; resumeRing mirrors
        // this.
        if (ringPlayer != null && ringPlayer.isPlaying()) {
            ringPlayer.pause();
        }
    }

    /**
     * 重新开始响铃
     */
    public void resumeRing() {
        if (ringPlayer != null && !ringPlayer.isPlaying()) {
            ringPlayer.start();
        }
    }

    private void stopRing() {
        // Releases the player and drops the reference so pauseRing and resumeRing become no-ops.
        if (ringPlayer != null) {
            ringPlayer.stop();
            ringPlayer.release();
            ringPlayer = null;
        }
    }

    /**
     * Only disconnection is acted on; the other CallListener callbacks are ignored here.
     */
    @Override
    public void onCallState(int state) {
    }

    @Override
    public void onCallDisconnected(VoipConstants.CallAction action) {
        // Teardown is posted to handler so it runs on the handler's thread whatever thread
        // delivered the event. callAction 1 makes the record use the remote-cancel type 11. After
        // a refuse tap, endCall has already run with callAction 2 and cleared voipBean, so this
        // second pass records nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callAction = 1;
                endCall();
            }
        });

    }

    @Override
    public void onCallMediaChanged(int state, VoipConstants.CallMediaType callMediaType) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onCallAnswered() {
    }


}
