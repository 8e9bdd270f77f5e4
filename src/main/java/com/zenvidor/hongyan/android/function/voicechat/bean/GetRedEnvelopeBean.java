/*
 * Carries three plain values with accessors: show_cheer and money as ints, and cheer as text.
 * Nothing here links show_cheer to cheer, so callers decide how they relate.
 */
package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class GetRedEnvelopeBean implements IBean {
    private int show_cheer;

    private String cheer;
    private int money;

    public int getShow_cheer() {
        return show_cheer;
    }

    public void setShow_cheer(int show_cheer) {
        this.show_cheer = show_cheer;
    }

    public String getCheer() {
        return cheer;
    }

    public void setCheer(String cheer) {
        this.cheer = cheer;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
