/*
 * Shows a pop-up card that slides in over other screens for an incoming chat message, a push
 * notification, or a call invitation carried in a type-7 extension message. The static launchers
 * put exactly one payload into an Intent extra. onCreate and onNewIntent read the extras, bind
 * either the wake-up card (extension type 9) or the normal card, and then take the call path or
 * the notification path. The notification path closes itself after 15 seconds, while the call path
 * loops a ringtone and closes after 60 one-second ticks, first reporting status 11. Every exit
 * goes through finish(), which releases the ringtone and countdown, and onDestroy cancels the
 * timeout and leaves the activity stack.
 */
package com.zenvidor.hongyan.android.function.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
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
import com.zenvidor.hongyan.android.utils.MessageSummary;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.request.NotificationHelper;
import android.animation.ObjectAnimator;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * 说明：消息提醒弹窗（扩展消息、单聊消息、系统推送和来电）
 */
public class NotVipNotificationActivity extends Activity implements View.OnClickListener {

    private RelativeLayout notificationLayout;
    private TextView nameTv;
    private TextView contentTv;
    private Button cancelBtn;
    private CircleImageView headerImage;
    private Button lookBtn;
    private RelativeLayout wakeUpLayout;
    private ImageView wakeUpCloseImage;
    private ImageView wakeUpBeautyImage;
    private TextView wakeUpNicknameTv;
    private LinearLayout wakeUpLabelLayout;
    private Button wakeUpLookBtn;
    private TextView pushContentTv;
    /**
     * Filled from the message or push sender in showWakeUpMessage or showPushMessage. loadUserInfo
     * queries by it, and reportCallStatus uses it as the notification id, so it must be set before
     * either of them runs.
     */
    private String senderId;
    /**
     * The launchers set at most one of these three payloads. onClick checks them in the order
     * push, message, call.
     */
    private Message message;
    private PushNotificationMessage pushMessage;
    private VoipBean voipBean;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Holds the running slide-in so that a later slide-in can call b() on it before building a new
     * one.
     */
    private ObjectAnimator animator;
    /**
     * Filled from the IM cache. imUserInfo is the server fallback used when the cache misses. Both
     * are handed to NotificationHelper when the card is opened.
     */
    private UserInfo userInfo = null;
    private HongyanImUserInfo imUserInfo = null;
    private Context context;
    private MediaPlayer ringPlayer;
    private Handler handler = new Handler();
    private int countdownSeconds = 0;
    /**
     * The countdown started most recently, which releaseRingtone removes.
     */
    private Runnable countdownTask;

    /**
     * An ExtentionMessage of type 7 has its msgInfo JSON parsed with Gson into a VoipBean and is
     * sent as "voipBean", which sends onCreate down the call path. Any other message travels whole
     * as "message" and takes the notification path.
     */
    public static void launch(Message message) { launchWithMessage(message); }
    public static void launch(PushNotificationMessage pushMessage) { launchWithPush(pushMessage); }

    public static void launchWithMessage(Message message) {
        Intent intent = new Intent();
        if (message.getContent() instanceof ExtentionMessage && ((ExtentionMessage) message.getContent()).getType() == 7) {
            VoipBean voipBean = new Gson().fromJson(((ExtentionMessage) message.getContent()).getMsgInfo(),
                    VoipBean.class);
            intent.putExtra("voipBean", voipBean);
        } else {
            intent.putExtra("message", message);
        }
        // 锁屏时换成能显示在锁屏上的通知页
        intent.setClass(sfApplication.getAppContext(), ToastUtils.isKeyguardLocked(sfApplication.getAppContext())
                ? LockedMsgNotificationActivity.class : NotVipNotificationActivity.class);
        // The start comes from the application context rather than from an Activity, so Android
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sfApplication.getAppContext().startActivity(intent);
    }

    /**
     * Sends only the push payload, so onCreate sees message and voipBean as null and shows the
     * push card.
     */
    public static void launchWithPush(PushNotificationMessage pushMessage) {
        Intent intent = new Intent();
        intent.putExtra("pushMessage", pushMessage);
        // 锁屏时换成能显示在锁屏上的通知页
        intent.setClass(sfApplication.getAppContext(), ToastUtils.isKeyguardLocked(sfApplication.getAppContext())
                ? LockedMsgNotificationActivity.class : NotVipNotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sfApplication.getAppContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_view_layout);
        com.zenvidor.hongyan.android.activity.ActivityStack.getInstance().addActivity(this);
        context = this;
        // Only the extras written by the launcher that was used are non-null. The other two fields
        // read as null.
        pushMessage = getIntent().getParcelableExtra("pushMessage");
        message = getIntent().getParcelableExtra("message");
        voipBean = (VoipBean) getIntent().getSerializableExtra("voipBean");
        // bindViews chooses a layout from the message type, so it must run after message is read.
        // It must also run before the show methods, which write into the views it binds.
        bindViews();
        if (voipBean != null) {
            showVoipCall(voipBean);
        } else {
            showNotification();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the new intent, which the voipBean read below relies
        // on. The rest repeats onCreate, so the views are rebound for the new payload.
        setIntent(intent);
        releaseRingtone();
        countdownSeconds = 0;
        pushMessage = intent.getParcelableExtra("pushMessage");
        message = intent.getParcelableExtra("message");
        voipBean = (VoipBean) getIntent().getSerializableExtra("voipBean");
        bindViews();
        if (voipBean != null) {
            showVoipCall(voipBean);
        } else {
            showNotification();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity itself, rather than a view with its own click
        // listener, closes the card.
        finish();
        return super.onTouchEvent(event);
    }

    private void showNotification() {
        // Starts the 15-second auto-close, then slides the card in. A chat message goes to
        // showWakeUpMessage, which handles both type 9 and ordinary messages. Anything else is
        // treated as a push.
        startTimeout();
        slideInNotification();
        if (message != null) {
            showWakeUpMessage();
        } else {
            showPushMessage();
        }
    }

    private void showVoipCall(VoipBean voipBean) {
        // No timeout is started here. startCountdown is the only thing that ends an unanswered
        // call.
        slideInNotification();
        startCountdown();
        cancelBtn.setText(R.string.cancel);
        // The content line is the target nickname joined directly to the bean's title, with no
        // separator.
        contentTv.setText(voipBean.getTarget_nickname() + voipBean.getTitle());
        ImageLoader.getInstance().display(voipBean.getTarget_header(), headerImage);
        nameTv.setText(voipBean.getTarget_nickname());
    }

    /**
     * 启动来电倒计时，60秒无应答自动结束并上报状态
     */
    private void startCountdown() {
        // handler.post runs the first tick at once, which makes the count 1. Each later tick
        // reposts itself 1000 ms on, so the count reaches 60 about 59 seconds after the start. At
        // that point the task reports status 11 and finishes instead of reposting.
        countdownTask = new Runnable() {
            @Override
            public void run() {
                countdownSeconds++;
                if (countdownSeconds >= 60) {
                    // 倒计时结束 自动挂断
                    reportCallStatus(11);
                    finish();
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.post(countdownTask);
        // The ringtone loops until finish() calls releaseRingtone.
        playRingtone();
    }

    private void playRingtone() {
        // MediaPlayer.create returns a player that is already prepared, so start can follow
        // directly.
        ringPlayer = MediaPlayer.create(context, R.raw.ring_invitecall);
        ringPlayer.setLooping(true);
        ringPlayer.start();
    }

    /**
     * 上报通话状态
     *
     * @param callStatusCode 通话状态
     */
    private void reportCallStatus(int callStatusCode) {
        // Two independent branches. A type-4 extension message cancels its system notification and
        // records a video call for the fake-call's beauty uid. A call bean refuses the call and
        // records it under the bean's target uid and chat type. Both record the given status, with
        // zeros for the last two arguments.
        if (message != null && message.getContent() instanceof ExtentionMessage) {
            ExtentionMessage extentionMessage = (ExtentionMessage) message.getContent();
            if (extentionMessage.getType() == 4) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Precondition: senderId must be a decimal integer string here, because
                // Integer.valueOf throws NumberFormatException otherwise.
                notificationManager.cancel(Integer.valueOf(senderId));
                ExtentionValue.FakeCallValueBean fakeCallValueBean = ExtentionValue.parse(extentionMessage.getMsgInfo(),
                        ExtentionValue.FakeCallValueBean.class);
                if (fakeCallValueBean != null) {
                    CallHelper.insertCallRecord(fakeCallValueBean.getBeautyUid(), VoipConstants.CallMediaType.VIDEO
                            .getCode(), callStatusCode, 0, 0);
                }
            }
        }

        if (voipBean != null) {
            CallHelper.refuseCall(voipBean);
            CallHelper.insertCallRecord(voipBean.getTarget_uid(), voipBean.getChat_type(), callStatusCode, 0, 0);
        }
    }

    private void showWakeUpMessage() {
        // Type 9 parses msgInfo into a wake-up bean and fills the wake-up card. Every other
        // message fills the normal card from the sender's cached or fetched profile.
        if (message != null && message.getContent() instanceof ExtentionMessage && ((
                ExtentionMessage) message
                .getContent()).getType() == 9) {
            final ExtentionValue.WakeUpOrOnlineValueBean value = ExtentionValue.parse(((ExtentionMessage) (message
                    .getContent())).getMsgInfo(), ExtentionValue.WakeUpOrOnlineValueBean.class);
            // 名字显示
            wakeUpNicknameTv.setText(value.getNickName());
            pushContentTv.setText(value.getPushContent());
            // 头像显示
            ImageLoader.getInstance().displayWithOptions(value.getPortrait(), wakeUpBeautyImage,
                    com.zenvidor.hongyan.android.utils.ImageLoader.getRoundedOptions2dp());
            // 标签显示
            if (value.getLabel() != null && value.getLabel().size() > 0) {
                // 先清空之前的view
                wakeUpLabelLayout.removeAllViews();
                // Each label gets 4dp by 1dp padding, white 9sp text and the label background.
                // Only labels after the first get a 4dp left margin. For example, three labels
                // give gaps of 0, 4 and 4dp.
                for (int i = 0; i < value.getLabel().size(); i++) {
                    TextView label_tv = new TextView(this);
                    label_tv.setText(value.getLabel().get(i));
                    label_tv.setPadding(DensityUtils.dp2px(4.0F), DensityUtils.dp2px(1.0F),
                            DensityUtils.dp2px(4.0F), DensityUtils.dp2px(1.0F));
                    label_tv.setTextColor(Color.WHITE);
                    label_tv.setBackgroundResource(R.drawable.label_beauty_bg);
                    label_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
                    LinearLayout.LayoutParams lp = new LinearLayout
                            .LayoutParams(LinearLayout
                            .LayoutParams
                            .WRAP_CONTENT, LinearLayout
                            .LayoutParams.WRAP_CONTENT);
                    if (i > 0) {
                        lp.leftMargin = DensityUtils.dp2px(4.0F);
                    }
                    label_tv.setLayoutParams(lp);
                    wakeUpLabelLayout.addView(label_tv);
                }
            }
            // 关闭按钮
            wakeUpCloseImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // 聊一聊点击
            wakeUpLookBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat button and the whole card both open a private conversation with the
                    // beauty id and nickname, then close the pop-up.
                    sfApplication.getInstance().openConversation(getApplicationContext(), Conversation
                            .ConversationType.PRIVATE, value.getBeautyId(), value.getNickName());
                    finish();
                }
            });
            // 布局点击
            wakeUpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sfApplication.getInstance().openConversation(getApplicationContext(), Conversation
                            .ConversationType.PRIVATE, value.getBeautyId(), value.getNickName());
                    finish();
                }
            });
        } else {
            // Ordinary messages identify the sender here. The summary text comes from
            // MessageSummary rather than from the raw content.
            senderId = message.getSenderUserId();
            userInfo = RongContext.getInstance().getUserInfoFromCache(senderId);

            String summary = MessageSummary.summarize(message);
            contentTv.setText(summary);
            cancelBtn.setText(R.string.cancel);
            // A cache hit fills the name and avatar at once. A miss hands over to loadUserInfo,
            // which fills them when the server answers.
            if (userInfo != null) {
                nameTv.setText(userInfo.getName());
                if (userInfo.getPortraitUri() != null) {
                    com.zenvidor.hongyan.android.utils.ImageLoader.displayHeaderArgb(userInfo.getPortraitUri
                            ().toString(),
                            headerImage);
                }
                notificationLayout.setVisibility(View.VISIBLE);
            } else {
                loadUserInfo();
            }
        }
    }

    private void showPushMessage() {
        if (pushMessage != null) {
            // Mirrors the ordinary-message branch, except that the sender id and summary are taken
            // from the push payload.
            senderId = pushMessage.getSenderId();
            userInfo = RongContext.getInstance().getUserInfoFromCache(senderId);
            String summary = MessageSummary.summarizePush(pushMessage);
            cancelBtn.setText(R.string.cancel);
            contentTv.setText(summary);
            if (userInfo != null) {
                nameTv.setText(userInfo.getName());
                if (userInfo.getPortraitUri() != null) {
                    com.zenvidor.hongyan.android.utils.ImageLoader.displayHeaderArgb(userInfo.getPortraitUri
                            ().toString(),
                            headerImage);
                }
                notificationLayout.setVisibility(View.VISIBLE);
            } else {
                loadUserInfo();
            }
            // Only extension pushes whose push type is 3 have their title and avatar replaced by a
            // fixed string and drawable. This replacement happens after the sender's details are
            // set.
            if (pushMessage.getObjectName().equals("HY:extention")) {
                if (MessageSummary.getPushType(pushMessage) == 3) {
                    nameTv.setText(ResourceUtils.getString(R.string.title_who_visit_me));
                    headerImage.setImageResource(R.drawable.who_see_me);
                }
            }
        }
    }

    private void slideInNotification() {
        // Calls cancel() on the previous animator and drops it before building a new one for
        // notificationLayout's translationY from -500 to 0. Repeated calls from onNewIntent
        // therefore hold only one.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        animator = ObjectAnimator.ofFloat(notificationLayout, "translationY", -500.0F, 0.0F);
        animator.setDuration(500L);
        animator.start();
    }

    private void loadUserInfo() {
        // Asks the server for a single id and reads that id back out of the returned map. The card
        // is made visible on success, on a missing entry and on error alike, so it appears even
        // without a name or avatar. imUserInfo is kept for the click handlers.
        List<String> userIds = new ArrayList<>();
        userIds.add(senderId);
        new PublicImShotInfoRequest(userIds, new BaseRequest.ResponseCallback<Map<String, HongyanImUserInfo>>() {
            @Override
            public void onSuccess(Map<String, HongyanImUserInfo> usersInfo) {
                if (usersInfo != null) {
                    HongyanImUserInfo info = usersInfo.get(senderId);
                    if (info != null) {
                        imUserInfo = info;
                        nameTv.setText(imUserInfo.getNickname());
                        com.zenvidor.hongyan.android.utils.ImageLoader.displayHeaderArgb(imUserInfo
                                .getHeader(),
                                headerImage);
                    }

                }
                notificationLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadError(ApiError error) {
                notificationLayout.setVisibility(View.VISIBLE);
            }
        }).getRequest();
    }

    private void bindViews() {
        notificationLayout = (RelativeLayout) findViewById(R.id.notification_rl);
        wakeUpLayout = (RelativeLayout) findViewById(R.id.rl_wake_up_online);
        // Type-9 extension messages get the wake-up card with the normal card hidden. On that path
        // the normal card's views and listeners are not bound here. Every other case binds the
        // normal card and routes its clicks to onClick.
        if (message != null && message.getContent() instanceof ExtentionMessage && ((ExtentionMessage)
                message
                        .getContent()).getType()
                == 9) {
            bindWakeUpViews();
            notificationLayout.setVisibility(View.GONE);
            wakeUpLayout.setVisibility(View.VISIBLE);
        } else {
            wakeUpLayout.setVisibility(View.GONE);
            notificationLayout.setVisibility(View.VISIBLE);
            bindNormalViews();
            bindClickListeners();
        }
    }

    private void bindNormalViews() {
        nameTv = (TextView) findViewById(R.id.name_tv);
        contentTv = (TextView) findViewById(R.id.content_tv);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        headerImage = (CircleImageView) findViewById(R.id.header_civ);
        lookBtn = (Button) findViewById(R.id.look_btn);
    }

    private void bindWakeUpViews() {
        wakeUpCloseImage = (ImageView) findViewById(R.id.wake_up_close_image);
        wakeUpBeautyImage = (ImageView) findViewById(R.id.wake_up_beauty_image);
        wakeUpNicknameTv = (TextView) findViewById(R.id.wake_up_nickname_beauty);
        wakeUpLabelLayout = (LinearLayout) findViewById(R.id.wake_up_ll_label);
        wakeUpLookBtn = (Button) findViewById(R.id.wake_up_btn_look);
        pushContentTv = (TextView) findViewById(R.id.tv_pushContent);
    }

    private void bindClickListeners() {
        // All three views share this activity's onClick, which tells them apart by view id.
        notificationLayout.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        lookBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The card and the chat button open the target for whichever payload is present, then
        // clear all app notifications and close. The cancel button posts a HangupEvent and reports
        // status 2. reportCallStatus acts only for a type-4 message or a call bean, so cancel on
        // other payloads just closes.
        switch (v.getId()) {
            case R.id.notification_rl:
            case R.id.look_btn:
                if (pushMessage != null) {
                    handlePushClick();
                } else if (message != null) {
                    handleMessageClick();
                } else if (voipBean != null) {
                    MainActivity.startWithVoip(context, voipBean);
                }
                NotificationManager notificationManager = (NotificationManager) getSystemService
                        (NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                this.finish();
                break;
            case R.id.cancel_btn:
                // 发送挂断事件
                sfApplication.postEvent(new HangupEvent());
                reportCallStatus(2);
                this.finish();
                break;
            default:
                break;
        }
    }

    private void handleMessageClick() {
        NotificationHelper.openMessageTarget(userInfo, imUserInfo, message);
    }

    private void handlePushClick() {
        NotificationHelper.openPushTarget(userInfo, imUserInfo, pushMessage);
    }

    //================================ Timer methods ================================

    private void startTimeout() {
        // Cancelling first means that a second notification arriving through onNewIntent restarts
        // the 15-second window rather than adding a second timer. After 15 000 ms, finish() is
        // called from the Timer's own thread.
        cancelTimeout();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        };
        timer.schedule(timerTask, 15 * 1000L);
    }

    public void cancelTimeout() {
        // Can be called repeatedly. Both references are nulled, so later calls skip the cancel.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void releaseRingtone() {
        // Stopping and releasing the player and nulling it lets later calls skip this block.
        // Removing the countdown's callbacks keeps a pending tick from reporting status 11 after
        // the card has closed.
        if (ringPlayer != null) {
            ringPlayer.stop();
            ringPlayer.release();
            ringPlayer = null;
        }
        handler.removeCallbacks(countdownTask);
    }

    @Override
    public void finish() {
        // The single exit for the timeout, touches, buttons and countdown. For calls it also
        // clears every notification. The transition animation is turned off, and the ringtone and
        // countdown are released after super.finish().
        if (voipBean != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
        super.finish();
        overridePendingTransition(0, 0);
        releaseRingtone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        com.zenvidor.hongyan.android.activity.ActivityStack.getInstance().removeActivity(this);
        // Stops a pending timeout from calling finish() on a destroyed activity.
        cancelTimeout();
        releaseRingtone();
    }
}
