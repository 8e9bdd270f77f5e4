/*
 * Holds the whole recharge page payload: a default pay-way code, four tip strings, a list of
 * PayChargeBean options, a list of HotVip packages and a list of PrivilegeDescBean entries. Gson
 * or another field-name mapper is expected to fill it, so the snake_case names track JSON keys.
 * The class and its nested HotVip are Serializable, which only succeeds at runtime if every
 * element type they reach is too.
 */
package com.zenvidor.hongyan.android.function.mine.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.common.bean.Discount;
import com.zenvidor.hongyan.android.function.buy.PrivilegeDescBean;

import java.io.Serializable;
import java.util.List;

public class PayChargeBeanV2 implements IBean, Serializable {
    /**
     * Int code for the pay way to preselect; 0 when the reply omits it.
     */
    private int default_selected_pay_way;
    private String top_tips;
    private String hot_combo_tips;
    private String dialog_tips;
    private String discount_tips;

    public int getDefault_selected_pay_way() {
        return default_selected_pay_way;
    }

    public void setDefault_selected_pay_way(int default_selected_pay_way) {
        this.default_selected_pay_way = default_selected_pay_way;
    }

    /**
     * Declared after the methods above, but these are ordinary fields like the rest; order inside
     * the class does not matter.
     */
    private List<PayChargeBean> paycharge;
    private List<HotVip> hotvip;
    /**
     * Java serialization of this object throws NotSerializableException unless PrivilegeDescBean
     * is also Serializable.
     */
    private List<PrivilegeDescBean> gold_instruction;
    /**
     * Returns the stored list itself, so changes made by a caller show up in this bean.
     */
    public List<PayChargeBean> getPaycharge() {
        return paycharge;
    }
    public void setPaycharge(List<PayChargeBean> paycharge) {
        this.paycharge = paycharge;
    }

    public String getTop_tips() {
        return top_tips;
    }

    public void setTop_tips(String top_tips) {
        this.top_tips = top_tips;
    }

    public List<HotVip> getHotvip() {
        return hotvip;
    }

    public void setHotvip(List<HotVip> hotvip) {
        this.hotvip = hotvip;
    }

    public List<PrivilegeDescBean> getGold_instruction() {
        return gold_instruction;
    }

    public void setGold_instruction(List<PrivilegeDescBean> gold_instruction) {
        this.gold_instruction = gold_instruction;
    }

    public String getDialog_tips() {
        return dialog_tips;
    }

    public void setDialog_tips(String dialog_tips) {
        this.dialog_tips = dialog_tips;
    }

    public String getHot_combo_tips() {
        return hot_combo_tips;
    }

    public void setHot_combo_tips(String hot_combo_tips) {
        this.hot_combo_tips = hot_combo_tips;
    }

    public String getDiscount_tips() {
        return discount_tips;
    }

    public void setDiscount_tips(String discount_tips) {
        this.discount_tips = discount_tips;
    }

    /**
     * One VIP package: display index, month count, money and shown money, a forever_vip int, gold
     * and songgold amounts, tip strings and a Discount. It is static, so it can be created without
     * an outer PayChargeBeanV2, and it serializes on its own.
     */
    public static class HotVip implements IBean, Serializable{
        private int index;
        private int month;
        private int money;
        /**
         * Int rather than boolean, so it must be read by comparing against the server's values.
         */
        private int forever_vip;
        private int show_money;
        private int gold;
        private int songgold;
        /**
         * An array; the getter returns it directly, so editing the returned array edits this bean.
         */
        private String[] tips_list;
        /**
         * Serializing a HotVip also serializes this Discount, which therefore has to be
         * Serializable too.
         */
        private Discount zhekou;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public int getForever_vip() {
            return forever_vip;
        }

        public void setForever_vip(int forever_vip) {
            this.forever_vip = forever_vip;
        }

        public int getShow_money() {
            return show_money;
        }

        public void setShow_money(int show_money) {
            this.show_money = show_money;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public int getSonggold() {
            return songgold;
        }

        public void setSonggold(int songgold) {
            this.songgold = songgold;
        }

        public String[] getTips_list() {
            return tips_list;
        }

        public void setTips_list(String[] tips_list) {
            this.tips_list = tips_list;
        }

        public Discount getZhekou() {
            return zhekou;
        }

        public void setZhekou(Discount zhekou) {
            this.zhekou = zhekou;
        }
    }
}
