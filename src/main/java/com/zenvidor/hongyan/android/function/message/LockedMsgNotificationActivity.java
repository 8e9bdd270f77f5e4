/*
 * Shows a full-screen notice over the lock screen for one of three inputs carried in the starting
 * intent: a plain push payload, an IM message, or a call bean. refreshView picks between the
 * wake-up layout and the ordinary message layout, and bindContent then fills the chosen layout.
 * Binding may start a looping ring with a one-second timer that hangs up on its own after about a
 * minute. A new intent replaces all three inputs and binds again, first waking an off screen with
 * a short wake lock. Taps open the matching target and close the activity, and onDestroy stops the
 * ring, the timer and the wake lock.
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
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.ActivityStack;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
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
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.request.NotificationHelper;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.push.notification.PushNotificationMessage;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LockedMsgNotificationActivity extends Activity {

    private static final String TAG = LockedMsgNotificationActivity.class.getSimpleName();
    private TextView usernameText, contentText, appNameText;
    private ImageView headerImage;
    private View messageLayout;//消息
    private RelativeLayout wakeUpLayout;//唤醒/上线推送

    private String senderUserId;
    private Message message;
    private PushNotificationMessage pushMessage;
    private VoipBean voipBean;
    /**
     * Sender profile from the IM cache. It stays null on a cache miss, in which case senderInfo
     * may be filled from the server instead, and both are handed on when a tap opens the target.
     */
    private UserInfo rongUserInfo = null;
    private HongyanImUserInfo senderInfo = null;
    private PowerManager.WakeLock wakeLock;
    /**
     * Looked up by reflection in onCreate. It stays null if the lookup fails, and isScreenOn then
     * reports false.
     */
    private Method isScreenOnMethod;
    private MessageLoader messageLoader;
    // 振铃相关
    private int elapsedSeconds = 0;
    /**
     * Kept in a field so stopRing can remove the pending tick from handler.
     */
    private Runnable timerRunnable;
    /**
     * Built together with the activity, so it posts to the main thread's looper; the ring timer
     * runs there.
     */
    private Handler handler = new Handler();
    private MediaPlayer ringPlayer;
    //唤醒&上线
    private ImageView wakeUpCloseImage, wakeUpBeautyImage;
    private TextView wakeUpNicknameText;
    private LinearLayout wakeUpLabelLayout;
    private Button wakeUpLookButton;
    private TextView wakeUpPushContentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These two flags let the window appear above the lock screen and switch the display on
        // when it opens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.locked_notification_view_layout);
        // Paired with the remove call in onDestroy.
        ActivityStack.getInstance().add(this);
        // Any of the three extras may be absent and is then null. bindContent tests voipBean
        // first, then whether message is null.
        pushMessage = getIntent().getParcelableExtra("pushMessage");
        message = getIntent().getParcelableExtra("message");
        voipBean = (VoipBean) getIntent().getSerializableExtra("voipBean");
        // refreshView must run before bindContent, because binding writes into the views that
        // refreshView looks up.
        refreshView();
        bindContent();
        messageLoader = new MessageLoader(this);
        // When the loader reports it has finished, the activity closes itself; an unfinished
        // report is ignored.
        messageLoader.setListener(new MessageLoader.MessageLoadListener() {
            @Override
            public void onFinished() {
                finish();
            }

            @Override
            public void onUnfinished() { }
        });
        messageLoader.start();
        try {
            // isScreenOn later calls this through reflection; a failed lookup is swallowed and
            // leaves the field null.
            isScreenOnMethod = PowerManager.class.getMethod("isScreenOn");
        } catch (Exception e) { /* ignore */ }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A screen that is off, or whose state cannot be read, gets any old wake lock dropped and
        // a fresh timed one taken, so the new content is seen.
        if (!isScreenOn(pm)) {
            releaseWakeLock();
            acquireWakeLock();
        }
        // All three inputs are overwritten. An extra missing from the new intent clears the
        // earlier value instead of keeping it.
        pushMessage = intent.getParcelableExtra("pushMessage");
        message = intent.getParcelableExtra("message");
        voipBean = (VoipBean) intent.getSerializableExtra("voipBean");
        refreshView();
        bindContent();
    }

    private void refreshView() {
        wakeUpLayout = (RelativeLayout) findViewById(R.id.rl_wake_up_online);
        messageLayout = findViewById(R.id.message_rl);
        // Only an ExtentionMessage of type 9 gets the wake-up layout. A pure push or a call bean
        // has a null or different message, so it always uses the message layout.
        if (message != null && message.getContent() instanceof ExtentionMessage && ((ExtentionMessage) message.getContent()).getType() == 9) {
            //唤醒/上线推送
            wakeUpLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
            initWakeUpViews();

        } else {
            //消息
            wakeUpLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
            initMessageViews();
        }


    }

    private void initMessageViews() {
        headerImage = (ImageView) findViewById(R.id.img_header);
        usernameText = (TextView) findViewById(R.id.username_tv);
        contentText = (TextView) findViewById(R.id.content_tv);
        appNameText = (TextView) findViewById(R.id.app_name_tv);
        // The label is the app name with the message string appended directly after it.
        appNameText.setText(ResourceUtils.getString(R.string.app_name) + ResourceUtils.getString(R.string.str_msg));

        /** 点击回到应用 */
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order of preference is push payload, then IM message, then call bean. With none
                // of them set, a tap only closes the activity.
                if (pushMessage != null) {
                    openPushMessage();
                } else if (message != null) {
                    openMessage();
                } else if (voipBean != null) {
                    MainActivity.startWithVoip(sfApplication.getAppContext(), voipBean);
                }
                finish();
            }
        });
    }

    private void initWakeUpViews() {
        wakeUpCloseImage = (ImageView) findViewById(R.id.wake_up_close_image);
        wakeUpBeautyImage = (ImageView) findViewById(R.id.wake_up_beauty_image);
        wakeUpNicknameText = (TextView) findViewById(R.id.wake_up_nickname_beauty);
        wakeUpLabelLayout = (LinearLayout) findViewById(R.id.wake_up_ll_label);
        wakeUpLookButton = (Button) findViewById(R.id.wake_up_btn_look);
        wakeUpPushContentText = (TextView) findViewById(R.id.tv_pushContent);
    }

    /**
     * Either profile may be null here, depending on whether the cache or the server lookup
     * supplied one.
     */
    private void openMessage() {
        NotificationHelper.openMessageTarget(rongUserInfo, senderInfo, message);
    }

    private void openPushMessage() {
        NotificationHelper.openPushTarget(rongUserInfo, senderInfo, pushMessage);
    }

    /**
     * 绑定内容
     */
    private void bindContent() {
        // A call bean wins even when a message is also present.
        if (voipBean != null) {
            // 通话推送
            bindVoipContent();
        } else if (message == null) {
            // 纯推送，非IM或VOIP
            bindPushContent();
        } else {
            if (message.getContent() instanceof ExtentionMessage && ((ExtentionMessage) message.getContent()).getType() == 9) {
                //唤醒/上线推送，外显型消息
                bindWakeUpContent();
            } else {
                // IM推送
                bindMessageContent();
            }
        }
    }

    /**
     * 外显型消息
     */
    private void bindWakeUpContent() {
        // Declared final because the three click listeners below capture it to read the beauty id
        // and nickname.
        final ExtentionValue.WakeUpOrOnlineValueBean wakeUpValue = ExtentionValue.parse(((ExtentionMessage) message.getContent()).getMsgInfo(), ExtentionValue.WakeUpOrOnlineValueBean.class);

        //展示美女的头像
        ImageLoader.getInstance().displayImage(wakeUpValue.getPortrait(), wakeUpBeautyImage, com.zenvidor.hongyan.android.utils.ImageLoader.getHeaderOptions());
        //展示美女昵称
        wakeUpNicknameText.setText(wakeUpValue.getNickName());
        //    推送文案
        wakeUpPushContentText.setText(wakeUpValue.getPushContent());
        //展示头像
        ImageLoader.getInstance().displayImage(wakeUpValue.getPortrait(), wakeUpBeautyImage, com.zenvidor.hongyan.android.utils.ImageLoader.getHeaderOptions());
        // Old labels are cleared only when the new list has entries. An empty or null list
        // therefore leaves labels from an earlier bind on screen.
        if (wakeUpValue.getLabel() != null && wakeUpValue.getLabel().size() > 0) {
            //将label数组循环加进去
            wakeUpLabelLayout.removeAllViews();
            for (int i = 0; i < wakeUpValue.getLabel().size(); i++) {
                TextView textView = new TextView(this);
                textView.setText(wakeUpValue.getLabel().get(i));
                textView.setPadding(DensityUtils.dpToPx(4f), DensityUtils.dpToPx(1f), DensityUtils.dpToPx(4f), DensityUtils.dpToPx(1f));
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.label_beauty_bg);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every label after the first gets a 4 dp left margin, so three labels lay out as
                // label, 4 dp, label, 4 dp, label.
                if (i > 0) {
                    layoutParams.leftMargin = DensityUtils.dpToPx(4f);
                }
                textView.setLayoutParams(layoutParams);
                wakeUpLabelLayout.addView(textView);

            }
        }
        //点击事件--点击x关闭这个activity
        wakeUpCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //点击 “去看看”按钮
        wakeUpLookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a private conversation with the beauty id as target and the nickname as
                // title, then closes this screen.
                sfApplication.getInstance().openConversation(getApplicationContext(),
                        Conversation.ConversationType.PRIVATE, wakeUpValue.getBeautyId(),
                        wakeUpValue.getNickName());
                finish();
            }
        });
        //点击整个布局，打开会话
        wakeUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sfApplication.getInstance().openConversation(getApplicationContext(),
                        Conversation.ConversationType.PRIVATE, wakeUpValue.getBeautyId(),
                        wakeUpValue.getNickName());
                finish();
            }

        });


    }

    /**
     * 绑定IM推送内容
     */
    private void bindMessageContent() {
        // 假振铃
        if (message.getContent() instanceof ExtentionMessage && ((ExtentionMessage) message.getContent()).getType() == 4) {
            // A type-4 ExtentionMessage makes the phone ring as for a call, with the same 60-tick
            // timeout.
            startRing();
        }

        // 显示昵称和信息内容
        senderUserId = message.getSenderUserId();
        // The content text is set straight away. On a cache miss loadUserInfo fills the name and
        // portrait later, when its request returns.
        rongUserInfo = RongContext.getInstance().getUserInfoFromCache(senderUserId);
        String content = MessageSummary.summarize(message);
        if (rongUserInfo != null) {
            usernameText.setText(rongUserInfo.getName());
            // The portrait is loaded only when the cached profile has a URI; otherwise the image
            // view is left untouched.
            if (rongUserInfo.getPortraitUri() != null) {
                ImageLoader.getInstance().displayImage(rongUserInfo.getPortraitUri().toString(),
                        headerImage, com.zenvidor.hongyan.android.utils.ImageLoader.getHeaderOptions());
            }
        } else {
            loadUserInfo();
        }
        contentText.setText(content);
    }

    /**
     * 绑定VOIP推送内容
     */
    private void bindVoipContent() {
        if (voipBean != null) {
            startRing();
            usernameText.setText(voipBean.getTarget_nickname());
            // The content is the nickname followed directly by the title, with no separator
            // between them.
            contentText.setText(voipBean.getTarget_nickname() + voipBean.getTitle());
        }
    }

    /**
     * 开始振铃
     */
    private void startRing() {
        // Stopping first means a second call does not leave an earlier player looping or an
        // earlier timer counting.
        stopRing();
        elapsedSeconds = 0;
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // The first run happens at once through post, so the count is 1 at start and
                // reaches 60 after 59 more one-second delays, about 59 seconds in.
                elapsedSeconds++;
                if (elapsedSeconds >= 60) {
                    // 振铃60s超时自动挂断
                    endCall(11);
                    stopRing();
                    finish();
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.post(timerRunnable);
        playRing();
    }

    private void playRing() {
        // The player loops until stopRing stops and releases it.
        ringPlayer = MediaPlayer.create(this, R.raw.ring_invitecall);
        ringPlayer.setLooping(true);
        ringPlayer.start();
    }

    /**
     * 结束呼叫
     *
     * @param reason
     */
    private void endCall(int reason) {
        // Only a type-4 ExtentionMessage is handled on the message side. The local variable
        // shadows the field, which is why the field is read through this.message.
        if (message != null && message.getContent() instanceof ExtentionMessage) {
            ExtentionMessage message = (ExtentionMessage) this.message.getContent();
            if (message.getType() == 4) {
                NotificationManager notificationManager = (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification id is senderUserId parsed as an integer; that id is assigned in
                // bindMessageContent before the ring starts.
                notificationManager.cancel(Integer.valueOf(senderUserId));

                ExtentionValue.FakeCallValueBean valueBean = ExtentionValue.parse(
                        message.getMsgInfo(), ExtentionValue.FakeCallValueBean.class);
                // If msgInfo does not parse into a bean, no hang-up is reported for the message.
                if (valueBean != null) {
                    CallHelper.reportHangUp(valueBean.getBeautyUid()
                            , VoipConstants.CallMediaType.VIDEO.getValue()
                            , reason
                            , 0
                            , 0);
                }
            }
        }

        // Runs independently of the message branch above, so both reports are sent when a type-4
        // message and a call bean are both set.
        if (voipBean != null) {
            CallHelper.finishCall(voipBean);
            CallHelper.reportHangUp(voipBean.getTarget_uid(), voipBean.getChat_type(), reason, 0, 0);
        }
    }

    private void stopRing() {
        // Nulling the player after release means a later stopRing or startRing sees no player left
        // to stop.
        if (ringPlayer != null) {
            ringPlayer.stop();
            ringPlayer.release();
            ringPlayer = null;
        }
        handler.removeCallbacks(timerRunnable);
    }

    /**
     * 绑定简单的推送内容
     */
    private void bindPushContent() {
        // With no push payload as well, nothing is bound and the views keep their earlier text.
        if (pushMessage != null) {
            senderUserId = pushMessage.getSenderId();
            rongUserInfo = RongContext.getInstance().getUserInfoFromCache(senderUserId);
            String content = MessageSummary.summarizePush(pushMessage);
            if (rongUserInfo != null) {
                usernameText.setText(rongUserInfo.getName());
            } else {
                loadUserInfo();
            }
            contentText.setText(content);
        }
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // The request takes a list of ids; here it holds just the one sender.
        List<String> list = new ArrayList<>();
        list.add(senderUserId);
        new PublicImShotInfoRequest(list, new BaseRequest.ResponseCallback<Map<String, HongyanImUserInfo>>() {

            @Override
            public void onSuccess(Map<String, HongyanImUserInfo> data) {
                // Only the entry keyed by senderUserId is used. A null map, a missing entry or an
                // error leaves the name and portrait unset, and senderInfo keeps its earlier
                // value.
                if (data != null) {
                    HongyanImUserInfo user = data.get(senderUserId);
                    if (user != null) {
                        senderInfo = user;
                        usernameText.setText(senderInfo.getNickname());
                        ImageLoader.getInstance().displayImage(senderInfo.getHeader(), headerImage, com.zenvidor.hongyan.android.utils.ImageLoader.getHeaderOptions());
                    }
                }
            }

            @Override
            public void onError(ApiError error) {

            }
        }).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        // Stopping the ring here also removes the timer, so no pending tick can call endCall or
        // finish after the activity is gone.
        messageLoader.stop();
        releaseWakeLock();
        stopRing();
    }

    /**
     * 判断屏幕是否亮着
     */
    private boolean isScreenOn(PowerManager pm) {
        boolean isOn = false;
        try {
            if (isScreenOnMethod != null) {
                // Invocation errors are swallowed, so any failure reads as a screen that is off.
                isOn = (Boolean) isScreenOnMethod.invoke(pm);
            }
        } catch (Exception e) { /* ignore */ }
        return isOn;
    }

    private void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = pm.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getSimpleName());
        }
        // Taken with a 5000 ms timeout, so the screen is forced on for at most 5 seconds unless
        // the lock is released sooner.
        wakeLock.acquire(5000);
    }

    private void releaseWakeLock() {
        // A lock that has already timed out is no longer held. It is then kept rather than nulled,
        // and acquireWakeLock reuses it.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

}
