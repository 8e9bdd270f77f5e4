/*
 * Result of the check whether the user may join the activity, filled by BindWeChatRequest from the
 * reply fields and its stored message.
 */
package com.zenvidor.hongyan.android.function.Invite.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class BindWeChatBean implements IBean{


    private String code;
    /**
     * True only when the reply's is_apply was 1.
     */
    private boolean is_apply;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isIs_apply() {
        return is_apply;
    }

    public void setIs_apply(boolean is_apply) {
        this.is_apply = is_apply;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
