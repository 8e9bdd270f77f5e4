/*
 * Static helpers that turn the end of a one-to-one voice or video call into chat-side effects.
 * finishCall removes the stored invite, inserts local RongIM messages describing how the call
 * ended, and may open a reward dialog. The other methods send gift, busy and hang-up messages to
 * the peer, or refuse an incoming invite and notify CallProxy. insertMessage calls write into the
 * local conversation, while sendMessage calls go to the peer. End-type integers are mapped through
 * CallAction.fromValue. The same grouping of actions, unanswered versus ended after connecting,
 * recurs in insertCallRecord, getCallResultText and isHangupType.
 */
package com.zenvidor.hongyan.android.function.voip;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.db.DbManager;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.gift.GiftBean;
import com.zenvidor.hongyan.android.function.message.provide.AudioAndVideoTipsMessage;
import com.zenvidor.hongyan.android.function.message.provide.ExtentionMessage;
import com.zenvidor.hongyan.android.function.message.provide.GiftMessage;
import com.zenvidor.hongyan.android.function.message.provide.VoiceOrVideoCallResultMessage;
import com.zenvidor.hongyan.android.function.plugin.view.EmptyDialogActivity;
import com.zenvidor.hongyan.android.function.voip.VoipConstants.CallAction;
import com.zenvidor.hongyan.android.function.voip.bean.DisconnectedBean;
import com.zenvidor.hongyan.android.function.voip.bean.HangupMessageBean;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.function.voip.request.HeartbeatRequest;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import org.json.JSONObject;

public class CallHelper {

    /**
     * Created when the class is first loaded, so it is bound to that thread's Looper;
     * sendHangupMessage uses it for the delayed RongIM send.
     */
    private static Handler handler = new Handler();

    /**
     * 通话结束时插入通话记录
     *
     */
    public static void finishCall(Context context, EndCallBean bean) {
        Logger.i("xyz", "endType is :" + bean.getEnd_type() + "media_type :" + bean.getMedia_type() + "callTotalTime:" + bean.getCall_totalTime() + "honey:" + bean.getHoney() + "call_type:" + bean.getCall_type());
        // An empty or null invite id skips the database delete, but the rest of the method still
        // runs.
        if (!TextUtils.isEmpty(bean.getInvite_id())) {
            DbManager.getInstance(context).deleteInvite(bean.getInvite_id());
        }
        // A free call needs both a positive limit and a positive talk time to get the
        // free-call-end notice, so one that never connected gets none. The notice is inserted with
        // targetId as sender, so it shows as coming from the peer.
        if (bean.getLimit_time() > 0 && bean.getCall_totalTime() > 0) {
            TextMessage msg = new TextMessage(ResourceUtils.getString(R.string.str_free_call_end));
            RongIM.getInstance()
                .insertMessage(Conversation.ConversationType.PRIVATE, bean.getTargetId(), bean.getTargetId(),
                               msg, null);
        }
        // Runs for every end type; insertCallRecord itself decides whether anything is written.
        insertCallRecord(bean.getTargetId(), bean.getMedia_type(), bean.getEnd_type(), bean.getCall_totalTime(),
                         bean.getHoney());
        // The reward dialog needs honey spent, a hang-up style end and a source other than quick
        // match. FORCE_CLOSE is not a hang-up type here, unlike in insertCallRecord. For example,
        // honey 20 with end type HANGUP on a normal call opens it, while the same call from
        // QUICK_MATCH does not.
        if (bean.getHoney() > 0 && isHangupType(bean.getEnd_type())
            && bean.getCallSourceId() != VoipConstants.CallSource.QUICK_MATCH.getValue())
        {
            // 需要显示蜜桃奖励dialog, 模拟点击空白dialog
            Intent intent = new Intent(context, EmptyDialogActivity.class);
            // EmptyDialogActivity receives type 2 plus the call details under these extra keys;
            // whatever reads the intent must use the same key strings.
            intent.putExtra("type", 2);
            intent.putExtra("targetId", bean.getTargetId());
            intent.putExtra("channel_id", bean.getChannel_id());
            intent.putExtra("channel_time", bean.getChannel_time());
            intent.putExtra("call_type", bean.getCall_type());
            intent.putExtra("end_type", bean.getEnd_type());
            intent.putExtra("call_totalTime", bean.getCall_totalTime());
            intent.putExtra("media_type", bean.getMedia_type());
            // NEW_TASK is required because the context passed in need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 以下 结束类型 为挂断通话
     */
    private static boolean isHangupType(int endType) {
        boolean isHangupType = false;
        CallAction callAction = CallAction.fromValue(endType);
        // True for the same seven actions as the ended-after-connecting branch of
        // insertCallRecord, minus FORCE_CLOSE; any other action, including every unanswered one,
        // yields false.
        switch (callAction) {
        case REMOTE_HANGUP:
        case HANGUP:
        case NETWORK_ERROR:
        case REMOTE_NETWORK_ERROR:
        case HANGUP_SYSTEM:
        case CHARGING_FAILURE:
        case INSUFFICIENT_BALANCE:
            isHangupType = true;
            break;
        default:
            break;
        }
        return isHangupType;
    }

    /**
     * 插入通话记录
     * @param mediaType CallMediaType
     * @param endType CallAction
     * @param duration 通话时常
     * @param fee 通话蜜桃花费
     */
    public static void insertCallRecord(String targetId, int mediaType, int endType, int duration, int fee) {
        // The end type picks one of two record styles: a result line for calls that never
        // connected, or a fee tip for calls that ended after connecting. Any other action writes
        // nothing.
        CallAction callAction = CallAction.fromValue(endType);
        switch (callAction) {
        case CANCEL:
        case REJECT:
        case NO_RESPONSE:
        case BUSY_LINE:
        case REMOTE_BUSY_LINE:
        case REMOTE_CANCEL:
        case REMOTE_REJECT:
        case REMOTE_NO_RESPONSE:
            //  语音通话结果信息
            VoiceOrVideoCallResultMessage msg = new VoiceOrVideoCallResultMessage(getCallResultText(endType, duration), mediaType);
            // Inserted with the own account's uid as sender, so the result line appears on the
            // user's side of the conversation.
            RongIM.getInstance()
                .insertMessage(Conversation.ConversationType.PRIVATE, targetId,
                               AccountManager.getInstance().getAccountInfo().getUid(), msg, null);

            // For every unanswered action whose raw value is neither 1 nor 2, a busy notice from
            // the peer is added as well.
            if (endType != 1 && endType != 2) {
                // 插入正在通话对方信息
                TextMessage txtMsg = new TextMessage(ResourceUtils.getString(R.string.str_busy_no_accept));
                RongIM.getInstance()
                    .insertMessage(Conversation.ConversationType.PRIVATE, targetId, targetId, txtMsg, null);
                // The busy notice is inserted with targetId as sender, so unread status is cleared
                // afterwards to keep it from counting as a new message.
                RongIM.getInstance()
                    .clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId, null);
            }
            break;
        case REMOTE_HANGUP:
        case HANGUP:
        case NETWORK_ERROR:
        case REMOTE_NETWORK_ERROR:
        case HANGUP_SYSTEM:
        case CHARGING_FAILURE:
        case INSUFFICIENT_BALANCE:
        case FORCE_CLOSE:
            // 只有通话时长大于0，且支付大于0 才插入消息
            if (duration > 0 && fee > 0) {
                // The fee is passed as text and the duration text comes from getCallResultText;
                // for example, fee 30 and duration 125 give "30" and "02:05".
                AudioAndVideoTipsMessage tipsMsg = new AudioAndVideoTipsMessage(String.valueOf(fee), mediaType,
                                                                                getCallResultText(endType, duration));
                RongIM.getInstance()
                    .insertMessage(Conversation.ConversationType.PRIVATE, targetId,
                                   AccountManager.getInstance().getAccountInfo().getUid(), tipsMsg, null);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 获取语音/视频通话结果描述
     */
    private static String getCallResultText(int endType, int duration) {
        // Stays null for actions outside both groups; insertCallRecord never calls this method for
        // those.
        String resultText = null;
        CallAction callAction = CallAction.fromValue(endType);
        switch (callAction) {
            case CANCEL:
                resultText = ResourceUtils.getString(R.string.str_call_cancel);
                break;
            case REJECT:
                resultText = ResourceUtils.getString(R.string.str_call_reject);
                break;
            case NO_RESPONSE:
            case BUSY_LINE:
                resultText = ResourceUtils.getString(R.string.rc_voip_mt_busy);
                break;
            case REMOTE_BUSY_LINE:
                resultText = ResourceUtils.getString(R.string.rc_voip_mt_busy);
                break;
            case REMOTE_CANCEL:
                resultText = ResourceUtils.getString(R.string.str_call_remote_cancel);
                break;
            case REMOTE_REJECT:
                resultText = ResourceUtils.getString(R.string.str_call_remote_reject);
                break;
            case REMOTE_NO_RESPONSE:
                resultText = ResourceUtils.getString(R.string.rc_voip_mt_busy);
                break;
            case REMOTE_HANGUP:
            case HANGUP:
            case NETWORK_ERROR:
            case REMOTE_NETWORK_ERROR:
            case HANGUP_SYSTEM:
            case CHARGING_FAILURE:
            case INSUFFICIENT_BALANCE:
            case FORCE_CLOSE:
                // For example, 3725 s gives 3725/3600 = 1, 125/60 = 2 and 5, so "1:02:05". Below
                // an hour the hour field is dropped and % 3600 has no effect, so 125 s gives
                // "02:05".
                if (duration >= 3600) {
                    resultText = String.format("%d:%02d:%02d",
                            duration / 3600, duration % 3600 / 60, duration % 60);
                } else {
                    resultText = String.format("%02d:%02d",
                            duration % 3600 / 60, duration % 60);
                }
                break;
            default:
                break;
        }
        return resultText;
    }

    /**
     * 发送礼物消息
     * @param targetId 对方id
     * @param giftBean 礼物信息
     */
    public static void sendGiftMessage(String targetId, GiftBean giftBean) {
        // The account's nickname is read for the push text, so account info must already be
        // loaded.
        String nickname = AccountManager.getInstance().getAccountInfo().getNickname();
        String title = ResourceUtils.getString(R.string.gift_message_title);
        // The quantity shown is count times gift_array; count 2 and gift_array 3 give 6.
        String content = ResourceUtils.getString(R.string.gift_message_content,
                                                 String.valueOf(giftBean.getCount() * giftBean.getGift_array()), giftBean.getName());
        // The reward is honey parsed as an int times that quantity, so honey "10" with quantity 6
        // gives 60. A non-numeric honey string throws NumberFormatException before anything is
        // sent.
        String reward = ResourceUtils.getString(R.string.gift_message_reward,
                                                String.valueOf(Integer.parseInt(giftBean.getHoney()) * giftBean.getCount() * giftBean.getGift_array()));
        String giftName = Integer.toString(giftBean.getId());
        String pushContent = nickname + ":" + ResourceUtils.getString(R.string.gift_tag);
        // The intimacy level stays 0 when the gift carries no upgrade info.
        int qinmiLevel = 0;
        if (giftBean.getQinmi_upgrade_gift() != null) {
            qinmiLevel = giftBean.getQinmi_upgrade_gift().getCurrent_qinmi_level();
        }
        GiftMessage giftMessage = new GiftMessage(title, content, reward, "1", giftName,
                                                  String.valueOf(giftBean.getCount() * giftBean.getGift_array()), giftBean.getLargeGiftImage(), Integer.parseInt(giftBean.getHoney()), qinmiLevel);
        // Nothing is sent when RongIM has no instance; pushContent serves as both the push text
        // and the push data.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance()
                .sendMessage(Conversation.ConversationType.PRIVATE, targetId, giftMessage, pushContent,
                             pushContent, null, null);
        }
    }

    /**
     * 发送通话忙信息给对方
     */
    public static void sendBusyNotice(String targetId) {
        // Extension type 5 carries no payload; as with the gift message, nothing is sent when
        // RongIM has no instance.
        ExtentionMessage busyMessage = new ExtentionMessage(5);
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, busyMessage,
                                             null, null, null, null);
        }
    }

    /**
     * 挂断消息，先通过rtc发，再发送融云消息
     */
    public static void sendHangupMessage(final String targetId, HangupMessageBean bean) {
        // The same JSON goes out twice. It is sent at once over the RTC channel when a channel
        // client exists. One second later it goes out as a RongIM extension message of type 8,
        // which is sent even if the channel send was skipped.
        final String json = new Gson().toJson(bean);
        if (VoipManager.getInstance().getChannelClient() != null) {
            VoipManager.getInstance().getChannelClient().messageChannelSend(bean.getChannel_name(), json, null);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ExtentionMessage hangupMessage = new ExtentionMessage(8, json);
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance()
                        .sendMessage(Conversation.ConversationType.PRIVATE, targetId, hangupMessage, null,
                                     null, null, null);
                }
            }
        }, 1000);
    }

    /**
     * 插入通话被对方拒绝记录
     *
     * @param rejectType 拒绝类型
     * @param callType 通话类型
     */
    public static void insertRejectRecord(Context context, String targetId, int rejectType, int callType) {
        // rejectType 2 maps to the reject text, 11 to the remote-cancel text, and any other value
        // to the not-answered text. callType is passed through as the media type of the result
        // message.
        String title = "";
        if (rejectType == 2) {
            title = context.getString(R.string.str_call_reject);
        } else if (rejectType == 11) {
            title = context.getString(R.string.str_call_remote_cancel);
        } else {
            title = context.getString(R.string.str_phone_not_accept);
        }
        VoiceOrVideoCallResultMessage msg = new VoiceOrVideoCallResultMessage(title, callType);
        // Inserted locally with the own uid as sender, like the result line in insertCallRecord.
        RongIM.getInstance()
            .insertMessage(Conversation.ConversationType.PRIVATE, targetId,
                           AccountManager.getInstance().getAccountInfo().getUid(), msg, null);
        return;
    }

    /**
     * 拒绝通话
     * @param bean 房间信息
     */
    public static void refuseCall(VoipBean bean) {
        // Expects VoipManager to hold a channel client at call time. The refusal carries
        // DisconnectedBean(0) serialised to JSON, and handleReject then notifies the current
        // listener.
        VoipManager.getInstance().getChannelClient().channelInviteRefuse(bean.getChannel_name(), bean.getTarget_uid(),
                                                                         0, new Gson().toJson(new DisconnectedBean(0)));
        handleReject(bean);
    }

    /**
     * 己方拒绝后的本地处理：通知当前通话监听（拒绝的信令由调用方发出）
     */
    public static void handleReject(VoipBean bean) {
        // When CallViewController is the registered listener, this posts its onCallDisconnected
        // teardown.
        CallProxy.getInstance().onCallDisconnected(CallAction.REJECT);
    }

    // The names callers use for refuseCall, insertRejectRecord and insertCallRecord.
    public static void finishCall(VoipBean bean) { refuseCall(bean); }
    public static void notifyCallResult(Context context, String targetId, int rejectType, int callType) { insertRejectRecord(context, targetId, rejectType, callType); }
    public static void reportHangUp(String targetId, int mediaType, int endType, int duration, int fee) { insertCallRecord(targetId, mediaType, endType, duration, fee); }

    public static void fetchCallInfo() {
        HeartbeatRequest request = new HeartbeatRequest(new BaseRequest.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFailure(ApiError error) {
            }
        });
        request.execute();
    }

}
