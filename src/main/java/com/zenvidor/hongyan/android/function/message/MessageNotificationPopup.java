/*
 * Shows an in-app banner for an incoming Rong IM message on top of the host activity's window,
 * slides it in, and hides it after a delay that depends on the message kind. show fills in the
 * name, avatar and text from one of three sources: the payload of extension messages of type 3, 4
 * or 7, Rong's user cache, or an asynchronous user lookup. The auto-hide Timer fires on its own
 * thread and posts message 1 to a main-looper Handler, which does the hiding. cancelTimers runs
 * before every new schedule, so a stale hide cannot close a newer banner. A click either hangs up
 * a pending call or opens the message's target, and then the banner is dismissed.
 */
package com.zenvidor.hongyan.android.function.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.bean.HangupEvent;
import com.zenvidor.hongyan.android.function.detail.BeautyVisitedListActivity;
import com.zenvidor.hongyan.android.function.message.bean.ExtentionValue;
import com.zenvidor.hongyan.android.function.message.bean.HongyanImUserInfo;
import com.zenvidor.hongyan.android.function.message.blacklist.PublicImShotInfoRequest;
import com.zenvidor.hongyan.android.function.message.provide.ExtentionMessage;
import com.zenvidor.hongyan.android.function.voip.CallHelper;
import com.zenvidor.hongyan.android.function.voip.VoipConstants;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.MessageSummary;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ScreenUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.request.NotificationHelper;
import android.animation.ObjectAnimator;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MessageNotificationPopup implements View.OnClickListener {

    /**
     * Inflated on the first show and reused afterwards. It stays null until then, which is why
     * dismiss checks it.
     */
    protected View rootView;
    private TextView nameTextView;
    private TextView contentTextView;
    private Button cancelButton;
    private Button lookButton;
    private CircleImageView headerImage;

    /**
     * Set only for type 7 messages and cleared at the start of every show. This way hangUpCall
     * refuses a call only for the banner currently shown.
     */
    private VoipBean voipBean;
    /**
     * The pending auto-hide; scheduleAutoHide replaces it and cancelTimers clears it, together
     * with timerTask.
     */
    private Timer timer;
    private TimerTask timerTask;
    private io.rong.imlib.model.Message message;
    private Activity activity;
    private RelativeLayout wakeUpLayout;
    private RelativeLayout notificationLayout;

    private UserInfo rongUserInfo;
    private HongyanImUserInfo imUserInfo;// 陌生人信息
    /**
     * Parsed only for type 4 messages. It stays null if the payload does not parse; the banner
     * text is then not filled in, and the hide delay falls back to 15000 ms.
     */
    private ExtentionValue.FakeCallValueBean fakeCallValue;
    private String senderUserId;

    private ObjectAnimator animator;
    /**
     * Bound to the main looper, so the hide touches the view on the UI thread even though the
     * Timer thread sends the message. What 1 is the only code handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    cancelTimers();
                    rootView.setVisibility(View.GONE);
            }
        }
    };

    public MessageNotificationPopup(Activity activity) {
        this.activity = activity;
    }

    /**
     * Can be called before show. Cancelling the timers first keeps a pending hide from firing
     * later.
     */
    public void dismiss() {
        cancelTimers();
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Each call replaces the current message and restarts both the slide-in animation and the
     * auto-hide countdown. The header is then filled in by message kind: extension types 3, 4 and
     * 7 from their payloads, and plain messages from the Rong cache or a server lookup.
     */
    public void show(io.rong.imlib.model.Message message) {
        this.message = message;
        // Cleared here so that a call bean from an earlier banner cannot be refused when this one
        // is cancelled.
        voipBean = null;
        // The first call adds the banner to the decor view with a top margin equal to the status
        // bar height, so it sits just below the status bar, and binds the child views once.
        if (rootView == null) {
            rootView = LayoutInflater.from(activity).inflate(R.layout.notification_view_layout, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight(activity);
            ((ViewGroup) (activity.getWindow().getDecorView())).addView(rootView, layoutParams);
            bindViews();
        }
        rootView.setVisibility(View.VISIBLE);
        // Type 9 extension messages show the wake-up layout instead. Every other message uses the
        // notification layout.
        if (!(this.message.getContent() instanceof ExtentionMessage && ((ExtentionMessage) this.message.getContent()).getType() == 9)) {
            wakeUpLayout.setVisibility(View.GONE);
            notificationLayout.setVisibility(View.VISIBLE);
        } else {
            wakeUpLayout.setVisibility(View.VISIBLE);
            notificationLayout.setVisibility(View.GONE);
        }
        // Chooses the hide delay. Type 4 uses the payload's ringDuration in seconds, so 20 becomes
        // 20000 ms. Type 7 stays up for 60000 ms. Anything else, including other extension types,
        // gets 15000 ms.
        if (message.getContent() instanceof ExtentionMessage && (((ExtentionMessage) message.getContent()).getType() == 4
                || ((ExtentionMessage) message.getContent()).getType() == 7)) {
            if (((ExtentionMessage) message.getContent()).getType() == 4) {
                fakeCallValue = ExtentionValue.parse(((ExtentionMessage) message.getContent()).getMsgInfo(), ExtentionValue.FakeCallValueBean.class);
                if(fakeCallValue != null){
                    // The 1000L literal makes the multiplication run in long arithmetic.
                    scheduleAutoHide((fakeCallValue.getRingDuration()) * 1000L);
                }else{
                    scheduleAutoHide(15000);
                }
            } else if (((ExtentionMessage) message.getContent()).getType() == 7) {
                voipBean = new Gson().fromJson(((ExtentionMessage) message.getContent()).getMsgInfo(), VoipBean.class);
                scheduleAutoHide(60000);
            }
        } else {
            scheduleAutoHide(15000);
        }
        startSlideAnimation();

        senderUserId = message.getSenderUserId();
        if (message.getContent() instanceof ExtentionMessage) {
            if (((ExtentionMessage) message.getContent()).getType() == 3) {
                headerImage.setImageResource(R.drawable.who_see_me);
                nameTextView.setText(ResourceUtils.getString(R.string.title_who_visit_me));
                // The viewer count is formatted into the localized description string. If the
                // payload does not parse, the content text is left as the reused view last showed
                // it.
                ExtentionValue.WhoSeeMeValueBean bean = ExtentionValue.parse(((ExtentionMessage) this.message.getContent()).getMsgInfo(), ExtentionValue.WhoSeeMeValueBean.class);
                String desc = ResourceUtils.getString(R.string.str_who_see_message_desc);
                if (bean != null) {
                    int viewerCount = bean.getNum();
                    contentTextView.setText(String.format(desc, String.valueOf(viewerCount)));
                }
            } else if (((ExtentionMessage) message.getContent()).getType() == 4) {
                if(fakeCallValue != null) {
                    ImageLoader.load(fakeCallValue.getHeader(), headerImage);
                    nameTextView.setText(fakeCallValue.getName());
                    contentTextView.setText(MessageSummary.summarize(message));
                }
            } else if (((ExtentionMessage) message.getContent()).getType() == 7) {
                if(voipBean != null) {
                    ImageLoader.load(voipBean.getTarget_header(), headerImage);
                    nameTextView.setText(voipBean.getTarget_nickname());
                    contentTextView.setText(MessageSummary.summarize(message));
                }
            }
        } else {
            // Plain messages use Rong's cached user info when it exists. Otherwise the name and
            // avatar are blanked, and a one-id lookup fills them in when it returns.
            rongUserInfo = RongContext.getInstance().getUserInfoFromCache(senderUserId);
            String messageSummary = MessageSummary.summarize(message);
            if (rongUserInfo != null) {
                nameTextView.setText(rongUserInfo.getName());
                if (rongUserInfo.getPortraitUri() != null) {
                    ImageLoader.load(rongUserInfo.getPortraitUri().toString(), headerImage);
                }
            } else {
                imUserInfo = null;
                nameTextView.setText("");
                headerImage.setImageDrawable(null);
                List<String> senderIds = new ArrayList<>();
                senderIds.add(senderUserId);
                // The name and avatar are updated only when the response map has an entry for the
                // sender. On failure the blanked name and cleared avatar remain.
                PublicImShotInfoRequest request = new PublicImShotInfoRequest(senderIds, new BaseRequest.ResponseCallback<Map<String, HongyanImUserInfo>>() {
                    @Override
                    public void onSuccess(Map<String, HongyanImUserInfo> data) {
                        if (data == null) {
                            return;
                        }
                        HongyanImUserInfo hongyanImUserInfo = data.get(senderUserId);
                        if (hongyanImUserInfo == null) {
                            return;
                        }
                        imUserInfo = hongyanImUserInfo;
                        nameTextView.setText(imUserInfo.getNickname());
                        ImageLoader.load(imUserInfo.getHeader(), headerImage);
                    }

                    @Override
                    public void onFailure(ApiError error) {

                    }
                });
                request.execute();
            }
            // The summary text is set immediately, without waiting for the user lookup.
            contentTextView.setText(messageSummary);
        }
    }

    /**
     * The root view shares this listener, so any tap that is not on the cancel button is handled
     * like the look button.
     */
    private void bindViews() {
        nameTextView = (TextView) rootView.findViewById(R.id.name_tv);
        contentTextView = (TextView) rootView.findViewById(R.id.content_tv);
        cancelButton = (Button) rootView.findViewById(R.id.cancel_btn);
        lookButton = (Button) rootView.findViewById(R.id.look_btn);
        headerImage = (CircleImageView) rootView.findViewById(R.id.header_civ);
        wakeUpLayout = (RelativeLayout) rootView.findViewById(R.id.rl_wake_up_online);
        notificationLayout = (RelativeLayout) rootView.findViewById(R.id.notification_rl);
        cancelButton.setOnClickListener(this);
        lookButton.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    /**
     * Cancels any running slide so that a repeated show starts again from -500 px and moves to 0
     * over 500 ms.
     */
    private void startSlideAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        animator = ObjectAnimator.ofFloat(rootView, "translationY", new float[]{-500.0F, 0.0F});
        animator.setDuration(500L);
        animator.start();
    }

    @Override
    public void onClick(View v) {
        // Cancel hangs up with result code 2 before hiding.
        if (v.getId() == R.id.cancel_btn) {
            hangUpCall(2);
            dismiss();
        } else {
            // Type 3, 4 and 7 extension messages open their matching screen. Other extension types
            // only dismiss. Plain messages open the chat target with whichever user info was
            // found.
            if (message.getContent() instanceof ExtentionMessage) {
                if (((ExtentionMessage) message.getContent()).getType() == 3) {
                    BeautyVisitedListActivity.launch(sfApplication.getAppContext());
                } else if (((ExtentionMessage) message.getContent()).getType() == 4) {
                    MainActivity.startWithFakeCall(activity, fakeCallValue);
                } else if (((ExtentionMessage) message.getContent()).getType() == 7) {
                    MainActivity.startWithVoip(activity, voipBean);
                }
            } else {
                NotificationHelper.openMessageTarget(rongUserInfo, imUserInfo, message);
            }
            dismiss();
        }
    }

    /**
     * At most one branch posts a HangupEvent, because voipBean is non-null only for type 7
     * messages, while the first branch handles type 4.
     */
    private void hangUpCall(int result) {
        if (message != null && message.getContent() instanceof ExtentionMessage) {
            ExtentionMessage extentionMessage = (ExtentionMessage) message.getContent();
            if (extentionMessage.getType() == 4) {
                NotificationManager nm = (NotificationManager) sfApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // The system notification id is the sender id parsed as an integer, so this path
                // expects a numeric sender id.
                nm.cancel(Integer.valueOf(senderUserId));
                // Parses the payload again instead of reading fakeCallValue, and records a video
                // call only when parsing succeeds.
                ExtentionValue.FakeCallValueBean bean = ExtentionValue.parse(extentionMessage.getMsgInfo(), ExtentionValue.FakeCallValueBean.class);
                if (bean != null) {
                    CallHelper.insertCallRecord(bean.getBeautyUid(), VoipConstants.CallMediaType.VIDEO.getValue(), result, 0, 0);
                }
                sfApplication.postEvent(new HangupEvent());
            }
        }
        if (voipBean != null) {
            CallHelper.refuseCall(voipBean);
            CallHelper.insertCallRecord(voipBean.getTarget_uid(), voipBean.getChat_type(), result, 0, 0);
            sfApplication.postEvent(new HangupEvent());
        }
    }

    /**
     * Cancels first, so at most one hide is ever pending.
     */
    private void scheduleAutoHide(long delay) {
        cancelTimers();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        timer.schedule(timerTask, delay);
    }

    private void cancelTimers() {
        // Also drops a hide that the timer already posted but the Handler has not yet handled.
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
     * Stops the pending hide and drops the activity reference. The banner view stays attached to
     * the window.
     */
    public void release() {
        cancelTimers();
        activity = null;
    }
}
