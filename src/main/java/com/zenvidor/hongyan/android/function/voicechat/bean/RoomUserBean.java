package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 聊天室消息 extra 中的发送者信息
 */
public class RoomUserBean implements IBean {
    private String uid;
    private String nickname;
    private int role;
    private int level;
    private String avatar;
    private int MVP;
    private int topboard;
    private int familyId;
    private String familyName;
    private int familyLevel;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRole() {
        return role;
    }

    public int getLevel() {
        return level;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getMVP() {
        return MVP;
    }

    public int getTopboard() {
        return topboard;
    }

    public int getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public int getFamilyLevel() {
        return familyLevel;
    }
}
