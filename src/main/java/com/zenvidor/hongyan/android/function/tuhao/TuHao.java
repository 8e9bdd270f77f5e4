package com.zenvidor.hongyan.android.function.tuhao;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 土豪榜中的一项
 */
public class TuHao implements IBean {
    private String nickname;
    private String header;
    private int role;
    private int level;
    private int gold;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeader() {
        return header;
    }

    public int getRole() {
        return role;
    }

    public int getLevel() {
        return level;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }
}
