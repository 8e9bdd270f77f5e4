/*
 * Holds a list of adverts, two WeekAct records kept apart as this week's and last week's, and an
 * h5_url address. WeekAct carries an activity id, its gift ids and an int flag. Every field is a
 * plain holder read and written through getters and setters with no checks, so any of them may be
 * null or zero when never set.
 */
package com.zenvidor.hongyan.android.function.recommend.starbeauty.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.AdvertBean;

import java.util.List;

public class StarBeautyInfoBean implements IBean {

    private List<AdvertBean> advert;
    private WeekAct this_week_star_gift;
    private WeekAct last_week_star_gift;
    private String h5_url;  // 跳转地址

    public List<AdvertBean> getAdvert() {
        return advert;
    }

    public void setAdvert(List<AdvertBean> advert) {
        this.advert = advert;
    }

    public WeekAct getThis_week_star_gift() {
        return this_week_star_gift;
    }

    public void setThis_week_star_gift(WeekAct this_week_star_gift) {
        this.this_week_star_gift = this_week_star_gift;
    }

    public WeekAct getLast_week_star_gift() {
        return last_week_star_gift;
    }

    public void setLast_week_star_gift(WeekAct last_week_star_gift) {
        this.last_week_star_gift = last_week_star_gift;
    }

    /**
     * Its fields are package-private, so code in this package can read them directly as well as
     * through the accessors.
     */
    public static class WeekAct implements IBean {
        int activity_id;
        /**
         * The getter returns and the setter stores this array reference itself, so a caller that
         * changes the array changes this record too.
         */
        int[] gift_ids;
        int if_this_week;

        public int getIf_this_week() {
            return if_this_week;
        }

        public void setIf_this_week(int if_this_week) {
            this.if_this_week = if_this_week;
        }

        public int getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(int activity_id) {
            this.activity_id = activity_id;
        }

        public int[] getGift_ids() {
            return gift_ids;
        }

        public void setGift_ids(int[] gift_ids) {
            this.gift_ids = gift_ids;
        }
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }
}
