/*
 * Describes one recharge option: an amount of money, an amount of gold, a back string, a discount
 * type, the old money value and discount text. It is Serializable, and PayChargeBeanV2 keeps a
 * list of these, so every field must stay serializable for the outer object to serialize.
 */
package com.zenvidor.hongyan.android.function.mine.bean;

import com.zenvidor.hongyan.android.common.IBean;

import java.io.Serializable;

public class PayChargeBean implements IBean, Serializable {

    private int money;
    private int gold;
    private String back;
    /**
     * Int code whose meaning is set by the server; Gson leaves it 0 when absent.
     */
    private int discount_type;
    /**
     * Stored separately from money, so the two values are not linked by any code here.
     */
    private int old_money;
    private String discount_text;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getBack() {
        return back;
    }

    public void setBack(String back) {
        this.back = back;
    }

    public int getDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(int discount_type) {
        this.discount_type = discount_type;
    }

    public int getOld_money() {
        return old_money;
    }

    public void setOld_money(int old_money) {
        this.old_money = old_money;
    }

    public String getDiscount_text() {
        return discount_text;
    }

    public void setDiscount_text(String discount_text) {
        this.discount_text = discount_text;
    }
}
