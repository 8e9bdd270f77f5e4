/*
 * Holds a user's youpiao balance, a VIP flag, a forever-chat flag, a first-talk flag and a nested
 * ConsumerData price table. isYoupiaoEnough decides whether the balance covers the next chat: it
 * checks forever chat first, then picks a price by VIP state and compares num against it. The
 * class and ConsumerData are both Serializable.
 */
package com.zenvidor.hongyan.android.function.message.bean;

import com.zenvidor.hongyan.android.common.IBean;

import java.io.Serializable;

public class UserYoupiaoInfo implements IBean, Serializable {
    private int num;
    private int vip;
    private int first_talk_beauty; //0的时候出聊+首充引导页, 1正常
    public static final int FIRST_TALK_BEAUTY = 0;
    private ConsumerData consume;
    private int forever_chat;

    public int getFirst_talk_beauty() {
        return first_talk_beauty;
    }

    /**
     * True for any num of 0 or more: 0 gives true, -1 gives false.
     */
    public boolean hasPurchaseYouPiao() {
        return num >= 0;
    }

    public void setFirst_talk_beauty(int first_talk_beauty) {
        this.first_talk_beauty = first_talk_beauty;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getVip() {
        return vip;
    }

    // vip = 1， 是vip
    public boolean isVip() {
        return getVip() == 1;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public ConsumerData getConsume() {
        return consume;
    }

    public void setConsume(ConsumerData consume) {
        this.consume = consume;
    }

    /**
     * Only forever_chat == 1 counts; the default 0 gives false.
     */
    public boolean isChatForever() {
        return forever_chat == 1;
    }

    // 是否支持对话继续
    public boolean isYoupiaoEnough() {
        if (isChatForever()) { // 可以无限聊天时返回true
            return true;
        }

        // Needs consume set once forever chat is off, otherwise getConsume() returns null and this
        // throws NullPointerException. Example: vip=1, num=10, vip_price=15 gives false; vip=0,
        // num=10, special_platform_no_vip_price=8 gives true, and no_vip_price is not consulted.
        if (isVip()) {
            return getNum() >= getConsume().getVip_price();
        } else {
            return getNum() >= getConsume().getSpecial_platform_no_vip_price();
        }
    }

    public int getForever_chat() {
        return forever_chat;
    }

    public void setForever_chat(int forever_chat) {
        this.forever_chat = forever_chat;
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing UserYoupiaoInfo,
     * which Java serialization writes out along with it.
     */
    public class ConsumerData implements IBean, Serializable {
        private int vip_price; // 非固定平台 是vip 价格
        private int no_vip_price;//非固定平台 不是vip 价格
        private int special_platform_no_vip_price; // 固定平台

        public int getSpecial_platform_no_vip_price() {
            return special_platform_no_vip_price;
        }

        public void setSpecial_platform_no_vip_price(int special_platform_no_vip_price) {
            this.special_platform_no_vip_price = special_platform_no_vip_price;
        }

        public int getNo_vip_price() {
            return no_vip_price;
        }

        public void setNo_vip_price(int no_vip_price) {
            this.no_vip_price = no_vip_price;
        }

        public int getVip_price() {
            return vip_price;
        }

        public void setVip_price(int vip_price) {
            this.vip_price = vip_price;
        }

        @Override
        public String toString() {
            return "ConsumerData{" +
                    "vip_price=" + vip_price +
                    ", no_vip_price=" + no_vip_price +
                    ", special_platform_no_vip_price=" + special_platform_no_vip_price +
                    '}';
        }
    }

    /**
     * Logs num, vip, consume and first_talk_beauty; forever_chat is not included.
     */
    @Override
    public String toString() {
        return "UserYoupiaoInfo{" +
                "num=" + num +
                ", vip=" + vip +
                ", consume=" + consume +
                ", first_talk_beauty=" + first_talk_beauty +
                '}';
    }
}
