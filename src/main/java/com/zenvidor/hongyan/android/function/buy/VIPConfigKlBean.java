/*
 * Holds the VIP page configuration returned by SvipConfigRequest. VipFragment.bindConfig reads the
 * tier list, the default index, the text fields, the banner, the showhuafei flag and the
 * countdown. The purchase click copies the pay way, zhekou and the answer fields into the
 * BuyActivity intent. The nested SvipConfigBean describes one tier, and the selected tier's index,
 * month, money, gold, songhuafei and forever_vip are passed on to BuyActivity.
 */
package com.zenvidor.hongyan.android.function.buy;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.common.bean.Discount;

import java.util.List;

public class VIPConfigKlBean implements IBean {
    /**
     * 是否显示 送话费 文案
     */
    private int showhuafei;
    /**
     * Shown in VipFragment's chat price tips text only when not empty; otherwise the layout's own
     * text stays.
     */
    private String msg_tips;

    //默认选中的等级
    private int default_selected_index;

    private String title_text;
    /**
     * Image source passed to ImageLoader. When it is empty by TimeFormatUtil.isEmpty, the advert
     * image stays hidden.
     */
    private String banner;
    /**
     * Rendered as HTML into the guide text, and only when not empty.
     */
    private String common_text1;
    /**
     * Passed unchanged into the BuyActivity intent.
     */
    private Discount zhekou;

    /**
     * Passed to BuyActivity as the pay way to preselect.
     */
    private int default_selected_pay_way;
    /**
     * Passed to BuyActivity as it is, next to answer_phone.
     */
    private String answer_tips;
    /**
     * Also passed to BuyActivity as it is.
     */
    private String answer_phone;
    private String stamp_tips;
    //vip价格配置
    private List<SvipConfigBean> svip_config;
    //支付方式
    private int[] pay_way;
    //vip特权描述们
    private List<PrivilegeDescBean> svip_instruction;
    /**
     * Only a positive value starts the countdown, and only when showhuafei is 1 and the account is
     * not VIP. The value goes to AppCacheManager.setCountdown.
     */
    private int banner_countdown;
    /**
     * Shown in the banner description whenever showhuafei is 1, whether or not the countdown runs.
     */
    private String banner_title;

    public String getBanner_title() {
        return banner_title;
    }

    public void setBanner_title(String banner_title) {
        this.banner_title = banner_title;
    }

    public int getBanner_countdown() {
        return banner_countdown;
    }

    public void setBanner_countdown(int banner_countdown) {
        this.banner_countdown = banner_countdown;
    }

    public int getShowhuafei() {
        return showhuafei;
    }

    public void setShowhuafei(int showhuafei) {
        this.showhuafei = showhuafei;
    }

    public String getMsg_tips() {
        return msg_tips;
    }

    public void setMsg_tips(String msg_tips) {
        this.msg_tips = msg_tips;
    }

    public int getDefault_selected_index() {
        return default_selected_index;
    }

    public void setDefault_selected_index(int default_selected_index) {
        this.default_selected_index = default_selected_index;
    }

    public String getTitle_text() {
        return title_text;
    }

    public void setTitle_text(String title_text) {
        this.title_text = title_text;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getCommon_text1() {
        return common_text1;
    }

    public void setCommon_text1(String common_text1) {
        this.common_text1 = common_text1;
    }

    public Discount getZhekou() {
        return zhekou;
    }

    public void setZhekou(Discount zhekou) {
        this.zhekou = zhekou;
    }

    public int getDefault_selected_pay_way() {
        return default_selected_pay_way;
    }

    public void setDefault_selected_pay_way(int default_selected_pay_way) {
        this.default_selected_pay_way = default_selected_pay_way;
    }

    public String getAnswer_tips() {
        return answer_tips;
    }

    public void setAnswer_tips(String answer_tips) {
        this.answer_tips = answer_tips;
    }

    public String getAnswer_phone() {
        return answer_phone;
    }

    public void setAnswer_phone(String answer_phone) {
        this.answer_phone = answer_phone;
    }

    public String getStamp_tips() {
        return stamp_tips;
    }

    public void setStamp_tips(String stamp_tips) {
        this.stamp_tips = stamp_tips;
    }

    public List<SvipConfigBean> getSvip_config() {
        return svip_config;
    }

    public void setSvip_config(List<SvipConfigBean> svip_config) {
        this.svip_config = svip_config;
    }

    public int[] getPay_way() {
        return pay_way;
    }

    public void setPay_way(int[] pay_way) {
        this.pay_way = pay_way;
    }

    public List<PrivilegeDescBean> getSvip_instruction() {
        return svip_instruction;
    }

    public void setSvip_instruction(List<PrivilegeDescBean> svip_instruction) {
        this.svip_instruction = svip_instruction;
    }

    /**
     * One purchasable tier. The fragment assumes its position in svip_config matches the grid
     * position the user taps.
     */
    public static class SvipConfigBean implements IBean {
        /**
         * Sent to BuyActivity as the tier index. It is separate from the grid position that
         * VipFragment saves in CacheStore.
         */
        private int index;
        private int gold;
        private int songyoupiao;
        /**
         * Month count passed to BuyActivity for the chosen tier.
         */
        private int month;
        /**
         * Amount passed to BuyActivity for the chosen tier.
         */
        private int money;
        private int show_money;
        private int forever_vip;
        private int songgold;
        /**
         * A string, unlike the numeric tier fields, and passed as it is to BuyActivity.
         */
        private String songhuafei;
        private int can_use_coupon;
        private String day_price;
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



        public int getForever_vip() {
            return forever_vip;
        }

        public void setForever_vip(int forever_vip) {
            this.forever_vip = forever_vip;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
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

        public int getSongyoupiao() {
            return songyoupiao;
        }

        public void setSongyoupiao(int songyoupiao) {
            this.songyoupiao = songyoupiao;
        }

        public int getSonggold() {
            return songgold;
        }

        public void setSonggold(int songgold_coupon) {
            this.songgold = songgold_coupon;
        }

        public String getSonghuafei() {
            return songhuafei;
        }

        public void setSonghuafei(String songhuafei) {
            this.songhuafei = songhuafei;
        }

        public int getCan_use_coupon() {
            return can_use_coupon;
        }

        public void setCan_use_coupon(int can_use_coupon) {
            this.can_use_coupon = can_use_coupon;
        }

        public String getDay_price() {
            return day_price;
        }

        public void setDay_price(String day_price) {
            this.day_price = day_price;
        }
    }

}
