/*
 * Shows an incoming-call prompt as a floating overlay window with accept and refuse buttons, and
 * all of its state is held in static fields. show() inflates the layout, binds the views,
 * registers a CallProxy listener, adds the view to the WindowManager and then calls startRinging,
 * which fills in the content and schedules a 60-second timeout and a repeating button bounce on a
 * main-looper handler. Every way out ends in release(): accept, refuse, a call action pushed
 * through CallProxy, or the timeout. release() removes the window, clears the CallProxy listener
 * and all handler callbacks, and resets the showing flag. show must run before any dismiss,
 * because dismissWithReason reads the voipBean and context it stores.
 */
package com.zenvidor.hongyan.android.function.voicechat;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.ActivityStack;
import com.zenvidor.hongyan.android.function.voicechat.listener.EmptyVoipListener;
import com.zenvidor.hongyan.android.function.voicechat.service.ChatRoomService;
import com.zenvidor.hongyan.android.function.voip.CallHelper;
import com.zenvidor.hongyan.android.function.voip.CallListener;
import com.zenvidor.hongyan.android.function.voip.CallProxy;
import com.zenvidor.hongyan.android.function.voip.SingleCallActivity;
import com.zenvidor.hongyan.android.function.voip.VoipConstants;
import com.zenvidor.hongyan.android.function.voip.VoipManager;
import com.zenvidor.hongyan.android.function.voip.bean.DisconnectedBean;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import android.animation.ObjectAnimator;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

public class CallReceiptView extends EmptyVoipListener {

    /**
     * Context from the latest show call, reused later by notifyCallResult, the string lookups and
     * ToastUtils.stop in release.
     */
    private static Context context;
    private static VoipBean voipBean;
    private static View receiptView;
    private static WindowManager windowManager;
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    private static CircleImageView avatarView;
    private static TextView nicknameView;
    private static TextView chatTypeView;
    private static TextView refuseButton;
    private static TextView acceptButton;

    private static ObjectAnimator ringAnimator;

    /**
     * Set true in startRinging and false in release; isShowing returns it.
     */
    private static Boolean showing = false;

    /**
     * Bound to the main looper, so the timeout, the bounce loop and posted call-action dismissals
     * all run on the UI thread; release cancels every one of them at once with a null token.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    public static void show(Context context, VoipBean voipBean) {
        CallReceiptView.context = context;
        CallReceiptView.voipBean = voipBean;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        // From API 26 (O) onward TYPE_APPLICATION_OVERLAY is the overlay type apps are allowed to
        // use; older versions fall back to TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // NOT_FOCUSABLE keeps key input with the window underneath, and NOT_TOUCH_MODAL lets
        // touches outside the prompt reach other windows.
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With BOTTOM|LEFT gravity, x=0 keeps the prompt flush left and y is measured upward from
        // the bottom edge, so the prompt sits 183dp above it.
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;

        receiptView = LayoutInflater.from(context).inflate(R.layout.layout_chat_room_phone_receipt, null);
        params.x = 0;
        params.y = DensityUtils.dp2px(183f);

        // Must run before addView and startRinging, because startRinging uses avatarView, the text
        // views and acceptButton, which are the animator's target.
        bindViews();

        windowManager.addView(receiptView, params);

        startRinging();
    }

    private static void bindViews() {
        avatarView = (CircleImageView) receiptView.findViewById(R.id.civ_avatar);
        nicknameView = (TextView) receiptView.findViewById(R.id.tv_nickname);
        chatTypeView = (TextView) receiptView.findViewById(R.id.tv_chat_type);
        refuseButton = (TextView) receiptView.findViewById(R.id.btn_refuse);
        acceptButton = (TextView) receiptView.findViewById(R.id.btn_accept);

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptCall();
            }
        });

        refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithReason(VoipConstants.CallAction.REJECT);
            }
        });

        // Replaces whatever listener CallProxy held; a call action delivered there is re-posted to
        // the main thread before the prompt is dismissed with that action as the reason.
        CallProxy.getInstance().setCallListener(new EmptyVoipListener() {
            @Override
            public void onCallAction(final VoipConstants.CallAction action) {
                super.onCallAction(action);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissWithReason(action);
                        handler.removeCallbacksAndMessages(null);
                    }
                });
            }
        });
    }

    private static void startRinging() {
        showing = true;
        ToastUtils.start(context, true);
        // If nothing else dismisses the prompt within 60 000 ms, it closes with NO_RESPONSE, which
        // notifyCallResult then reports.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissWithReason(VoipConstants.CallAction.NO_RESPONSE);
            }
        }, 60 * 1000); //60秒无应答则自动关闭

        // Moves the accept button up 50px and back within 330ms. repeatCount 2 plays it three
        // times (about 990ms), and the loop below restarts it every 2000ms, leaving roughly one
        // second still between bursts.
        ringAnimator = ObjectAnimator.ofFloat(acceptButton, "translationY",
                0, -50, 0);
        ringAnimator.setDuration(330L);
        ringAnimator.setRepeatCount(2);
        ringAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        // 每2秒重复一次接听按钮的跳动动画
        handler.post(new Runnable() {
            @Override
            public void run() {
                ringAnimator.start();
                handler.postDelayed(this, 2000);
            }
        });

        ImageLoader.loadImage(voipBean.getTarget_header(), avatarView);

        // chat_type 1 selects the video background and the video invitation text; any other value
        // gets the voice versions.
        if (voipBean.getChat_type() == 1) {
            receiptView.findViewById(R.id.ly_main_content).setBackground(context.getResources().getDrawable(R.drawable.bg_chat_room_phone_receipt_video));
        } else {
            receiptView.findViewById(R.id.ly_main_content).setBackground(context.getResources().getDrawable(R.drawable.bg_chat_room_phone_receipt_voice));
        }

        // Names longer than six characters are cut and marked, e.g. "ABCDEFGHI" (9) becomes
        // "ABCDEF..."; a name of exactly six is shown unchanged.
        nicknameView.setText(voipBean.getTarget_nickname().length() > 6 ? voipBean.getTarget_nickname().substring(0, 6) + "..." : voipBean.getTarget_nickname());
        chatTypeView.setText(voipBean.getChat_type() == 1 ? context.getString(R.string.str_invite_video_call2) : context.getString(R.string.str_invite_audio_call2));
    }

    /**
     * Same as dismissWithReason.
     */
    public static void finishWithReason(VoipConstants.CallAction action) { dismissWithReason(action); }

    /**
     * Only REJECT runs the reject handling and sends a refusal over the signalling channel, with a
     * JSON DisconnectedBean(0) as payload. Every action, including NO_RESPONSE and remote actions,
     * is then reported with its code and the chat type before release.
     */
    public static void dismissWithReason(VoipConstants.CallAction action) {
        if (action.equals(VoipConstants.CallAction.REJECT)) {
            CallHelper.handleReject(voipBean);
            VoipManager.getInstance().getSignal().channelInviteRefuse(voipBean.getChannel_name(), String.valueOf(voipBean.getTarget_uid()), 0, new Gson().toJson(new DisconnectedBean(0)));
        }

        CallHelper.notifyCallResult(context, voipBean.getTarget_uid(), action.getCode(), voipBean.getChat_type());
        release();
    }

    /**
     * Closes ChatRoomActivity if it is on the stack and exits a running ChatRoomService before
     * opening the call screen, so the call does not start while a chat room is still active.
     */
    private static void acceptCall() {
        if (ActivityStack.getInstance().isActivityExist(ChatRoomActivity.class.getName())) {
            ActivityStack.getInstance().finishActivity(ChatRoomActivity.class.getName());
        }

        if (ChatRoomService.isRunning()) {
            ChatRoomService.exit(false);
        }

        SingleCallActivity.start(context, voipBean);
        release();
    }

    public static Boolean isShowing() {
        return showing;
    }

    /**
     * Safe to reach twice in a row: receiptView is nulled last, so a second call skips removeView,
     * although the other resets run again.
     */
    private static void release() {
        ToastUtils.stop(context);
        if (receiptView != null) {
            windowManager.removeView(receiptView);
        }
        VoipManager.getInstance().setInCall(false);
        CallProxy.getInstance().setCallListener((CallListener) null);
        handler.removeCallbacksAndMessages(null);
        showing = false;
        receiptView = null;
    }
}
