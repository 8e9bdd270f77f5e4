/*
 * Holds four 0/1 status ints for a user and for the current account, with named constants to
 * compare them against. Fields start at 0, which equals USER_SHUTUP, USER_LOCK and SELF_SHUTUP, so
 * an unset status reads as the 0 case.
 */
package com.zenvidor.hongyan.android.function.message.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class UserStatus implements IBean {

    /**
     * USER_SHUTUP and USER_LOCK share the value 0, and their _1 pair shares 1, so comparing a
     * field against the other family's constant gives the same answer.
     */
    public static final int USER_SHUTUP = 0; // 禁言状态
    public static final int USER_SHUTUP_1 = 1; // 禁言状态

    public static final int USER_LOCK = 0; // 用户状态
    public static final int USER_LOCK_1 = 1; // 用户状态

    public static final int SELF_SHUTUP = 0; // 0 - 自己没禁言, 1 - 自己禁言了


    /* u_shutup	    u	0 - 用户没有被禁言, 1 - 用户被禁言了
       u_lock	    u	0 - 用户是正常用户, 1 - 用户被封号了
       self_shutup	s	0 - 自己没禁言, 1 - 自己禁言了
       svip	        s	0 - 自己不是svip, 1 - 自己是svip*/

    private int u_shutup;
    private int u_lock;
    private int self_shutup;
    private int svip;

    public int getSelf_shutup() {
        return self_shutup;
    }

    public void setSelf_shutup(int self_shutup) {
        this.self_shutup = self_shutup;
    }

    public int getSvip() {
        return svip;
    }

    public void setSvip(int svip) {
        this.svip = svip;
    }

    public int getU_shutup() {
        return u_shutup;
    }

    public void setU_shutup(int u_shutup) {
        this.u_shutup = u_shutup;
    }

    public int getU_lock() {
        return u_lock;
    }

    public void setU_lock(int u_lock) {
        this.u_lock = u_lock;
    }
}
