/*
 * Filters Rong push notifications as they arrive. Chat-room pushes and three named custom object
 * names are dropped. Extension pushes are routed by the numeric "type" in their JSON push data.
 * All other pushes go to NotificationDispatcher unless the sender id is "1000". Both callbacks
 * return true on every path.
 */
package com.zenvidor.hongyan.android.application;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenvidor.hongyan.android.call.CallLauncher;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.message.NotificationDispatcher;
import com.zenvidor.hongyan.android.function.message.bean.ExtentionValue;
import com.zenvidor.hongyan.android.function.plugin.report.PluginInstallReporter;
import com.zenvidor.hongyan.android.function.voip.VoipManager;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;

import io.rong.imlib.model.Conversation;
import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云push的监听类
 */
public class MyReceivePushMessageReceiver extends PushMessageReceiver {
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage notificationMessage) {
        //过滤融云本身的聊天室push
        if (notificationMessage.getConversationType().equals(Conversation.ConversationType.CHATROOM)) {

        } else {
            String objName = notificationMessage.getObjectName();
            // Extension pushes are acted on only when push data is present and parses as JSON. An
            // empty payload means the push is silently dropped.
            if (objName.equals("HY:extention")) {
                if (!TextUtils.isEmpty(notificationMessage.getPushData())) {

                    try {
                        JSONObject jsonObject = new JSONObject(notificationMessage.getPushData());
                        // Both keys must be present; a push missing either is ignored. optInt
                        // yields 0 when "type" is missing or not numeric, and 0 matches none of
                        // the branches.
                        if (jsonObject.has("type") && jsonObject.has("msgInfo")) {
                            Log.i("mzh", "msgInfo is:" + jsonObject.getJSONObject("msgInfo").toString());
                            if (jsonObject.optInt("type") == 3) {
                                NotificationDispatcher.getInstance().onPushReceived(notificationMessage);
                            } else if (jsonObject.optInt("type") == 4) {
                                // Type 4 branch. For an initialized VIP account it only triggers
                                // the one-time plugin install report. For anyone else who is not
                                // in a call, msgInfo is parsed into a fake-call bean, a
                                // notification is dispatched, and the bean is posted as an event.
                                // A non-VIP in a call gets nothing.
                                if (sfApplication.initialized && AccountManager.getInstance().getAccountInfo().isVip()) {
                                    // The flag is stored per user by appending the uid to the key,
                                    // so uid 42 reads has_upload_install_plugin_status42. A
                                    // missing key defaults to false, which means the report is
                                    // sent.
                                    if (!PreferenceHelper.get(context, "preference_settings", Context.MODE_PRIVATE).getBoolean("has_upload_install_plugin_status" + AccountManager.getInstance().getAccountInfo().getUid(), false)) {
                                        PluginInstallReporter.report(context);
                                    }
                                } else if (!VoipManager.getInstance().isInCall()) {
                                    ExtentionValue.FakeCallValueBean callValueBean = ExtentionValue.parse(jsonObject.getJSONObject("msgInfo").toString(), ExtentionValue.FakeCallValueBean.class);
                                    NotificationDispatcher.getInstance().onPushReceived(notificationMessage);
                                    sfApplication.postEvent(callValueBean);
                                }
                            } else if (jsonObject.optInt("type") == 5) {
                                Logger.i("hhq", "wakeupMessage");
                                // Type 5 clears the call flag without checking the user's online
                                // status.
                                CallLauncher.setCallFlag(false);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed payload, or a msgInfo that is not a JSON object, ends here.
                        // The push is still reported as handled.
                        e.printStackTrace();
                    }
                }
            } else if (objName.equals("HY:newFansAdded")
                    || objName.equals("HY:banaccount")
                    || objName.equals("HY:beautylivestartmessage")) {

            } else {
                // Pushes from sender "1000" are never dispatched. Every other object name not
                // matched above is handed to NotificationDispatcher.
                if (!notificationMessage.getSenderId().equals("1000")) {
                    NotificationDispatcher.getInstance().onPushReceived(notificationMessage);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage notificationMessage) {
        // Clicks are reported as handled without any action here.
        return true;
    }
}
