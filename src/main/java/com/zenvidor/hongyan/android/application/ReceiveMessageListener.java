/*
 * Handles every incoming IM message. First it updates a per-sender receive tally in the local
 * database for text, image and voice content. It then fans the message out as application events
 * or to managers, according to conversation type, content class and object name. The checks run in
 * sequence, so one message can trigger several of them. Messages named HY:beautylivestartmessage
 * are tallied but otherwise ignored, and a ban message returns before the object-name dispatch.
 * The listener returns true on every path.
 */
package com.zenvidor.hongyan.android.application;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.zenvidor.hongyan.android.call.CallLauncher;
import com.zenvidor.hongyan.android.common.MessageCarrier;
import com.zenvidor.hongyan.android.common.MessageHolder;
import com.zenvidor.hongyan.android.common.MessageCounter;
import com.zenvidor.hongyan.android.common.MessageWrapper;
import com.zenvidor.hongyan.android.db.ConversationRecord;
import com.zenvidor.hongyan.android.db.CallRecordManager;
import com.zenvidor.hongyan.android.db.CursorCallback;
import com.zenvidor.hongyan.android.db.DbOperationCallback;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.message.NotificationDispatcher;
import com.zenvidor.hongyan.android.function.message.bean.ExtentionValue;
import com.zenvidor.hongyan.android.function.message.provide.BanaccountMessage;
import com.zenvidor.hongyan.android.function.message.provide.BeautyCallInvitationMessage;
import com.zenvidor.hongyan.android.function.message.provide.CallInvitationMessage;
import com.zenvidor.hongyan.android.function.message.provide.ExtentionMessage;
import com.zenvidor.hongyan.android.function.message.provide.LiftBanMessage;
import com.zenvidor.hongyan.android.function.message.provide.UpgradeMessage;
import com.zenvidor.hongyan.android.function.plugin.report.PluginInstallReporter;
import com.zenvidor.hongyan.android.function.voicechat.message.FamilyBadgeUpgradeMessage;
import com.zenvidor.hongyan.android.function.voicechat.message.RedEnvelopePrepareMessage;
import com.zenvidor.hongyan.android.function.voip.VoipConstants;
import com.zenvidor.hongyan.android.function.voip.VoipManager;
import com.zenvidor.hongyan.android.function.voip.bean.HangupMessageBean;
import com.zenvidor.hongyan.android.function.voip.CallProxy;
import com.zenvidor.hongyan.android.prefs.PreferenceHelper;
import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class ReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {


    @Override
    public boolean onReceived(Message message, int i) {

        //实现消息接收的监听,每当收到消息,message就是ui接收到消息对象,message.content就是消息
        Log.i("mzh", "收到消息 message:" + message.getContent().toString() + ",conversationType:" + message.getConversationType());
        // Runs before every filter below, so the tally is updated however the message is routed
        // afterwards.
        updateReceiveCount(message);
        if (!message.getObjectName().equals("HY:beautylivestartmessage")) {
            // Only plain text from sender "1000" in a private chat posts a MessageCounter with
            // count 1. The new-fans branch further down posts a MessageCounter with no fields set.
            if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE) && message.getSenderUserId().equals("1000") && message.getContent() instanceof TextMessage) {
                MessageCounter messageCounter = new MessageCounter();
                messageCounter.setCount(1);
                messageCounter.setMessage(message);
                sfApplication.postEvent(messageCounter);
            }

            if (message.getConversationType().equals(Conversation.ConversationType.SYSTEM)) {
                MessageCarrier carrier = new MessageCarrier();
                carrier.setMessage(message);
                sfApplication.postEvent(carrier);
            }

            // Gift messages in private chats are posted inside a MessageWrapper. Chat-room
            // messages use the same wrapper type later, but are handed to ChatRoomManager instead
            // of being posted.
            if (message.getConversationType().equals(Conversation.ConversationType.PRIVATE) && message.getObjectName().equals("HY:callGift")) {
                com.zenvidor.hongyan.android.common.MessageWrapper messageWrapper = new com.zenvidor.hongyan.android.common.MessageWrapper();
                messageWrapper.setMessage(message);
                sfApplication.postEvent(messageWrapper);
            }

            // Both invitation kinds save a call record for the current uid and the sender's target
            // id, passing the constant 1 and the invitation's call type.
            if (message.getContent() instanceof CallInvitationMessage) {
                CallInvitationMessage callInvitationMessage = (CallInvitationMessage) message.getContent();
                CallRecordManager.getInstance().saveCallRecord(AccountManager.getInstance().getAccountInfo().getUid(), message.getTargetId(), 1, callInvitationMessage.getCallType());
            }
            if (message.getContent() instanceof BeautyCallInvitationMessage) {
                BeautyCallInvitationMessage beautyCallInvitationMessage = (BeautyCallInvitationMessage) message.getContent();
                CallRecordManager.getInstance().saveCallRecord(AccountManager.getInstance().getAccountInfo().getUid(), message.getTargetId(), 1, beautyCallInvitationMessage.getCallType());
            }

            // Upgrade, lift-ban and ban content exclude each other. Only the ban branch returns,
            // which skips the object-name dispatch below.
            if (message.getContent() instanceof UpgradeMessage) {
                UpgradeMessage upgradeMessage = (UpgradeMessage) message.getContent();
                AccountManager.getInstance().setLevel(upgradeMessage.getLevel());
                sfApplication.postEvent(upgradeMessage);
            } else if (message.getContent() instanceof LiftBanMessage) {
                com.zenvidor.hongyan.android.common.MessageHolder holder = new com.zenvidor.hongyan.android.common.MessageHolder();
                holder.setMessage(message);
                sfApplication.postEvent(holder);
            } else if (message.getContent() instanceof BanaccountMessage) {
                sfApplication.postEvent((BanaccountMessage) message.getContent());
                return true;
            }

            if (message.getObjectName().equals("HY:newFansAdded")) {
                //累加新粉丝数
                sfApplication.getInstance().preferences.putInt("new_fans_num", sfApplication.getInstance().preferences.getInt("new_fans_num", 0) + 1);
                sfApplication.getInstance().preferences.commit();
                sfApplication.postEvent(new MessageCounter());
            } else if (message.getObjectName().equals("HY:extention")) {
                // The cast assumes every HY:extention message decodes to ExtentionMessage; any
                // other content would throw ClassCastException here.
                ExtentionMessage msg = (ExtentionMessage) message.getContent();
                if (msg.getType() == 2) {
                    //推送更新svip
                    AccountManager.getInstance().setSvip(1);
                } else if (msg.getType() == 3 || msg.getType() == 9 || msg.getType() == 7) {
                    {
                        Log.i("mzh", "MyReceiver....");
                        NotificationDispatcher.getInstance().onMessageReceived(message);
                    }
                } else if (msg.getType() == 4) {
                    //异性假呼叫视频
                    if (sfApplication.initialized && AccountManager.getInstance().getAccountInfo().isVip()) {
                        //未上报过插件安装状态时上报
                        if (!PreferenceHelper.get(sfApplication.getAppContext(), "preference_settings", Context.MODE_PRIVATE).getBoolean("has_upload_install_plugin_status" + AccountManager.getInstance().getAccountInfo().getUid(), false)) {
                            PluginInstallReporter.report(sfApplication.getAppContext());
                        }
                    } else if (!VoipManager.getInstance().isInCall()) {
                        ExtentionValue.FakeCallValueBean callValueBean = ExtentionValue.parse(msg.getMsgInfo(), ExtentionValue.FakeCallValueBean.class);
                        NotificationDispatcher.getInstance().onMessageReceived(message);
                        sfApplication.postEvent(callValueBean);
                    }
                } else if (msg.getType() == 6) {
                    //后台强制结束通话
                    ExtentionValue.ForceEndCallValueBean endCallValueBean = ExtentionValue.parse(msg.getMsgInfo(), ExtentionValue.ForceEndCallValueBean.class);
                    CallLauncher.forceCloseCall(sfApplication.getAppContext(), endCallValueBean.getChannelID(), endCallValueBean.getChannelTime(), endCallValueBean.getReason());
                } else if (msg.getType() == 5) {
                    //判读当前用户是否是在线状态
                    if (VoipManager.getInstance().getUserStatus().isOnline() != 1) {
                        CallLauncher.setCallFlag(false);
                    }
                } else if (msg.getType() == 8) {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    HangupMessageBean messageBean = gson.fromJson(msg.getMsgInfo(), HangupMessageBean.class);
                    // A hangup ends the call only when the reason is REASON_HANGUP and it names
                    // the channel currently in use. A hangup for another channel, or one that
                    // arrives while no channel is active, is ignored.
                    if (messageBean.getReason() == HangupMessageBean.REASON_HANGUP) {
                        if (VoipManager.getInstance().getCurrentChannel() != null && VoipManager.getInstance().getCurrentChannel().getChannel_name().equals(messageBean.getChannel_name())) {
                            //处理远端挂断的消息
                            CallProxy.getInstance().onCallDisconnected(VoipConstants.CallAction.REMOTE_HANGUP);
                        }
                    }
                } else if (msg.getType() == 10) {
                    ExtentionValue.VipTipsValueBean valueBean = ExtentionValue.parse(msg.getMsgInfo(), ExtentionValue.VipTipsValueBean.class);
                    //提示会员价值
                    sfApplication.postEvent(valueBean);
                }

            } else {
                if (message.getContent() instanceof RedEnvelopePrepareMessage) {
                    //准备发红包
                    com.zenvidor.hongyan.android.function.message.model.CallRecord recordMessage = new com.zenvidor.hongyan.android.function.message.model.CallRecord();
                    RedEnvelopePrepareMessage redEnvelopeMessage = (RedEnvelopePrepareMessage) message.getContent();
                    recordMessage.type = redEnvelopeMessage.getStartTime();
                    recordMessage.duration = redEnvelopeMessage.getEndTime();
                    recordMessage.header = redEnvelopeMessage.getGiverName();
                    recordMessage.title = redEnvelopeMessage.getHeader();
                    recordMessage.count = redEnvelopeMessage.getRedEnvelopeID();
                    recordMessage.state = redEnvelopeMessage.getRoomID();
                    recordMessage.time = redEnvelopeMessage.getRoomName();
                    sfApplication.postEvent(recordMessage);
                }

                //如若发现是聊天室拦截前台显示
                if (message.getConversationType().equals(Conversation.ConversationType.CHATROOM) || (message.getContent() instanceof RedEnvelopePrepareMessage) || (message.getContent() instanceof FamilyBadgeUpgradeMessage)) {

                    com.zenvidor.hongyan.android.common.MessageWrapper messageWrapper = new com.zenvidor.hongyan.android.common.MessageWrapper();
                    messageWrapper.setMessage(message);
                    //消息实体交给聊天室模块处理
                    com.zenvidor.hongyan.android.function.voicechat.ChatRoomManager.getInstance().onMessageReceived(messageWrapper);
                } else {
                    //第一个参数为message,当前接收到的消息的实体;第二个参数为还未收到的消息总数
                    //i是剩余未拉取的消息数,只在<=0时才通知
                    if (i <= 0 && !message.getSenderUserId().equals("1000")) {
                        NotificationDispatcher.getInstance().onMessageReceived(message);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Keeps a tally per pair of current uid and sender for text, image and voice messages.
     * queryCount returns a cursor through the callback. When rows exist, each row's receive_count
     * is written back plus one, so a stored 7 becomes 8. When none exist, insertCounts is called
     * with 0, 1, 0 and no callback.
     */
    private void updateReceiveCount(final Message message) {
        if (message.getContent() instanceof TextMessage || message.getContent() instanceof ImageMessage || message.getContent() instanceof VoiceMessage) {
            final com.zenvidor.hongyan.android.db.LocalDbManager dbManager = sfApplication.getInstance().database;
            final String senderId = message.getSenderUserId();
            // The uid is captured when the message arrives, so the database callback uses the
            // account that was active at that moment.
            final String uid = AccountManager.getInstance().getAccountInfo().getUid();
            final CursorCallback cursorCallback = new CursorCallback() {
                @Override
                public void onCursor(Cursor cursor) {
                    if (cursor != null && cursor.getCount() != 0) {

                        try {
                            // Each matching row triggers its own asynchronous update with an empty
                            // result callback.
                            while (cursor.moveToNext()) {
                                int receiveCount = cursor.getInt(cursor.getColumnIndex("receive_count"));
                                int newReceiveCount = receiveCount + 1;
                                DbOperationCallback callback = new DbOperationCallback() {
                                    @Override
                                    public void onResult(ConversationRecord record, long messageCount) {
                                    }
                                };
                                dbManager.updateReceiveCount(uid, senderId, newReceiveCount, callback);
                            }
                        } catch (Exception e) {
                            cursor.close();
                        } finally {
                            cursor.close();
                        }
                    } else {
                        dbManager.insertCounts(uid, senderId, 0, 1, 0, null);
                    }
                }
            };
            dbManager.queryCount(uid, senderId, cursorCallback);
        }
    }

}
