/*
 * Shows and opens notifications for incoming chat messages and push messages. One process-wide
 * instance, built from the first context passed to getInstance, keeps a single reused
 * NotificationCompat.Builder and the ids of the notifications it posted, and each getInstance call
 * re-reads the push2sound preference. showMessageNotification and showPushNotification turn their
 * input into a title, a summary and an optional ExtentionMessage, then pass them to
 * postNotification, which posts a notification whose tap broadcasts to NotifyReceiver. The static
 * openMessageTarget and openPushTarget cancel all notifications and start the screen that matches
 * a message.
 */
package com.zenvidor.hongyan.android.utils.request;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.activity.PermissionActivity;
import com.zenvidor.hongyan.android.application.NotifyReceiver;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.detail.BeautyVisitedListActivity;
import com.zenvidor.hongyan.android.function.message.SystemMessageActivity;
import com.zenvidor.hongyan.android.function.message.bean.ExtentionValue;
import com.zenvidor.hongyan.android.function.message.bean.HongyanImUserInfo;
import com.zenvidor.hongyan.android.function.message.provide.ExtentionMessage;
import com.zenvidor.hongyan.android.function.message.provide.OneSystemMessage;
import com.zenvidor.hongyan.android.function.message.provide.TwoSystemMessage;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.zenvidor.hongyan.android.utils.MessageSummary;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ToastUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.push.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile NotificationHelper instance;
    public NotificationManager notificationManager;
    /**
     * One builder is reused for every notification, so settings from an earlier call stay unless
     * overwritten; postNotification sets title, text, intent and defaults each time.
     */
    public NotificationCompat.Builder builder;
    private Context context;
    /**
     * Holds one id per sender, with duplicates skipped, so its size is the number of distinct
     * senders since the last clearNotifications.
     */
    private List<Integer> notificationIds = new ArrayList<Integer>();
    private boolean soundEnabled;

    /**
     * This context is stored and used for every later intent, string and preference lookup;
     * contexts passed to later getInstance calls are used only to read the sound preference.
     */
    private NotificationHelper(Context context) {
        notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        initBuilder(context);
        this.context = context;
    }

    /**
     * Only the first caller's context builds the instance. The sound flag is refreshed on every
     * call, outside the lock, so a preference change applies from the next getInstance; it
     * defaults to enabled.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper(context);
                }
            }
        }
        instance.soundEnabled = PreferenceHelper.getInstance(context).getBoolean(
                "push2sound", true);
        return instance;
    }

    private void initBuilder(Context context) {
        builder = new NotificationCompat.Builder(context);
    }

    /**
     * Cancels through the manager captured at construction, then empties the list, while
     * cancelNotifications cancels the same ids but keeps the list.
     */
    public void clearNotifications() {
        if (notificationIds.size() > 0) {
            for (int i = 0; i < notificationIds.size(); i++) {
                int notify = notificationIds.get(i);
                notificationManager.cancel(notify);
            }
            notificationIds.clear();
        }
    }

    public void showMessageNotification(Message message, UserInfo userInfo) {
        // The sender id is the fallback title when userInfo or its name is missing.
        String title = message.getSenderUserId();
        if (userInfo != null && userInfo.getName() != null) {
            title = userInfo.getName();
        }
        String content = MessageSummary.summarize(message);
        boolean isExtentionMessage = false;
        ExtentionMessage extentionMessage = null;
        // Only ExtentionMessage content is forwarded; any other content is posted with a null
        // extension.
        if (message.getContent() instanceof ExtentionMessage) {
            isExtentionMessage = true;
            extentionMessage = ((ExtentionMessage) message.getContent());
        }
        // The conversation type name is lower-cased before it goes into the intent, and the
        // portrait URL is null when userInfo or its URI is missing.
        postNotification(message.getSenderUserId(), title, content,
                message.getConversationType().getName().toLowerCase(), userInfo == null || userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString(),
                message.getReceivedTime(), isExtentionMessage, extentionMessage);
    }

    public void showPushNotification(PushNotificationMessage message, UserInfo userInfo) {
        String title = message.getSenderId();
        if (userInfo != null && userInfo.getName() != null) {
            title = userInfo.getName();
        }
        String content = MessageSummary.summarizePush(message);
        boolean isExtentionMessage = false;
        ExtentionMessage extentionMessage = null;

        // Here an extension is recognised by the object name "HY:extention" rather than by content
        // type, and is rebuilt from the pushData JSON.
        if (message.getObjectName().equals("HY:extention")) {
            isExtentionMessage = true;
            // isExtentionMessage stays true even when pushData is empty, lacks type or msgInfo, or
            // fails to parse; the extentionMessage extra is then put as null.
            if (!TextUtils.isEmpty(message.getPushData())) {
                try {
                    JSONObject jsonObject = new JSONObject(message.getPushData());
                    if (jsonObject.has("type") && jsonObject.has("msgInfo")) {
                        // optInt yields 0 when type is not numeric; msgInfo must be a JSON object,
                        // otherwise getJSONObject throws and the catch only logs it.
                        int type = jsonObject.optInt("type");
                        JSONObject entityJson = jsonObject.getJSONObject("msgInfo");
                        extentionMessage = new ExtentionMessage(type, entityJson.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        postNotification(message.getSenderId(), title, content,
                message.getConversationType().getName().toLowerCase(), userInfo == null || userInfo.getPortraitUri() == null ? null : userInfo.getPortraitUri().toString(),
                message.getReceivedTime(), isExtentionMessage, extentionMessage);
    }

    private void postNotification(String sendUserId, String title, String content,
                                  String type, String url, long receivedTime, boolean isExtentionMessage, ExtentionMessage extentionMessage) {
        // Every notification of the app is cancelled before posting, so only the newest message
        // notification remains.
        NotificationManager notificationManager1 = (NotificationManager) sfApplication.getAppContext().getSystemService(context.NOTIFICATION_SERVICE);
        notificationManager1.cancelAll();
        Log.i("jdoe", "sendUserId:" + sendUserId + " isExtentionMessage：" + isExtentionMessage);

        Intent intent = new Intent(context, NotifyReceiver.class);
        intent.putExtra("targetId", sendUserId);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isNotify", true);
        intent.putExtra("isExtentionMessage", isExtentionMessage);
        if (isExtentionMessage) {
            intent.putExtra("extentionMessage", extentionMessage);
        }
        // Using the current time as the request code keeps each PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one that is still
        // pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The title is always the app name and the text is title:summary, e.g. title T and summary
        // S give "T:S".
        builder.setAutoCancel(true).setWhen(receivedTime)
                .setPriority(Notification.PRIORITY_DEFAULT).setSmallIcon(R.drawable.hongyan_icon)
                .setColor(ResourceUtils.getColor(R.color.title_bar_background))
                .setContentIntent(pendingIntent).setContentTitle(context.getString(R.string.app_name)).setContentText(
                title + ":" + content).setTicker(
                ResourceUtils.getString(R.string.app_name) + ResourceUtils.getString(R.string.str_msg));

        // For an extension of type 9 the text is the summary alone, without the sender prefix.
        if (isExtentionMessage && extentionMessage != null && extentionMessage.getType() == 9) {
            builder.setContentText(
                    content);
        }

        // setDefaults(0) turns off all default sound, vibration and light.
        if (soundEnabled) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else {
            builder.setDefaults(0);
        }

        // The sender id doubles as the notification id, so it must be a decimal int string or
        // parseInt throws NumberFormatException; notifications from one sender share an id and
        // replace each other.
        int notificationId = Integer.parseInt(sendUserId);
        if (!notificationIds.contains(notificationId)) {
            notificationIds.add(notificationId);
        }

        notificationManager1.notify(notificationId, builder.build());
        PreferenceHelper sp = PreferenceHelper.getInstance(context);
        // Vibration runs for 1000 ms through ToastUtils when push2vibrate is on (default true),
        // apart from the notification's own defaults.
        if (sp.getBoolean("push2vibrate", true)) {
            ToastUtils.vibrate(context, 1000L);
        }
    }

    /**
     * Leaves the id list intact, unlike clearNotifications.
     */
    public void cancelNotifications() {
        for (Integer id : notificationIds) {
            notificationManager.cancel(id);
        }
    }

    /**
     * Static: it works through sfApplication's application context and never touches the
     * singleton's fields.
     */
    public static void openMessageTarget(UserInfo userInfo, HongyanImUserInfo chatUset, Message rongMsg) {
        NotificationManager notificationManager1 = (NotificationManager) sfApplication.getAppContext().getSystemService(sfApplication.getAppContext().NOTIFICATION_SERVICE);
        notificationManager1.cancelAll();
        // The nickname prefers userInfo over chatUset and stays empty when both are null; only the
        // private conversation branch uses it.
        String userNick = "";
        if (userInfo != null) {
            userNick = userInfo.getName();
        } else if (chatUset != null) {
            userNick = chatUset.getNickname();
        }
        // Routing order: system message types first, then extension types, and otherwise a private
        // conversation with the sender. Extension types other than 3 and 4 open nothing.
        if (rongMsg.getContent() instanceof OneSystemMessage || rongMsg.getContent() instanceof TwoSystemMessage) {
            SystemMessageActivity.launch(sfApplication.getAppContext(), rongMsg.getTargetId());
        } else if (rongMsg.getContent() instanceof ExtentionMessage) {
            ExtentionMessage value = ((ExtentionMessage) rongMsg.getContent());
            int type = ((ExtentionMessage) rongMsg.getContent()).getType();
            if (type == 3) {
                BeautyVisitedListActivity.launch(sfApplication.getAppContext());
            } else if (type == 4) {
                ExtentionValue.FakeCallValueBean extentionMessageBean = ExtentionValue.fromJson(value.getMsgInfo(), ExtentionValue.FakeCallValueBean.class);
                // When fromJson returns null, nothing is opened.
                if (extentionMessageBean == null) {
                    return;
                }
                MainActivity.startWithFakeCall(sfApplication.getAppContext(), extentionMessageBean);
            }
        } else {
            sfApplication.getInstance().openConversation(sfApplication.getAppContext(), Conversation.ConversationType.PRIVATE, rongMsg.getSenderUserId(), userNick);
        }
    }

    public static void openPushTarget(UserInfo userInfo, HongyanImUserInfo chatUset, PushNotificationMessage notificationMessage) {
        NotificationManager notificationManager1 = (NotificationManager) sfApplication.getAppContext().getSystemService(sfApplication.getAppContext().NOTIFICATION_SERVICE);
        notificationManager1.cancelAll();
        String userNick = "";
        // The url prefers the userInfo portrait and stays empty when userInfo has no portrait,
        // even if chatUset has a header.
        String url = "";
        if (userInfo != null) {
            userNick = userInfo.getName();
            if (userInfo.getPortraitUri() != null) {
                url = userInfo.getPortraitUri().toString();
            }
        } else if (chatUset != null) {
            userNick = chatUset.getNickname();
            url = chatUset.getHeader();
        }
        String sendUserId = notificationMessage.getSenderId();
        Intent rongMsgNotIfyIntent = new Intent(sfApplication.getAppContext(), PermissionActivity.class);
        rongMsgNotIfyIntent.putExtra("targetId", sendUserId);
        rongMsgNotIfyIntent.putExtra("type", notificationMessage.getConversationType().getName().toLowerCase());
        rongMsgNotIfyIntent.putExtra("url", url);
        rongMsgNotIfyIntent.putExtra("title", userNick);
        rongMsgNotIfyIntent.putExtra("isNotify", true);

        // Extension extras are added only when pushData has a type; type 4 with msgInfo also
        // attaches the parsed bean, which may be null.
        if (notificationMessage.getObjectName().equals("HY:extention") && !TextUtils.isEmpty(notificationMessage.getPushData())) {
            try {
                JSONObject jsonObject = new JSONObject(notificationMessage.getPushData());
                if (jsonObject.has("type")) {
                    int type = jsonObject.optInt("type");
                    rongMsgNotIfyIntent.putExtra("isExtentionMessage", true);
                    rongMsgNotIfyIntent.putExtra("extentionMessageType", type);
                    if (type == 4) {
                        if (jsonObject.has("msgInfo")) {
                            ExtentionValue.FakeCallValueBean extentionMessageBean = ExtentionValue.fromJson(jsonObject.getJSONObject("msgInfo").toString(), ExtentionValue.FakeCallValueBean.class);
                            rongMsgNotIfyIntent.putExtra("fakeCallBean", extentionMessageBean);

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        rongMsgNotIfyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sfApplication.getAppContext().startActivity(rongMsgNotIfyIntent);
    }
}
