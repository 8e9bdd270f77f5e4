package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;
import java.util.List;

/**
 * 红包详情: 发红包的人, 金额和领取记录
 */
public class GetRedEnvelopeDetailBean implements IBean {
    private int uid;
    private String nickname;
    private String avatar;
    private int time;
    private int total_money;
    private int remaining_money;
    private List<RedEnvelope> detail;

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setTotal_money(int total_money) {
        this.total_money = total_money;
    }

    public void setRemaining_money(int remaining_money) {
        this.remaining_money = remaining_money;
    }

    public List<RedEnvelope> getDetail() {
        return detail;
    }

    public void setDetail(List<RedEnvelope> detail) {
        this.detail = detail;
    }

    /**
     * 一条领取记录
     */
    public static class RedEnvelope implements IBean {
        private int uid;
        private String nickname;
        private String avatar;
        private int money;

        public int getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getMoney() {
            return money;
        }
    }
}
