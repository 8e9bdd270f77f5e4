/*
 * Builds one user record for a live room from either an entry message or a gift message, so both
 * kinds of incoming event yield the same shape of object. The uid, header, svip, role and u_ext
 * values go through setters inherited from EnterUserBean, while privatevip, level and nickname are
 * held in this class and read through plain getters and setters.
 */
package com.zenvidor.hongyan.android.function.live.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.function.live.message.EntryMessage;
import com.zenvidor.hongyan.android.function.live.message.LiveGiftMessage;

public class LiveUserbean extends EnterUserBean implements IBean {
    private int     privatevip;
    private int     level;
    private String  nickname;                     // 昵称

    public LiveUserbean() {

    }

    public LiveUserbean(LiveGiftMessage liveGiftMessage) {
        this.setUid(liveGiftMessage.getUid());
        this.setHeader(liveGiftMessage.getHeader());
        this.setSvip(liveGiftMessage.getSvip());
        // A gift message carries no role field, so a user built from a gift always gets role 0,
        // whereas the entry-message path copies the sender's role.
        this.setRole(0);
        this.privatevip = liveGiftMessage.getPrivatevip();
        this.level = liveGiftMessage.getLevel();
        this.nickname = liveGiftMessage.getNickname();
        this.setU_ext(liveGiftMessage.getU_ext());
    }

    public LiveUserbean(EntryMessage entryMessage) {
        this.setUid(entryMessage.getUid());
        this.setHeader(entryMessage.getHeader());
        this.setSvip(entryMessage.getSvip());
        this.setRole(entryMessage.getRole());
        this.privatevip = entryMessage.getPrivatevip();
        this.level = entryMessage.getLevel();
        this.nickname = entryMessage.getNickname();
        this.setU_ext(entryMessage.getU_ext());
    }

    public int getPrivatevip() {
        return privatevip;
    }

    public void setPrivatevip(int privatevip) {
        this.privatevip = privatevip;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Only the exact value 1 counts for either flag; for example privatevip 0 with svip 1 gives
     * true, while 2 in both gives false.
     */
    public boolean isVip() {
        // 包括年费会员及vip
        return privatevip == 1 || getSvip() == 1;
    }

    public boolean isPrivatevip() {
        return privatevip == 1;
    }


}
