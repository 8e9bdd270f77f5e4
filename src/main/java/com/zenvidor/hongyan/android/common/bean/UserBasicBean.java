/*
 * Two int fields that UserBasicRequest fills with Gson by exact field name, so a key missing from
 * the response leaves its value at 0.
 */
package com.zenvidor.hongyan.android.common.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 用户基础信息
 */

public class UserBasicBean implements IBean{
    private int first_gold_charge;
    private int hide_give;

    public int getFirst_gold_charge() {
        return first_gold_charge;
    }

    public void setFirst_gold_charge(int first_gold_charge) {
        this.first_gold_charge = first_gold_charge;
    }

    public int getHide_give() {
        return hide_give;
    }

    public void setHide_give(int hide_give) {
        this.hide_give = hide_give;
    }
}
