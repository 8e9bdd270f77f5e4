/*
 * Pairs two PKUserBean values, user and anchor, with plain accessors; each stays null until its
 * setter is called.
 */
package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class PKActivityWinnerBean implements IBean {
    private PKUserBean user;
    private PKUserBean anchor;

    public PKUserBean getUser() {
        return user;
    }

    public void setUser(PKUserBean user) {
        this.user = user;
    }

    public PKUserBean getAnchor() {
        return anchor;
    }

    public void setAnchor(PKUserBean anchor) {
        this.anchor = anchor;
    }
}
