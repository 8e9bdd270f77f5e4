/*
 * Holds five call-request values: a target user id, a chat type, a source, an invite id and a
 * match id. Either constructor sets them, and plain getters and setters read or replace them, with
 * no check or derived value.
 */
package com.zenvidor.hongyan.android.function.voip.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class CallBeautyBean implements IBean {

    private String target_uid;
    private int chat_type;
    private int source;
    private String invite_id;
    private String match_id;

    /**
     * Copies every argument as given, and null strings are stored without a check.
     */
    public CallBeautyBean(String target_uid, int chat_type, int source, String invite_id, String match_id) {
        this.target_uid = target_uid;
        this.chat_type = chat_type;
        this.source = source;
        this.invite_id = invite_id;
        this.match_id = match_id;
    }

    /**
     * Leaves match_id unset, so getMatch_id returns null until setMatch_id is called, while the
     * other four fields are copied as given.
     */
    public CallBeautyBean(String target_uid, int chat_type, int source, String invite_id) {
        this.target_uid = target_uid;
        this.chat_type = chat_type;
        this.source = source;
        this.invite_id = invite_id;
    }

    public String getTarget_uid() {
        return target_uid;
    }

    public void setTarget_uid(String target_uid) {
        this.target_uid = target_uid;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getInvite_id() {
        return invite_id;
    }

    public void setInvite_id(String invite_id) {
        this.invite_id = invite_id;
    }

    public String getMatch_id() {
        return match_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }
}
