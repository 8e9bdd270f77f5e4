/*
 * Holds VIP purchase configuration as plain fields with getter and setter pairs and no logic:
 * display texts, a list of plans in svip_config, privilege descriptions, user header and expiry
 * strings, pay ways and default selections. UserInfo, VipConfig and Youhuilv are non-static inner
 * classes, so each instance is bound to an enclosing VIPConfigBean, and code outside must create
 * one as outer.new VipConfig(). Getters return the stored references, so callers share lists and
 * arrays rather than getting copies.
 */
package com.zenvidor.hongyan.android.function.buy;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.common.bean.Discount;

import java.util.List;

public class VIPConfigBean implements IBean {
    /**
     * Header and expiry are kept as raw strings; nothing here parses or checks the expiry value.
     */
    public class UserInfo implements IBean{
        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        String header;

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        String expire_time;
    }

    private String answer_phone;
    private String answer_tips;
    public String getAnswer_phone() {
        return answer_phone;
    }

    public void setAnswer_phone(String answer_phone) {
        this.answer_phone = answer_phone;
    }

    public String getAnswer_tips() {
        return answer_tips;
    }

    public void setAnswer_tips(String answer_tips) {
        this.answer_tips = answer_tips;
    }


    private String stamp_tips;

    public String getStamp_tips() {
        return stamp_tips;
    }

    public void setStamp_tips(String stamp_tips) {
        this.stamp_tips = stamp_tips;
    }


    public String getCommon_text1() {
        return common_text1;
    }

    public void setCommon_text1(String common_text1) {
        this.common_text1 = common_text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    /**
     * A single Discount for the whole config; it stays null until set.
     */
    public Discount getZhekou() {
        return zhekou;
    }

    public void setZhekou(Discount zhekou) {
        this.zhekou = zhekou;
    }
    private String common_text1;

    private String text2;

    private String banner;
    private Discount zhekou;

    /**
     * Each entry is a String array, and the bean puts no limit on its length or on the number of
     * entries.
     */
    public List<String[]> getText1() {
        return text1;
    }

    public void setText1(List<String[]> text1) {
        this.text1 = text1;
    }

    private List<String[]> text1;

    public List<VipConfig> getSvip_config() {
        return svip_config;
    }

    public void setSvip_config(List<VipConfig> svip_config) {
        this.svip_config = svip_config;
    }

    /**
     * The plan list stays null until set; the bean never substitutes an empty list.
     */
    private List<VipConfig> svip_config;

    public List<PrivilegeDescBean> getSvip_instruction() {
        return svip_instruction;
    }

    public void setSvip_instruction(List<PrivilegeDescBean> svip_instruction) {
        this.svip_instruction = svip_instruction;
    }

    private List<PrivilegeDescBean>svip_instruction;

    private String advert;

    public String getAdvert() {
        return advert;
    }

    public void setAdvert(String advert) {
        this.advert = advert;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }
    private UserInfo user_info;

    /**
     * Returns the very array that was set, so a change made through one holder is seen by all the
     * others.
     */
    public int[] getPay_way() {
        return pay_way;
    }

    public void setPay_way(int[] pay_way) {
        this.pay_way = pay_way;
    }

    private int[]pay_way;


    /**
     * Primitive fields default to 0, so an unset default index or pay way reads as 0, not as
     * missing.
     */
    public int getDefault_selected_index() {
        return default_selected_index;
    }

    public void setDefault_selected_index(int default_selected_index) {
        this.default_selected_index = default_selected_index;
    }


    public int getDefault_selected_pay_way() {
        return default_selected_pay_way;
    }

    public void setDefault_selected_pay_way(int default_selected_pay_way) {
        this.default_selected_pay_way = default_selected_pay_way;
    }

    private int default_selected_pay_way;
    private int default_selected_index;

    /**
     * One purchasable plan. Several values come in an int and String pair, gold with gold_yuan and
     * money with money_yuan. Each half is set on its own, and nothing keeps the two consistent.
     */
    public class VipConfig implements IBean {
        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        private String icon;

        public String getText2() {
            return text2;
        }

        public void setText2(String text2) {
            this.text2 = text2;
        }

        private String text2;

        public int getHuafei() {
            return huafei;
        }

        public void setHuafei(int huafei) {
            this.huafei = huafei;
        }

        /**
         * Package-private like the other VipConfig fields, so code in this package can also reach
         * them without the getters.
         */
        int huafei;
        int index;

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

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public String getGold_yuan() {
            return gold_yuan;
        }

        public void setGold_yuan(String gold_yuan) {
            this.gold_yuan = gold_yuan;
        }

        public Youhuilv getYouhuilv() {
            return youhuilv;
        }

        public void setYouhuilv(Youhuilv youhuilv) {
            this.youhuilv = youhuilv;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public String getMoney_yuan() {
            return money_yuan;
        }

        public void setMoney_yuan(String money_yuan) {
            this.money_yuan = money_yuan;
        }

        public int getShow_money() {
            return show_money;
        }

        public void setShow_money(int show_money) {
            this.show_money = show_money;
        }

        /**
         * An int rather than a boolean, so it defaults to 0 and can hold values other than 0 and
         * 1.
         */
        public int getCan_use_coupon() {
            return can_use_coupon;
        }

        public void setCan_use_coupon(int can_use_coupon) {
            this.can_use_coupon = can_use_coupon;
        }

        public String getSonghuafei() {
            return songhuafei;
        }

        public void setSonghuafei(String songhuafei) {
            this.songhuafei = songhuafei;
        }

        public String getDay_price() {
            return day_price;
        }

        public void setDay_price(String day_price) {
            this.day_price = day_price;
        }

        int sort;
        String day_price;
        int month;
        int gold;
        String gold_yuan;
        Youhuilv youhuilv;
        int money;
        String songhuafei;
        int show_money;
        String money_yuan;
        int can_use_coupon;
    }

    /**
     * A pair of strings, text and color; color is stored as given, without parsing or validation.
     */
    public class Youhuilv implements IBean{
        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        String text;
        String color;

    }
}
