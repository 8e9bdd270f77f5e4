/*
 * Schedules the red envelope shown in a voice chat room, from the prepare message through a
 * countdown to the grab dialog and its draw result. Server time from room detail and heartbeats
 * sets timeOffset, which turns the envelope's server start and end seconds into local delays.
 * onRedEnvelopeStart either opens the dialog at once or starts a one-second countdown that opens
 * it in onFinish. The timer and the draw-request callback are static, so they outlive and are
 * shared by controller instances. Both reach this controller through the fragment's
 * getActivityController() rather than holding it.
 */
package com.zenvidor.hongyan.android.function.voicechat.controller;

import android.content.Context;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomDetailFragment;
import com.zenvidor.hongyan.android.function.voicechat.RoomDetailCallback;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.GetRedEnvelopeBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.RoomHeartBeatBean;
import com.zenvidor.hongyan.android.function.voicechat.message.RedEnvelopePrepareMessage;
import com.zenvidor.hongyan.android.function.voicechat.request.DrawRedEnvelopeRequest;
import com.zenvidor.hongyan.android.function.voicechat.ui.GetRedEnvelopeActivity;
import com.zenvidor.hongyan.android.function.voicechat.ui.RedEnvelopeDialog;
import com.zenvidor.hongyan.android.function.voicechat.ui.RedEnvelopePrepareView;
import com.zenvidor.hongyan.android.function.voicechat.ui.RedEnvelopeTitleBar;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Registers itself as a heartbeat listener on construction; release() must be called to cancel the
 * timer and unregister.
 */
public class RedEnvelopeController
        implements View.OnClickListener,
                RoomHeartBeatManager.HeartBeatListener,
                RoomDetailCallback,
                RedEnvelopeTitleBar.OnActionListener {

    private RedEnvelopeTitleBar titleBarController;

    /**
     * Envelope data copied from the last accepted onRedEnvelopeStart call; startTime and endTime
     * are server epoch seconds, and showDetail reads them when the dialog opens.
     */
    private long startTime;
    private long endTime;
    private String envelopeId;
    private String senderName;
    private String envelopeKey;
    private int roomId;
    private int redEnvelopeId;
    private RedEnvelopeDialog detailDialog;
    private TextView counterText;
    private RelativeLayout contentLayout;
    private ChatRoomDetailFragment detailFragment;
    /**
     * Static, so starting a new envelope in any controller cancels the countdown left by the
     * previous one through cancelTimer().
     */
    private static RedEnvelopeCountdownTimer countDownTimer;
    private RedEnvelopePrepareView prepareView;
    private View rootView;

    /**
     * Local clock minus server clock in milliseconds; subtracting it from
     * System.currentTimeMillis() estimates the current server time.
     */
    private long timeOffset;
    private long serverTime;

    /**
     * Replaced on each accepted envelope start; the open button in the dialog retries this
     * request.
     */
    private static RedEnvelopeRequestCallback currentRequest;

    public RedEnvelopeController(final ChatRoomDetailFragment activity, View rootView) {
        detailFragment = activity;
        this.rootView = rootView;
        prepareView = (RedEnvelopePrepareView) rootView.findViewById(R.id.view_red_envelope);

        detailDialog = new RedEnvelopeDialog(detailFragment.getContext(), this);
        counterText = (TextView) rootView.findViewById(R.id.tv_red_envelop_counter);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.layout_content);

        titleBarController =
                new RedEnvelopeTitleBar(detailFragment.getContext(), contentLayout, R.id.rl_title_bar);

        RoomHeartBeatManager.getInstance().addListener(this);
    }

    /**
     * Holds the context and fragment weakly, so a finished fragment is not kept alive by an
     * outstanding request; each result is dropped unless the fragment is still added and not
     * detached.
     */
    private static class RedEnvelopeRequestCallback
            implements BaseRequest.ResponseCallback<GetRedEnvelopeBean> {
        private WeakReference<Context> contextRef;
        private WeakReference<ChatRoomDetailFragment> fragmentRef;
        private DrawRedEnvelopeRequest request;
        /**
         * Set only on success, so after a successful draw retry() no longer re-executes; after a
         * load error it stays false and another tap on open sends the request again.
         */
        private boolean responded = false;

        public RedEnvelopeRequestCallback(
                Context context, ChatRoomDetailFragment fragment, int roomId, int envelopeId) {
            contextRef = new WeakReference<>(context);
            fragmentRef = new WeakReference<>(fragment);
            request = new DrawRedEnvelopeRequest(roomId, envelopeId, this);
        }

        public void retry() {
            if (!responded && !request.isRunning()) {
                request.execute();
            }
        }

        @Override
        public void onSuccess(GetRedEnvelopeBean getRedEnvelopeBean) {
            // Marked before the fragment check, so even a result that is ignored blocks later
            // retries.
            responded = true;
            if (contextRef.get() == null
                    || fragmentRef.get() == null
                    || !fragmentRef.get().isAdded()
                    || fragmentRef.get().isDetached()) {
                return;
            }
            ChatRoomDetailFragment fragment = fragmentRef.get();
            // The cheer text is posted as a room comment only when the server also sets show_cheer
            // to 1.
            if (getRedEnvelopeBean.getCheer() != null
                    && getRedEnvelopeBean.getShow_cheer() == 1) {
                fragment.sendComment(getRedEnvelopeBean.getCheer());
            }
            // The dialog is taken from the fragment's current controller; if it has been closed
            // meanwhile, the result leaves no visible change.
            RedEnvelopeDialog dialog = fragmentRef.get().getActivityController().detailDialog;
            if (dialog.isShowing()) {
                dialog.cancelTimer();
                dialog.openButton.setVisibility(View.GONE);
                dialog.getLayout.setVisibility(View.VISIBLE);
                dialog.outDatedView.setVisibility(View.GONE);
                dialog.getButton.setText("" + getRedEnvelopeBean.getMoney());
                dialog.counterView.setText(
                        dialog.getContext().getString(R.string.red_envelop_detail));
                dialog.counterView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                dialog.opened = true;
                dialog.finished = true;
            }
        }

        @Override
        public void onLoadError(ApiError apiError) {
            if (contextRef.get() == null
                    || fragmentRef.get() == null
                    || !fragmentRef.get().isAdded()
                    || fragmentRef.get().isDetached()) {
                return;
            }
            // On error the open button and money layout are hidden and the outdated view is shown,
            // but opened stays unset; finished still becomes true so the detail link works.
            RedEnvelopeDialog dialog = fragmentRef.get().getActivityController().detailDialog;
            if (dialog.isShowing()) {
                dialog.cancelTimer();
                dialog.openButton.setVisibility(View.GONE);
                dialog.getLayout.setVisibility(View.GONE);
                dialog.outDatedView.setVisibility(View.VISIBLE);
                dialog.counterView.setText(
                        dialog.getContext().getString(R.string.red_envelop_detail));
                dialog.finished = true;
                dialog.counterView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
        }
    }

    /**
     * Ticks once per second and, while the fragment is attached, mirrors the remaining whole
     * seconds into the counter text.
     */
    private static class RedEnvelopeCountdownTimer extends CountDownTimer {
        private WeakReference<ChatRoomDetailFragment> fragmentRef;

        /**
         * @param millisInFuture The number of millis in the future from the call to {@link #start()}
         *     until the countdown is done and {@link #onFinish()} is called.
         * @param fragment       The fragment whose controller is updated on each tick
         */
        public RedEnvelopeCountdownTimer(long millisInFuture, ChatRoomDetailFragment fragment) {
            super(millisInFuture, 1000);
            this.fragmentRef = new WeakReference<ChatRoomDetailFragment>(fragment);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (fragmentRef.get() == null) {
                return;
            }
            if (!fragmentRef.get().isDetached() && fragmentRef.get().isAdded()) {
                fragmentRef.get()
                        .getActivityController()
                        .showCountdown((int) (millisUntilFinished / 1000));
            } else {
                // A tick that finds the fragment no longer attached stops the shared static timer
                // through the controller.
                fragmentRef.get().getActivityController().cancelTimer();
            }
        }

        @Override
        public void onFinish() {
            // On completion the grab dialog opens and the counter is hidden, unless the fragment
            // is gone or detached.
            if (fragmentRef.get() == null
                    || fragmentRef.get().isDetached()
                    || !fragmentRef.get().isAdded()) {
                return;
            }
            RedEnvelopeController controller = fragmentRef.get().getActivityController();
            controller.showDetail();
            controller.hideCounter();
        }
    }

    public void onPrepareMessage(RedEnvelopePrepareMessage message) {
        // The start time arrives in seconds and is converted to milliseconds, then formatted as
        // local 24-hour time, e.g. 14:05, for the title bar.
        Date d = new Date(message.getStartTime() * 1000L);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTime(d);
        titleBarController.show(
                message.getGiverName(),
                String.format("%02d:%02d",
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)),
                message.getRoomName(),
                message.getRoomID(),
                message.getRedEnvelopeID());
    }

    public void onRedEnvelopeStart(
            int startTime,
            int endTime,
            String envelopeId,
            String senderName,
            final int roomId,
            final int redEnvelopeId,
            String envelopeKey) {
        long currentTime = System.currentTimeMillis();
        // Delay until the start in server time: with timeOffset 10000 (device 10 s ahead) and a
        // start 30 s after the heartbeat's server time, tick is 30000 ms when read at the
        // heartbeat moment.
        long tick = startTime * 1000L - currentTime + timeOffset;

        // Envelopes whose end has already passed on the server clock are ignored and leave all
        // previous state untouched.
        if (currentTime > endTime * 1000L + timeOffset) {
            return;
        }
        this.startTime = startTime;
        this.endTime = endTime;
        this.envelopeId = envelopeId;
        this.senderName = senderName;
        this.roomId = roomId;
        this.redEnvelopeId = redEnvelopeId;
        this.envelopeKey = envelopeKey;

        // A fresh draw request is prepared for every accepted envelope, so a retry from the dialog
        // always targets the latest roomId and redEnvelopeId.
        currentRequest = new RedEnvelopeRequestCallback(detailFragment.getContext(), detailFragment, this.roomId, this.redEnvelopeId);
        // Any countdown from an earlier envelope is stopped before the new one decides between
        // opening now and counting down.
        cancelTimer();
        // A start time at or before the estimated server now opens the dialog at once; otherwise
        // the counter and prepare view show the delay in whole seconds, e.g. 30999 ms shows 30.
        if (tick <= 0) {
            dismissDialog();
            hideCounter();
            showDetail();
        } else {
            countDownTimer = new RedEnvelopeCountdownTimer(tick, detailFragment);
            showCountdown((int) (tick / 1000));
            prepareView.setTips((int) (tick / 1000));
            prepareView.show();
            countDownTimer.start();
        }
    }

    // The names the message handlers use for onRedEnvelopeStart, onPrepareMessage and dismissDialog.
    public void showRedEnvelope(int startTime, int endTime, String envelopeId, String senderName, int roomId, int redEnvelopeId, String envelopeKey) {
        onRedEnvelopeStart(startTime, endTime, envelopeId, senderName, roomId, redEnvelopeId, envelopeKey);
    }
    public void showRedEnvelope(RedEnvelopePrepareMessage message) { onPrepareMessage(message); }
    public void hideRedEnvelope() { dismissDialog(); }

    /**
     * Stops and clears the static timer; calling it when no timer runs does nothing.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void showCountdown(int tick) {
        counterText.setVisibility(View.VISIBLE);
        // Formats the remaining seconds into the counter string resource, which takes one integer
        // argument.
        counterText.setText(String.format(detailFragment.getString(R.string.red_envelop_counter), tick));
    }

    public void hideCounter() {
        counterText.setVisibility(View.GONE);
    }

    /**
     * The dialog's duration is the envelope's lifetime in milliseconds, e.g. start 100 and end 160
     * give 60000; a showing dialog is dismissed first so it reopens with the current envelope.
     */
    public void showDetail() {
        long duration = endTime - startTime;
        duration *= 1000;
        if (detailDialog.isShowing()) {
            detailDialog.dismiss();
        }
        detailDialog.showEnvelope(envelopeId, duration, roomId, redEnvelopeId, envelopeKey);
    }

    public void dismissDialog() {
        if (detailDialog.isShowing()) {
            detailDialog.dismiss();
        }
    }

    //销毁
    public void release() {
        this.cancelTimer();
        RoomHeartBeatManager.getInstance().removeListener(this);
    }

    @Override
    public void onTitleBarAction(View target, RedEnvelopeTitleBar.Action action) {
    }

    /**
     * Clicks are routed by view id: close dismisses the dialog, open retries the current draw
     * request, and the counter link opens the record screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                detailDialog.dismiss();
                break;
            case R.id.iv_open:
                if (RedEnvelopeController.currentRequest != null) {
                    RedEnvelopeController.currentRequest.retry();
                }
                break;
            case R.id.tv_counter:
                // The record screen opens only after a draw result has set finished, whether the
                // draw succeeded or failed.
                if (detailDialog.finished) {
                    GetRedEnvelopeActivity.start(
                            detailFragment.getContext(), roomId, redEnvelopeId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes the server time from the fragment's room detail rather than from the passed bean, then
     * recomputes the offset.
     */
    @Override
    public void onRoomDetail(ChatRoomDetailBean bean) {
        this.serverTime = detailFragment.getRoomDetail().getServer_time();
        timeOffset = System.currentTimeMillis() - serverTime;
    }

    @Override
    public void onHeartBeat(RoomHeartBeatBean bean) {
        // Heartbeat server time is in seconds and is scaled to milliseconds before the offset is
        // taken.
        this.serverTime = bean.getServer_time() * 1000L;
        timeOffset = System.currentTimeMillis() - serverTime;
    }
}
