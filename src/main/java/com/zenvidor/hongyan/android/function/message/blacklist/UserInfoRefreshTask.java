/*
 * Refreshes cached IM user profiles from the server, then redraws a pending notification with the
 * fresh data. The constructor posts the ids as indexed fields with a callback that does nothing,
 * so the work happens in parseResponse. For each requested id found in the reply, it builds a
 * UserInfo from nickname and header, pushes it into the RongIM cache and shows the stored chat
 * message or push message. setMessage or setPushMessage must be called before the reply is parsed
 * for any notification to appear.
 */
package com.zenvidor.hongyan.android.function.message.blacklist;

import android.content.Context;
import android.net.Uri;

import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.request.NotificationHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.push.notification.PushNotificationMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoRefreshTask extends BaseRequest<String> {

    private Message message;
    private PushNotificationMessage pushMessage;
    private List<String> userIds;
    private Context context;

    public UserInfoRefreshTask(List<String> userIds, Context context) {
        super(ServerUrls.apiUrl("publicimshotinfo"), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(ApiError error) {
            }
        });
        this.userIds = userIds;
        this.context = context;
        init();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < userIds.size(); i++) {
            map.put("ids[" + i + "]", userIds.get(i));
        }
        return map;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setPushMessage(PushNotificationMessage pushMessage) {
        this.pushMessage = pushMessage;
    }

    @Override
    public String parseResponse(JSONObject response) {
        // The catch wraps the whole loop, so one id whose value is not a JSON object stops
        // processing of all later ids.
        try {
            for (int i = 0; i < userIds.size(); i++) {
                String userId = userIds.get(i);
                // Ids absent from the reply are skipped and get no cache refresh or notification.
                if (!response.has(userId)) {
                    continue;
                }
                JSONObject jsonObject = response.getJSONObject(userId);
                String nickname = jsonObject.optString("nickname");
                String header = jsonObject.optString("header");
                UserInfo userInfo = new UserInfo(userId, nickname, Uri.parse(header));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
                //刷新用户信息后再通知通知栏刷新显示
                if (message != null) {
                    // Clearing pushMessage makes the two kinds exclusive: once a chat message is
                    // set, it wins and no push notification is shown, even for later ids.
                    pushMessage = null;
                    NotificationHelper.getInstance(context).showMessageNotification(message, userInfo);
                }
                // With several ids in the reply, a notification is shown for each one that is
                // found.
                if (pushMessage != null) {
                    message = null;
                    NotificationHelper.getInstance(context).showPushNotification(pushMessage, userInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
