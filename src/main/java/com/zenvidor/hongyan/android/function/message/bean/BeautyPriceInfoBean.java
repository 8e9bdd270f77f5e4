/*
 * Holds one profile's price and status values as plain private fields behind getters and setters,
 * with no logic of its own, so each getter returns exactly what was last set or the Java default.
 * It implements IBean and Serializable; with standard Java serialization a non-null u_ext is
 * written too, so ExtInfo has to be serializable for that to succeed.
 */
package com.zenvidor.hongyan.android.function.message.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.function.common.ExtInfo;

import java.io.Serializable;

public class BeautyPriceInfoBean implements IBean, Serializable {
    private String header;
    private String nickname;
    private String good_star;
    private String on_percent;
    private String if_attention;
    private String svip;
    private String privatevip;
    /**
     * unit_price and user_gold are the only int fields; when never set they read as 0, whereas
     * every String field reads as null.
     */
    private int unit_price;
    private int user_gold;
    private String beautyId;
    private ExtInfo u_ext;

    public ExtInfo getU_ext() {
        return u_ext;
    }

    public void setU_ext(ExtInfo u_ext) {
        this.u_ext = u_ext;
    }

    public String getSvip() {
        return svip;
    }

    public void setSvip(String svip) {
        this.svip = svip;
    }

    /**
     * The backing field unit_price_way is declared further down, after these accessors; Java field
     * order has no effect here, and it starts as null like the other Strings.
     */
    public String getUnit_price_way() {
        return unit_price_way;
    }

    public void setUnit_price_way(String unit_price_way) {
        this.unit_price_way = unit_price_way;
    }

    private String unit_price_way;

    public String getIf_attention() {
        return if_attention;
    }

    public void setIf_attention(String if_attention) {
        this.if_attention = if_attention;
    }

    public String getBeautyId() {
        return beautyId;
    }

    public void setBeautyId(String beautyId) {
        this.beautyId = beautyId;
    }

    public String getPrivatevip() {
        return privatevip;
    }

    public void setPrivatevip(String privatevip) {
        this.privatevip = privatevip;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGood_star() {
        return good_star;
    }

    public void setGood_star(String good_star) {
        this.good_star = good_star;
    }

    public String getOn_percent() {
        return on_percent;
    }

    public void setOn_percent(String on_percent) {
        this.on_percent = on_percent;
    }

    public int getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(int unit_price) {
        this.unit_price = unit_price;
    }

    public int getUser_gold() {
        return user_gold;
    }

    public void setUser_gold(int user_gold) {
        this.user_gold = user_gold;
    }
}
