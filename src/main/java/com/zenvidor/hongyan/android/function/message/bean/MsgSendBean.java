/*
 * Holds two gold amounts, gold and del_gold, both 0 until set.
 */
package com.zenvidor.hongyan.android.function.message.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class MsgSendBean implements IBean {
    private int gold;
    private int del_gold;

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getDel_gold() {
        return del_gold;
    }

    public void setDel_gold(int del_gold) {
        this.del_gold = del_gold;
    }

    /**
     * Prints both amounts for logs, for example MsgSendBean{gold=100, del_gold=5}.
     */
    @Override
    public String toString() {
        return "MsgSendBean{" +
                "gold=" + gold +
                ", del_gold=" + del_gold +
                '}';
    }
}
