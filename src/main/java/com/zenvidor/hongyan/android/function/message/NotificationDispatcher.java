/*
 * Routes incoming Rong IM messages and push messages to in-app events, to a floating popup or
 * notification activity, and to system notifications. Messages that arrive while the screen is
 * unlocked and the app is in the foreground become events posted through sfApplication. In other
 * cases, VIP accounts go straight to the locked-screen path, while other accounts first ask
 * BeautyIdCache about the sender and continue only when it reports the sender is not a beauty. The
 * floating flag is cleared as soon as it is read. System notifications follow only when the
 * isMsgReply preference is on.
 */
package com.zenvidor.hongyan.android.function.message;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenvidor.hongyan.android.activity.ActivityStack;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.message.bean.MessageHolder;
import com.zenvidor.hongyan.android.function.message.bean.MessageWrapper;
import com.zenvidor.hongyan.android.function.message.blacklist.UserInfoRefreshTask;
import com.zenvidor.hongyan.android.function.message.provide.ExtentionMessage;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.request.NotificationHelper;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知的统一分发器。
 * 未锁屏且在前台时，直接在App内部显示通知；
 * 否则VIP直接提醒，非VIP先检查发送者ID后再提醒。
 */

public class NotificationDispatcher {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile NotificationDispatcher instance;
    /**
     * Holds the application context, so the singleton does not keep an activity alive.
     */
    private Context context;

    private NotificationDispatcher() {
        context = sfApplication.getAppContext();
    }

    public static NotificationDispatcher getInstance() {
        if (instance == null) {
            synchronized (NotificationDispatcher.class) {
                if (instance == null) {
                    instance = new NotificationDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 收到消息调用此方法
     */
    public void onMessageReceived(Message message) {
        boolean isInBackground = sfApplication.getInstance().isInBackground();
        // Takes the locked-screen route when notifications are suppressed or the app is in the
        // background. Otherwise the message is posted as an in-app event.
        if (isNotificationSuppressed() || isInBackground) {
            if (AccountManager.getInstance().isPurchasedVip()) {
                showWhenScreenLocked(message);
            } else {
                // For non-VIP accounts the message is shown only from this callback. In that case
                // the sender is added to the cache before showing.
                BeautyIdCache.getInstance(context).checkBeauty(message.getSenderUserId(), new BeautyIdCache.ResultCallback() {
                    @Override
                    public void onResult(String senderUserId, boolean isBeauty) {
                        if (!isBeauty) {
                            BeautyIdCache.getInstance(context).addBeauties(senderUserId);
                            showWhenScreenLocked(message);
                        }
                    }
                });
            }
        } else {
            // Type 9 extension messages are wrapped as a flagged MessageWrapper. Every other
            // message goes out as a MessageHolder.
            if (message.getContent() instanceof ExtentionMessage && ((ExtentionMessage) message.getContent()).getType() == 9) {
                // 扩展消息
                postExtensionNotification(message);
            } else {
                // 普通消息
                postNormalNotification(message);
            }
        }
    }

    /**
     * 推送消息
     */
    public void onPushReceived(PushNotificationMessage message) {
        // The push path does not check lock or background state. Only the VIP status and the
        // beauty check decide whether the push is shown.
        if (AccountManager.getInstance().isVipPurchased()) {
            showPushNotification(message);
        } else {
            BeautyIdCache.getInstance(context).checkBeauty(message.getSenderId(), new BeautyIdCache.ResultCallback() {
                @Override
                public void onResult(String senderId, boolean isBeauty) {
                    if (!isBeauty) {
                        BeautyIdCache.getInstance(context).addBeauties(senderId);
                        showPushNotification(message);
                    }
                }
            });
        }
    }

    private void postNormalNotification(Message message) {
        MessageHolder eventMessage = new MessageHolder();
        eventMessage.setMessage(message);
        sfApplication.postEvent(eventMessage);
    }

    private void postExtensionNotification(Message message) {
        MessageWrapper wrapper = new MessageWrapper();
        wrapper.setMessage(message);
        wrapper.setFlag(true);
        // The tag is the conversation target id rather than the sender id.
        wrapper.setTag(message.getTargetId());
        sfApplication.postEvent(wrapper);
    }

    private void showWhenScreenLocked(final Message message) {
        // Re-evaluates the state when it runs, which for non-VIP senders is after the cache
        // callback. If the app is by then in the foreground and unlocked, the message falls back
        // to in-app events.
        boolean isNotificationSuppressed = isNotificationSuppressed();
        boolean isInBackground = sfApplication.getInstance().isInBackground();
        if (isNotificationSuppressed || isInBackground) {
            boolean isFloating = ToastUtils.isFloatingEnabled(context);
            // The flag is cleared right after it is read, so it affects only this one
            // notification.
            ToastUtils.clearFloatingFlag(context);
            if (isFloating) {
                sfApplication.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("notify", "不是锁屏，悬浮");
                        CallNotificationPopup.getInstance().showRongMessage(message);
                    }
                });
            } else {
                Log.i("notify", "不是锁屏，不是悬浮");
                NotVipNotificationActivity.launch(message);
            }
            // Runs for both floating and non-floating display, passing the message and no push.
            fetchSenderAndNotify(message, null);
        } else {
            if (message.getContent() instanceof ExtentionMessage && ((ExtentionMessage) message.getContent()).getType() == 9) {
                // 扩展消息
                postExtensionNotification(message);
            } else {
                // 普通消息
                postNormalNotification(message);
            }
        }
    }

    private void showPushNotification(final PushNotificationMessage message) {
        boolean isFloating = ToastUtils.isFloatingEnabled(context);
        ToastUtils.clearFloatingFlag(context);
        if (isFloating) {
            sfApplication.postToMain(new Runnable() {
                @Override
                public void run() {
                    CallNotificationPopup.getInstance().showPushMessage(message);
                }
            });
        } else {
            NotVipNotificationActivity.launch(message);
        }
        // Runs for both floating and non-floating display, passing the push and no message.
        fetchSenderAndNotify(null, message);
    }

    private void fetchSenderAndNotify(Message message, PushNotificationMessage pushMessage) {
        // The preference defaults to true, so notifications are shown unless the key was saved as
        // false.
        if (PreferenceHelper.getInstance(context).getBoolean("isMsgReply", true)) {
            String userId;
            // Callers pass exactly one non-null argument. The Rong message takes precedence when
            // both are given.
            if (message != null) {
                userId = message.getSenderUserId();
            } else {
                userId = pushMessage.getSenderId();
            }
            UserInfo userInfo = RongContext.getInstance().getUserInfoFromCache(userId);
            if (userInfo == null) {
                // An empty sender id yields no lookup and no notification. Otherwise a refresh
                // task is given the single id together with whichever message arrived.
                if (!TextUtils.isEmpty(userId)) {
                    List<String> strings = new ArrayList<>();
                    strings.add(userId);
                    UserInfoRefreshTask poster = new UserInfoRefreshTask(strings, context);
                    if (message != null) {
                        poster.setMessage(message);
                    } else {
                        poster.setPushMessage(pushMessage);
                    }
                    poster.execute();
                }
            } else {
                // With cached user info, the system notification is shown immediately.
                if (message != null) {
                    NotificationHelper.getInstance(context).showMessageNotification(message, userInfo);
                } else {
                    NotificationHelper.getInstance(context).showPushNotification(pushMessage, userInfo);
                }
            }
        }
    }

    private boolean isNotificationSuppressed() {
        // The keyguard state is the result unless one of the two notification activities is on
        // top. In that case the method returns true even when the screen is unlocked, so new
        // messages keep going to the locked-screen route.
        boolean shouldShow = ToastUtils.isKeyguardLocked(context);
        Activity topActivity = ActivityStack.getInstance().getCurrentActivity();
        if (topActivity instanceof NotVipNotificationActivity
                || topActivity instanceof LockedMsgNotificationActivity) {
            return true;
        }
        return shouldShow;
    }

}
