/*
 * Holds one room entry of id, picture and name with plain accessors; the int id defaults to 0 and
 * the two strings default to null when never set.
 */
package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class ChatRoomRecommBean implements IBean {
    private int room_id;
    private String room_picture;
    private String room_name;

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getRoom_picture() {
        return room_picture;
    }

    public void setRoom_picture(String room_picture) {
        this.room_picture = room_picture;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }
}
