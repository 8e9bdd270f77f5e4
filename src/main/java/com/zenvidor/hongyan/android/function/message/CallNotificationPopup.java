/*
 * Shows one top-of-screen overlay popup for incoming chat messages and push notifications, reusing
 * the same window views across calls. Chat messages arrive through showMessage and pushes through
 * showPushMessage. Both record the current message and sender, then fill either the standard
 * notification view or, for extension type 9, a separate wake-up view. Plain messages close
 * themselves after 15 seconds through a Timer that posts message 1 to a main-thread handler. Call
 * messages (extension type 7 with a VoipBean, or type 4) instead loop a ringtone and tick once per
 * second until answered, declined or timed out. dismiss removes whichever view is attached and
 * stops the timer, ringtone and countdown.
 */
package com.zenvidor.hongyan.android.function.message;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.bean.HangupEvent;
import com.zenvidor.hongyan.android.function.message.bean.ExtentionValue;
import com.zenvidor.hongyan.android.function.message.bean.HongyanImUserInfo;
import com.zenvidor.hongyan.android.function.message.blacklist.PublicImShotInfoRequest;
import com.zenvidor.hongyan.android.function.message.provide.ExtentionMessage;
import com.zenvidor.hongyan.android.function.voip.CallHelper;
import com.zenvidor.hongyan.android.function.voip.VoipConstants;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.MessageSummary;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.request.NotificationHelper;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class CallNotificationPopup implements View.OnClickListener {

    /**
     * Lazily created without locking; the public show methods assert the main thread.
     */
    private static CallNotificationPopup instance;

    private Context context;
    private WindowManager windowManager;
    private View notificationView;
    private WindowManager.LayoutParams layoutParams;
    /**
     * The two flags track whether each view is currently added to the WindowManager, so the same
     * view is not added twice.
     */
    private boolean isViewAttached = false;
    private boolean isWakeUpAttached = false;
    private RelativeLayout notificationLayout;
    private TextView nameText;
    private TextView contentText;
    private CircleImageView headerImage;
    private Button cancelButton;
    private Button lookButton;
    private UserInfo rongUserInfo;
    private HongyanImUserInfo imUserInfo;
    private PushNotificationMessage pushMessage;
    private io.rong.imlib.model.Message rongMessage;
    private String senderId;

    /**
     * Non-null only while a call popup is active; dismiss, cancelCall and onClick use it to tell a
     * call from a plain message.
     */
    private VoipBean voipBean;

    private MediaPlayer ringPlayer;
    private int voipTick = 0;
    /**
     * Static, so it is shared across instances; stopRingtone removes it from the handler.
     */
    private static Runnable voipRunnable;

    private Timer timer;
    private TimerTask timerTask;

    // message 1 dismisses the popup
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismiss();
                    break;
            }
        }
    };

    private View wakeUpView;
    private ImageView wakeUpCloseImage;
    private ImageView wakeUpBeautyImage;
    private TextView wakeUpNicknameText;
    private TextView pushContentText;
    private LinearLayout wakeUpLabelLayout;
    private Button wakeUpLookButton;

    private CallNotificationPopup() {
        this.context = sfApplication.getAppContext();
        initWindowParams();
    }

    public static CallNotificationPopup getInstance() {
        if (instance == null) {
            instance = new CallNotificationPopup();
        }
        return instance;
    }

    /**
     * Before Android O the window uses TYPE_PHONE; from O on it uses TYPE_APPLICATION_OVERLAY, the
     * overlay type apps may use there. NOT_FOCUSABLE and NOT_TOUCH_MODAL leave focus and touches
     * outside the popup with the app underneath. The window is full width, wraps its height and
     * sits at the top.
     */
    private void initWindowParams() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.windowAnimations = R.style.notification_view_style;
    }

    /**
     * voipBean is checked before stopRingtone, because stopRingtone sets it to null. Swapping the
     * order would never cancel the system notifications for a call.
     */
    public void dismiss() {
        stopTimeout();
        removeViews();
        if (voipBean != null) {
            NotificationManager manager = (NotificationManager) sfApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        }
        stopRingtone();
    }

    /**
     * removeView throws IllegalArgumentException for a view that is not attached; that exception
     * is ignored, so dismiss can be called whether or not a view is showing.
     */
    private void removeViews() {
        if (notificationView != null) {
            try {
                windowManager.removeView(notificationView);
            } catch (IllegalArgumentException ignore) {
            }
        }
        if (wakeUpView != null) {
            try {
                windowManager.removeView(wakeUpView);
            } catch (IllegalArgumentException ignore) {
            }
        }
        isViewAttached = false;
        isWakeUpAttached = false;
    }

    /**
     * Extension type 7 turns the popup into a call: it parses a VoipBean from msgInfo and drops
     * the 15-second timeout so the 60-second countdown alone decides. Other messages get the
     * timeout plus sender name and portrait, taken from the Rong cache or fetched. Type 3 (from a
     * push or a chat message) swaps in the who-visited-me title and icon. Type 4 replaces the
     * timeout with a fresh ringtone and countdown.
     */
    private void showNotification(String content) {
        ensureViewAttached();

        if (rongMessage != null && rongMessage.getContent() instanceof ExtentionMessage
                && ((ExtentionMessage) rongMessage.getContent()).getType() == 7) {
            voipBean = new Gson().fromJson(((ExtentionMessage) rongMessage.getContent()).getMsgInfo(), VoipBean.class);
            stopTimeout();
            showVoipCall(voipBean);
        } else {
            startTimeout();

            rongUserInfo = RongContext.getInstance().getUserInfoFromCache(senderId);
            if (rongUserInfo != null) {
                nameText.setText(rongUserInfo.getName());
                if (rongUserInfo.getPortraitUri() != null) {
                    ImageLoader.loadImage(rongUserInfo.getPortraitUri().toString(), headerImage);
                }
            } else {
                loadUserInfo();
            }

            contentText.setText(content);

            if (pushMessage != null && pushMessage.getObjectName().equals("HY:extention")) {
                if (MessageSummary.getPushType(pushMessage) == 3) {
                    nameText.setText(ResourceUtils.getString(R.string.title_who_visit_me));
                    headerImage.setImageResource(R.drawable.who_see_me);
                } else if (MessageSummary.getPushType(pushMessage) == 4) {
                    stopTimeout();
                    stopRingtone();
                    startCountdown();
                }
            }

            if (rongMessage != null && rongMessage.getContent() instanceof ExtentionMessage) {
                ExtentionMessage msg = (ExtentionMessage) rongMessage.getContent();
                if (msg.getType() == 3) {
                    nameText.setText(ResourceUtils.getString(R.string.title_who_visit_me));
                    headerImage.setImageResource(R.drawable.who_see_me);
                } else if (msg.getType() == 4) {
                    stopTimeout();
                    stopRingtone();
                    startCountdown();
                }
            }
        }
    }

    /**
     * Inflates and binds the view only once. Later calls just re-add it if it was removed, so
     * showVoipCall and the text setters always find their views.
     */
    private void ensureViewAttached() {
        if (notificationView == null) {
            notificationView = LayoutInflater.from(context).inflate(R.layout.notification_view_layout, null);
            bindViews();
        }

        if (notificationView.getParent() == null && !isViewAttached) {
            windowManager.addView(notificationView, layoutParams);
            isViewAttached = true;
        }
    }

    /**
     * Blanks name and portrait first, so the previous sender's details are not shown while the
     * request runs. On failure they stay blank.
     */
    private void loadUserInfo() {
        imUserInfo = null;
        nameText.setText("");
        headerImage.setImageDrawable(null);
        List<String> uidList = new ArrayList<String>();
        uidList.add(senderId);
        new PublicImShotInfoRequest(uidList, new BaseRequest.ResponseCallback<Map<String, HongyanImUserInfo>>() {
            @Override
            public void onSuccess(Map<String, HongyanImUserInfo> practiceVoiceInfoEntry) {
                if (practiceVoiceInfoEntry != null) {
                    HongyanImUserInfo sfImUserInfo = practiceVoiceInfoEntry.get(senderId);
                    if (sfImUserInfo != null) {
                        imUserInfo = sfImUserInfo;
                        nameText.setText(imUserInfo.getNickname());
                        ImageLoader.loadImage(imUserInfo.getHeader(), headerImage);
                    }
                }
            }

            @Override
            public void onFailure(ApiError apiError) {

            }
        }).execute();
    }

    public void showRongMessage(io.rong.imlib.model.Message rongMessage) { showMessage(rongMessage); }

    /**
     * Stops any ringtone and countdown from an earlier call before the new message replaces the
     * state. pushMessage is set to null so that a click takes the chat-message path.
     */
    public void showMessage(io.rong.imlib.model.Message rongMessage) {
        assert sfApplication.isMainThread();

        stopRingtone();

        this.rongMessage = rongMessage;
        this.pushMessage = null;
        this.senderId = rongMessage.getSenderUserId();

        if (rongMessage.getContent() instanceof ExtentionMessage && ((ExtentionMessage) rongMessage.getContent()).getType() == 9) {
            showWakeUpView();
        } else {
            showNotification(MessageSummary.summarize(rongMessage));
        }
    }

    /**
     * The wake-up view is inflated once and shares layoutParams with the notification view. Its
     * click listeners are set again on every call so they capture the current wakeUp payload.
     */
    private void showWakeUpView() {

        if (wakeUpView == null) {
            wakeUpView = LayoutInflater.from(context).inflate(R.layout.wake_up_message_view, null);

            wakeUpCloseImage = (ImageView) wakeUpView.findViewById(R.id.wake_up_close_image);
            wakeUpBeautyImage = (ImageView) wakeUpView.findViewById(R.id.wake_up_beauty_image);
            wakeUpNicknameText = (TextView) wakeUpView.findViewById(R.id.wake_up_nickname_beauty);
            wakeUpLabelLayout = (LinearLayout) wakeUpView.findViewById(R.id.wake_up_ll_label);
            wakeUpLookButton = (Button) wakeUpView.findViewById(R.id.wake_up_btn_look);
            pushContentText = (TextView) wakeUpView.findViewById(R.id.tv_pushContent);
        }

        if (wakeUpView.getParent() == null && !isWakeUpAttached) {
            windowManager.addView(wakeUpView, layoutParams);
            isWakeUpAttached = true;
        }

        final ExtentionValue.WakeUpOrOnlineValueBean wakeUp = ExtentionValue.parse(((ExtentionMessage) rongMessage.getContent()).getMsgInfo(), ExtentionValue.WakeUpOrOnlineValueBean.class);
        wakeUpNicknameText.setText(wakeUp.getNickName());
        pushContentText.setText(wakeUp.getPushContent());
        com.zenvidor.hongyan.android.utils.image.ImageLoader.getInstance().displayImageWithOptions(wakeUp.getPortrait(), wakeUpBeautyImage, ImageLoader.getDisplayOptions());

        if (wakeUp.getLabel() != null && wakeUp.getLabel().size() > 0) {
            wakeUpLabelLayout.removeAllViews();//先清空
            // Each label becomes a small white 9sp chip with 4dp horizontal and 1dp vertical
            // padding, plus a 4dp left margin from the second chip on. For example, three labels
            // give margins 0, 4dp and 4dp.
            for (int i = 0; i < wakeUp.getLabel().size(); i++) {
                TextView textView = new TextView(context);
                textView.setText(wakeUp.getLabel().get(i));
                textView.setPadding(DensityUtils.dp2px(4.0F), DensityUtils.dp2px(1.0F), DensityUtils.dp2px(4.0F), DensityUtils.dp2px(1.0F));
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.label_beauty_bg);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    layoutParams.leftMargin = DensityUtils.dp2px(4.0F);
                }
                textView.setLayoutParams(layoutParams);
                wakeUpLabelLayout.addView(textView);
            }
        }

        startTimeout();

        wakeUpCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        wakeUpLookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sfApplication.getInstance().openConversation(context, Conversation.ConversationType.PRIVATE, wakeUp.getBeautyId(), wakeUp.getNickName());
                dismiss();
            }
        });

        // Tapping anywhere on the wake-up view does the same as the look button: opens a private
        // conversation with the beauty id and closes the popup.
        wakeUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sfApplication.getInstance().openConversation(context, Conversation.ConversationType.PRIVATE, wakeUp.getBeautyId(), wakeUp.getNickName());
                dismiss();
            }
        });
    }

    /**
     * Mirror of showMessage for pushes. rongMessage is set to null, so onClick opens the push
     * target.
     */
    public void showPushMessage(PushNotificationMessage pushMessage) {
        assert sfApplication.isMainThread();

        stopRingtone();

        this.pushMessage = pushMessage;
        this.rongMessage = null;
        this.senderId = pushMessage.getSenderId();
        showNotification(MessageSummary.summarizePush(pushMessage));
    }

    /**
     * Needs the notification views bound first, as ensureViewAttached does. The content line is
     * the nickname directly followed by the title.
     */
    public void showVoipCall(VoipBean voipBean) {
        startCountdown();
        contentText.setText(voipBean.getTarget_nickname() + voipBean.getTitle());
        com.zenvidor.hongyan.android.utils.image.ImageLoader.getInstance().displayImage(voipBean.getTarget_header(), headerImage);
        nameText.setText(voipBean.getTarget_nickname());
    }

    // rings and ticks once per second; gives up after 60 ticks
    private void startCountdown() {
        voipTick = 0;
        // Counts the first run as tick 1 and reposts itself every 1000 ms. Tick 60 is reached
        // about 59 seconds after the first post, and then the call is cancelled with reason 11.
        voipRunnable = new Runnable() {
            @Override
            public void run() {
                voipTick++;
                if (voipTick >= 60) {
                    cancelCall(11);
                    dismiss();
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.post(voipRunnable);
        playRingtone();
    }

    /**
     * Creates a new looping player each time; it keeps ringing until stopRingtone stops and
     * releases it.
     */
    private void playRingtone() {
        ringPlayer = MediaPlayer.create(context, R.raw.ring_invitecall);
        ringPlayer.setLooping(true);
        ringPlayer.start();
    }

    /**
     * The reason code goes straight into the call record: 11 from the countdown, 2 from the cancel
     * button. For a type 4 message, senderId is parsed as an int notification id, so it must be
     * numeric, and a video call record is written for the parsed beauty uid. An active voipBean is
     * refused and recorded with its own chat type.
     */
    private void cancelCall(int reason) {
        if (rongMessage != null && rongMessage.getContent() instanceof ExtentionMessage) {
            ExtentionMessage msg = (ExtentionMessage) rongMessage.getContent();
            if (msg.getType() == 4) {
                NotificationManager manager = (NotificationManager) sfApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(Integer.valueOf(senderId));
                ExtentionValue.FakeCallValueBean fakeCallValueBean = ExtentionValue.parse(msg.getMsgInfo(), ExtentionValue.FakeCallValueBean.class);
                if (fakeCallValueBean != null) {
                    CallHelper.insertCallRecord(fakeCallValueBean.getBeautyUid(), VoipConstants.CallMediaType.VIDEO.getValue(), reason, 0, 0);
                }
            }
        }
        if (voipBean != null) {
            CallHelper.refuseCall(voipBean);
            CallHelper.insertCallRecord(voipBean.getTarget_uid(), voipBean.getChat_type(), reason, 0, 0);
        }
    }

    /**
     * Hides the rl_wake_up_online section, since wake-up messages use their own view. This class
     * handles clicks on all four views.
     */
    private void bindViews() {
        nameText = (TextView) notificationView.findViewById(R.id.name_tv);
        contentText = (TextView) notificationView.findViewById(R.id.content_tv);
        cancelButton = (Button) notificationView.findViewById(R.id.cancel_btn);
        lookButton = (Button) notificationView.findViewById(R.id.look_btn);
        headerImage = (CircleImageView) notificationView.findViewById(R.id.header_civ);
        notificationLayout = (RelativeLayout) notificationView.findViewById(R.id.notification_rl);
        notificationView.findViewById(R.id.rl_wake_up_online).setVisibility(View.GONE);

        notificationLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        lookButton.setOnClickListener(this);
        notificationView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Cancel posts a HangupEvent and declines. The layout or look button opens the call screen
        // when a chat call is active, otherwise the message or push target. In both branches every
        // system notification is then cleared and the popup closes.
        switch (view.getId()) {
            case R.id.cancel_btn:
                sfApplication.postEvent(new HangupEvent());
                cancelCall(2);
                dismiss();
                break;
            case R.id.notification_rl:
            case R.id.look_btn:
                if (rongMessage != null) {
                    if (voipBean != null) {
                        MainActivity.startWithVoip(context, voipBean);
                    } else {
                        openMessageProfile();
                    }
                } else {
                    openPushProfile();
                }
                NotificationManager manager = (NotificationManager) sfApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancelAll();
                dismiss();
                break;
        }
    }

    private void openPushProfile() {
        NotificationHelper.openPushTarget(rongUserInfo, imUserInfo, pushMessage);
    }

    private void openMessageProfile() {
        NotificationHelper.openMessageTarget(rongUserInfo, imUserInfo, rongMessage);
    }

    // auto-dismiss after 15 seconds
    private void startTimeout() {
        stopTimeout();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(timerTask, 15000);
    }

    private void stopTimeout() {
        // Also removes a message 1 that was already queued, so a timeout that fired just before a
        // new popup cannot close it.
        handler.removeMessages(1);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Apart from the player, also stops the countdown and clears voipBean, which ends call mode
     * for the next message.
     */
    private void stopRingtone() {
        if (ringPlayer != null) {
            ringPlayer.stop();
            ringPlayer.release();
            ringPlayer = null;
        }
        handler.removeCallbacks(voipRunnable);
        voipBean = null;
    }
}
