package com.zenvidor.hongyan.android.function.message.bean;

import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenvidor.hongyan.android.common.IBean;
import java.io.Serializable;
import java.util.List;

/**
 * ExtentionMessage 的 msgInfo 内容, 按消息的 type 解析成对应的 bean
 */
public class ExtentionValue {

    /**
     * 解析 msgInfo, 内容为空或格式不对时返回 null
     */
    public static <T> T parse(String msgInfo, Class<T> clazz) {
        if (TextUtils.isEmpty(msgInfo)) {
            return null;
        }
        try {
            return new Gson().fromJson(msgInfo, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return parse(json, clazz);
    }

    /**
     * type 4: 美女的 (模拟) 视频呼叫
     */
    public static class FakeCallValueBean implements IBean, Serializable {
        private String beautyUid;
        private String name;
        private String header;
        private int beautyAge;
        private String beautyDistance;
        private String title;
        private String tips;
        private int ringDuration;
        private String phoneCall_ID;
        private static final long serialVersionUID = 1L;

        public String getBeautyUid() {
            return beautyUid;
        }

        public String getName() {
            return name;
        }

        public String getHeader() {
            return header;
        }

        public int getBeautyAge() {
            return beautyAge;
        }

        public String getBeautyDistance() {
            return beautyDistance;
        }

        public String getTitle() {
            return title;
        }

        public String getTips() {
            return tips;
        }

        public int getRingDuration() {
            return ringDuration;
        }

        public String getPhoneCall_ID() {
            return phoneCall_ID;
        }
    }

    /**
     * type 9 唤醒 / 美女上线通知
     */
    public static class WakeUpOrOnlineValueBean implements IBean, Serializable {
        private String beautyId;
        private String nickName;
        private String portrait;
        private String pushContent;
        private String constellation;
        private List<String> label;
        private static final long serialVersionUID = 1L;

        public String getBeautyId() {
            return beautyId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getPushContent() {
            return pushContent;
        }

        public String getConstellation() {
            return constellation;
        }

        public List<String> getLabel() {
            return label;
        }
    }

    /**
     * type 10: 会员价值提示
     */
    public static class VipTipsValueBean implements IBean, Serializable {
        private String title;
        private String msg;
        private static final long serialVersionUID = 1L;

        public String getTitle() {
            return title;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * type 6: 后台强制结束通话
     */
    public static class ForceEndCallValueBean implements IBean, Serializable {
        private String channelID;
        private String channelTime;
        private String reason;
        private static final long serialVersionUID = 1L;

        public String getChannelID() {
            return channelID;
        }

        public String getChannelTime() {
            return channelTime;
        }

        public String getReason() {
            return reason;
        }
    }

    /**
     * type 3: 谁看过我, num 为人数
     */
    public static class WhoSeeMeValueBean implements IBean, Serializable {
        private int num;
        private static final long serialVersionUID = 1L;

        public int getNum() {
            return num;
        }
    }
}
