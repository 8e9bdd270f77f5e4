/*
 * Holds one entry for a voice chat room's message stream. A type code from the TYPE_ constants
 * labels the entry, and the other fields carry text, sender and receiver names, level, avatars,
 * gift details, role, uid and a family badge. Callers build it through one of two constructors and
 * fill the rest through setters, and nothing checks that the filled fields fit the chosen type.
 */
package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.function.family.bean.FamilyMineInfo;

public class RoomCommonBean implements IBean{
    /**
     * Values for type. The constructors and setType accept any int, so nothing keeps type within 0
     * to 6.
     */
    public static final int TYPE_SYSMSG = 0;
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_ENTRY = 2;
    public static final int TYPE_GIFT = 3;
    public static final int TYPE_TICKET = 4;
    public static final int TYPE_ANNOUNCEMENT = 5;
    public static final int TYPE_PUBLIC_MESSAGE = 6;



    /**
     * A CharSequence rather than a String, so styled text can be stored as it is. The gift-style
     * constructor leaves it null.
     */
    private CharSequence txt;
    private int type;
    private String nickname;
    private int level;
    private String avatar;
    private String targetAvatar;
    private int giftNum;
    private String giftName;
    private int giftGold;
    private String targetNickName;
    private int topboard;


    /**
     * Values for role. role starts at 0, ROLE_UER, unless setRole changes it.
     */
    public static final int ROLE_UER = 0;
    public static final int ROLE_BEAUTY = 1;
    private int role;//0 user 1 beauty

    /**
     * Created only by setWearingBadge, so getWearingBadge returns null until that has been called.
     */
    private FamilyMineInfo.WearingBadge mWearingBadge;
    private String uid;

    private int  MVP;

    /**
     * Gift-style constructor. txt, avatar, targetAvatar, giftGold, uid and the other unset fields
     * keep their defaults of null or 0.
     */
    public RoomCommonBean(int type, String nickname, int level, String targetNickName, int giftNum, String giftName) {
        this.type = type;
        this.nickname = nickname;
        this.level = level;
        this.targetNickName = targetNickName;
        this.giftNum = giftNum;
        this.giftName = giftName;
    }


    public FamilyMineInfo.WearingBadge getWearingBadge() {
        return mWearingBadge;
    }

    /**
     * Each call replaces any earlier badge with a new object, so a badge returned earlier by
     * getWearingBadge does not see the new values. level_id is stored as the badge's level.
     */
    public void setWearingBadge(int family_id, String family_name, int level_id) {
        this.mWearingBadge =new FamilyMineInfo.WearingBadge();
        this.mWearingBadge.setFamily_id(family_id);
        this.mWearingBadge.setFamily_name(family_name);
        this.mWearingBadge.setLevel(level_id);
    }

    public CharSequence getTxt() {
        return txt;
    }

    public void setTxt(CharSequence txt) {
        this.txt = txt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Text-style constructor. Only txt and type are set, so nickname, level and the gift fields
     * stay null or 0 until their setters run.
     */
    public RoomCommonBean(CharSequence txt, int type) {
        this.txt = txt;
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getMVP() {
        return MVP;
    }

    public void setMVP(int MVP) {
        this.MVP = MVP;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getTopboard() {
        return topboard;
    }

    public void setTopboard(int topboard) {
        this.topboard = topboard;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTargetNickName() {
        return targetNickName;
    }

    public void setTargetNickName(String targetNickName) {
        this.targetNickName = targetNickName;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGiftGold() {
        return giftGold;
    }

    public void setGiftGold(int giftGold) {
        this.giftGold = giftGold;
    }

    public String getTargetAvatar() {
        return targetAvatar;
    }

    public void setTargetAvatar(String targetAvatar) {
        this.targetAvatar = targetAvatar;
    }
}
