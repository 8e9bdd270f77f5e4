package com.zenvidor.hongyan.android.function.voip;

/**
 * 语音/视频通话的常量
 */
public class VoipConstants {

    /**
     * 通话结束 (挂断) 的原因, value 即上报和通话记录里的 end_type
     */
    public enum CallAction {
        UNKNOWN(0),
        CANCEL(1),                      // 己方取消呼叫
        REJECT(2),                      // 己方拒绝
        HANGUP(3),                      // 己方挂断
        BUSY_LINE(4),                   // 己方忙线
        NETWORK_ERROR(5),               // 己方网络出错
        HANGUP_SYSTEM(6),               // 系统挂断
        CHARGING_FAILURE(7),            // 扣费失败
        INSUFFICIENT_BALANCE(8),        // 余额不足
        FORCE_CLOSE(9),                 // 被服务器强制结束
        CANNOT_CONN(10),                // 无法连接
        NO_RESPONSE(11),                // 己方未接听
        REMOTE_CANCEL(12),              // 对方取消
        REMOTE_REJECT(13),              // 对方拒绝
        REMOTE_HANGUP(14),              // 对方挂断
        REMOTE_BUSY_LINE(15),           // 对方忙线
        REMOTE_NO_RESPONSE(16),         // 对方未接听
        REMOTE_NETWORK_ERROR(17),       // 对方网络出错
        REMOTE_ENGINE_UNSUPPORTED(18),  // 对方版本不支持
        REMOTE_OFFLINE(19),             // 对方不在线
        QUICK_MATCH_NO_RESPONSE(20);    // 快速聊天无人接听

        private final int value;

        CallAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public int getCode() {
            return value;
        }

        public static CallAction fromValue(int value) {
            for (CallAction action : values()) {
                if (action.value == value) {
                    return action;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * 通话类型, 与接口的 chat_type 一致: 0 语音, 1 视频
     */
    public enum CallMediaType {
        AUDIO(0),
        VIDEO(1);

        private final int value;

        CallMediaType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public int getCode() {
            return value;
        }
    }

    /**
     * 通话发起的来源
     */
    public enum CallSource {
        MATCH(1),                   // 匹配
        VIDEO_CHAT(2),              // 直播视频聊
        QUICK_MATCH(3),             // 快速聊天
        DIAL_BACK(4),               // 回拨
        BEAUTY_SPACE(5),            // 美女主页
        CHAT_ROOM(6),               // 聊天室
        IM_LOOK_HER(7),             // 私聊页 "看看她"
        INVITE_CALLBACK_SINGLE(8),  // 通话邀请回拨
        SNATCH_CHAT(9);             // 抢聊

        private final int value;

        CallSource(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 呼叫方向
     */
    public enum CallStatus {
        INCOMING(1),    // 来电
        OUTGOING(2);    // 去电

        private final int value;

        CallStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
