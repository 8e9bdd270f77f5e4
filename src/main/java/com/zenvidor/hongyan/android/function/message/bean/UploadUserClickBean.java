/*
 * Batches click data for upload: a timestamp, a list of entered ids, and a list of UserClick
 * records. Each record counts several kinds of clicks between a uid and a beauty_uid. Each record
 * also carries two transient fields, id and timestamp, that are used only locally. Java
 * serialization, and serializers that honour the transient modifier, leave those two out of the
 * uploaded form.
 */
package com.zenvidor.hongyan.android.function.message.bean;

import com.zenvidor.hongyan.android.common.IBean;

import java.util.ArrayList;
import java.util.List;

public class UploadUserClickBean implements IBean {

    private String timestamp;
    /**
     * Declared as ArrayList rather than List, so setEntered accepts only ArrayList values.
     */
    private ArrayList<String> entered;
    private List<UserClick> click;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public ArrayList<String> getEntered() {
        return entered;
    }

    public void setEntered(ArrayList<String> entered) {
        this.entered = entered;
    }

    public List<UserClick> getClick() {
        return click;
    }

    public void setClick(List<UserClick> click) {
        this.click = click;
    }

    /**
     * Static nested, unlike the inner classes of the other beans, so it can be created without an
     * enclosing UploadUserClickBean.
     */
    static public class UserClick implements IBean {
        /**
         * Being transient, it comes back as 0 after deserialization and has to be set again on the
         * new instance.
         */
        private transient int id; // 临时数据，用于聊天时记录主键

        private String uid;
        private String beauty_uid;
        /**
         * Each counter starts at 0 and changes only through its setter; the class does no counting
         * itself.
         */
        private int click1;
        private int click2;
        private int click3;
        private int click_novip;
        private int click_noyoupiao;
        private int buyVip;     // 非vip用户点击无限畅聊
        private int buyYoupiao; // 非vip用户点击购买油票
        /**
         * Like id, it is left out of serialized output and is null after deserialization.
         */
        private transient String timestamp; // 临时字段，在开始时间编辑点击事件使用

        // 临时数据，用于聊天时记录主键
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getBeauty_uid() {
            return beauty_uid;
        }

        public void setBeauty_uid(String beauty_uid) {
            this.beauty_uid = beauty_uid;
        }

        public int getClick1() {
            return click1;
        }

        public void setClick1(int click1) {
            this.click1 = click1;
        }

        public int getClick2() {
            return click2;
        }

        public void setClick2(int click2) {
            this.click2 = click2;
        }

        public int getClick3() {
            return click3;
        }

        public void setClick3(int click3) {
            this.click3 = click3;
        }

        public int getClick_novip() {
            return click_novip;
        }

        public void setClick_novip(int click_novip) {
            this.click_novip = click_novip;
        }

        public int getClick_noyoupiao() {
            return click_noyoupiao;
        }

        public void setClick_noyoupiao(int click_noyoupiao) {
            this.click_noyoupiao = click_noyoupiao;
        }

        public int getBuyVip() {
            return buyVip;
        }

        public void setBuyVip(int buyVip) {
            this.buyVip = buyVip;
        }

        public int getBuyYoupiao() {
            return buyYoupiao;
        }

        public void setBuyYoupiao(int buyYoupiao) {
            this.buyYoupiao = buyYoupiao;
        }
        // timestamp 是临时字段，在开始时间编辑点击事件使用
        public String getTimestamp() {
            return timestamp;
        }
        // timestamp 是临时字段，在开始时间编辑点击事件使用
        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
}
