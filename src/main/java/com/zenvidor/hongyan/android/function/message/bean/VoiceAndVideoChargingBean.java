/*
 * Holds an id String and a user_gold amount with no other logic; id starts null and user_gold 0
 * until set.
 */
package com.zenvidor.hongyan.android.function.message.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class VoiceAndVideoChargingBean implements IBean {
    private String id;
    private int user_gold;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUser_gold() {
        return user_gold;
    }

    public void setUser_gold(int user_gold) {
        this.user_gold = user_gold;
    }
}
