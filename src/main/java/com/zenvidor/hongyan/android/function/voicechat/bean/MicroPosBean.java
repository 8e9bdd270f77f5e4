package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.common.bean.BeautyWearInfoBean;
import java.io.Serializable;

/**
 * 聊天室的一个麦位: num 麦位号, uid 麦上用户 (0 为空), status 0 正常 1 禁麦 2 封麦
 */
public class MicroPosBean implements IBean, Serializable {
    private int num;
    private int uid;
    private int status;
    private String avatar;
    private String nickname;
    private int role;
    private int is_mvp;
    private BeautyWearInfoBean wear_gift_info;
    private static final long serialVersionUID = 1L;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getIs_mvp() {
        return is_mvp;
    }

    public BeautyWearInfoBean getWear_gift_info() {
        return wear_gift_info;
    }

    public void setWear_gift_info(BeautyWearInfoBean wear_gift_info) {
        this.wear_gift_info = wear_gift_info;
    }
}
