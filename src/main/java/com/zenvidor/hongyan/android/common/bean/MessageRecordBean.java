/*
 * Mutable record of two string ids and two int codes, all supplied at once by the constructor and
 * replaceable one by one through setters. Nothing is checked, so null ids and any int values are
 * stored as given.
 */
package com.zenvidor.hongyan.android.common.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class MessageRecordBean implements IBean {
    private String user_id;
    private String beauty_id;
    private int type;
    private int messageType;

    public MessageRecordBean(String user_id, String beauty_id, int type, int messageType) {
        this.user_id = user_id;
        this.beauty_id = beauty_id;
        this.type = type;
        this.messageType = messageType;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBeauty_id() {
        return beauty_id;
    }

    public void setBeauty_id(String beauty_id) {
        this.beauty_id = beauty_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    @Override
    public String toString() {
        // user_id is left out of this text, so two records differing only in user id print the
        // same.
        return "MessageRecordBean{" +
                "beauty_id='" + beauty_id + '\'' +
                ", type=" + type +
                ", messageType=" + messageType +
                '}';
    }
}
