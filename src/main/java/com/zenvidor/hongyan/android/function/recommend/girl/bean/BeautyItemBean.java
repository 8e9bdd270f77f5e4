/*
 * Plain data holder for one profile entry: a header image URL, nickname, signature, distance text,
 * a numeric id and several int fields such as online, height, age, can_talk, beautylevel and
 * busy_status. Each is read and written through a matching getter and setter, with no conversion,
 * default or validation.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class BeautyItemBean implements IBean {

    private String header_url;
    private String nickname;
    private String signature;
    /**
     * Distance is kept as text, so no numeric comparison or unit conversion happens in this class.
     */
    private String distance;
    private int id;
    private int online;
    // 高
    private int height;

    /**
     * These accessors sit above the text_introduction declaration. Field order within a Java class
     * body does not change behaviour, so the placement has no effect.
     */
    public String getText_introduction() {
        return text_introduction;
    }

    public void setText_introduction(String text_introduction) {
        this.text_introduction = text_introduction;
    }

    // 文字简介
    private String text_introduction;

    /**
     * is_auth_video, is_free, online, can_talk and busy_status are stored as raw ints. This class
     * gives no meaning to particular values, and each one stays 0 until its setter runs.
     */
    private int is_auth_video;

    private int is_free;

    // 年龄
    private int age;

    // 能否通话
    private int can_talk;

    // 美丽等级
    private int beautylevel;

    private int busy_status;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }

    public String getHeader_url() {
        return header_url;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getOnline() {
        return online;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setIs_auth_video(int is_auth_video) {
        this.is_auth_video = is_auth_video;
    }

    public int getIs_auth_video() {
        return is_auth_video;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    public void setCan_talk(int can_talk) {
        this.can_talk = can_talk;
    }

    public int getCan_talk() {
        return can_talk;
    }

    public int getBeautylevel() {
        return beautylevel;
    }

    public void setBeautylevel(int beautylevel) {
        this.beautylevel = beautylevel;
    }

    public int getBusy_status() {
        return busy_status;
    }

    public void setBusy_status(int busy_status) {
        this.busy_status = busy_status;
    }
}
