/*
 * Holds charging result values: an int gold amount, an int insufficient flag with its tip text,
 * and a long t. Only the implicit no-argument constructor exists, so each field is 0 or null until
 * its setter runs.
 */
package com.zenvidor.hongyan.android.function.voip.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class ChargingCallBackBean implements IBean {

    private int gold;
    private int insufficient;
    private String insufficient_tips;
    private long t;

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getInsufficient() {
        return insufficient;
    }

    public void setInsufficient(int insufficient) {
        this.insufficient = insufficient;
    }

    public String getInsufficient_tips() {
        return insufficient_tips;
    }

    public void setInsufficient_tips(String insufficient_tips) {
        this.insufficient_tips = insufficient_tips;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

}
