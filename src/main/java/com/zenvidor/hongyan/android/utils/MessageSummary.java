package com.zenvidor.hongyan.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 通知、弹窗里显示的消息摘要
 */
public class MessageSummary {

    private MessageSummary() {
    }

    public static String summarize(Message message) {
        if (message == null) {
            return "";
        }
        return summarize(message.getContent());
    }

    private static String summarize(MessageContent content) {
        Context context = sfApplication.getAppContext();
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        if (content instanceof ImageMessage) {
            return context.getString(R.string.msg_summary_image);
        }
        if (content instanceof VoiceMessage) {
            return context.getString(R.string.msg_summary_voice);
        }
        return context.getString(R.string.msg_summary_default);
    }

    /**
     * 离线推送的摘要：推送自带的文字，没有时用通用摘要
     */
    public static String summarizePush(PushNotificationMessage message) {
        if (message != null && !TextUtils.isEmpty(message.getPushContent())) {
            return message.getPushContent();
        }
        return sfApplication.getAppContext().getString(R.string.msg_summary_default);
    }

    /**
     * 扩展消息（HY:extention）推送的 type，取不到时为 -1
     */
    public static int getPushType(PushNotificationMessage message) {
        if (message == null || TextUtils.isEmpty(message.getPushData())) {
            return -1;
        }
        try {
            return new JSONObject(message.getPushData()).optInt("type", -1);
        } catch (JSONException e) {
            return -1;
        }
    }

    /**
     * 应用在前台且未锁屏时才弹站内通知
     */
    public static boolean shouldNotify(Context context) {
        return !ToastUtils.isKeyguardLocked(context) && !ToastUtils.isAppInBackground(context);
    }
}
