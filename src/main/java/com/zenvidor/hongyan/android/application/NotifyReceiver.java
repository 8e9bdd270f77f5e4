/*
 * Turns a notification broadcast into navigation. If the IM client is not connected, the whole
 * intent is forwarded to PermissionActivity. Otherwise the payload decides the screen. Extension
 * payloads use their type: 3 opens the visitor list, 4 starts MainActivity with a fake call, 9
 * opens a private conversation with the user named in the parsed bean. Plain payloads open a
 * private conversation with targetId, titled by the "title" extra.
 */
package com.zenvidor.hongyan.android.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvidor.hongyan.android.activity.MainActivity;
import com.zenvidor.hongyan.android.activity.PermissionActivity;
import com.zenvidor.hongyan.android.function.detail.BeautyVisitedListActivity;
import com.zenvidor.hongyan.android.function.message.bean.ExtentionValue;
import com.zenvidor.hongyan.android.function.message.provide.ExtentionMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 接收推送广播
 */

public class NotifyReceiver extends BroadcastReceiver {

    /**
     * 接收到推送消息
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //判断应用的连接状态,未连接时转交给PermissionActivity
        if (!RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            // Re-targets the received intent itself, so all of its extras reach PermissionActivity
            // unchanged. NEW_TASK is needed because a receiver's context is not an Activity.
            intent.setClass(context, PermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {

            //扩展类型的推送消息
            if (intent.getBooleanExtra("isExtentionMessage", false)) {
                // A missing parcelable opens nothing. Extension types other than 3, 4 and 9 are
                // also ignored.
                ExtentionMessage extentionMessage = intent.getParcelableExtra("extentionMessage");
                if (extentionMessage != null) {
                    if (extentionMessage.getType() == 3) {
                        //异性查看我的信息推送
                        BeautyVisitedListActivity.launch(sfApplication.getAppContext());
                    } else if (extentionMessage.getType() == 4) {
                        //异性假呼叫
                        ExtentionValue.FakeCallValueBean callValueBean = ExtentionValue.parse(extentionMessage.getMsgInfo(), ExtentionValue.FakeCallValueBean.class);
                        MainActivity.startWithFakeCall(sfApplication.getAppContext(), callValueBean);
                    } else if (extentionMessage.getType() == 9) {
                        ExtentionValue.WakeUpOrOnlineValueBean onlineValueBean = ExtentionValue.parse(extentionMessage.getMsgInfo(), ExtentionValue.WakeUpOrOnlineValueBean.class);
                        sfApplication.getInstance().openConversation(context, Conversation.ConversationType.PRIVATE, onlineValueBean.getBeautyId(), onlineValueBean.getNickName());
                    }
                }
            }
            //处理普通的消息推送
            else {
                //取出来targetId,标示消息发送者的id
                String targetId = intent.getStringExtra("targetId");
                String icon = intent.getStringExtra("url");
                String title = intent.getStringExtra("title");
                // targetId and title are passed through as is, so if either extra is absent it
                // arrives as null.
                sfApplication.getInstance().openConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
            }
        }
    }
}
