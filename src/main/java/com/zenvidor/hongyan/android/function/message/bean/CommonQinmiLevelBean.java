/*
 * Carries a user's attend flag, several level and limit counters, a nested Qinmi level with its
 * name, and a list of talk_limit_sign strings. Apart from isAttend, which turns the int if_attend
 * into a boolean, every method only stores or returns a field, so ints left unset read as 0 and
 * the object fields as null.
 */
package com.zenvidor.hongyan.android.function.message.bean;

import com.zenvidor.hongyan.android.common.IBean;

import java.util.ArrayList;

public class CommonQinmiLevelBean implements IBean {
    private int if_attend;
    private int top;
    private int talk_huihe_top;
    /**
     * Null until set; check that getQinmi returns an object before reading its level or name.
     */
    private Qinmi qinmi;
    private int user_level_top;
    private int user_level;
    private int qianzhihe;
    private int svip;
    private int qinmi_num;
    /**
     * Typed as ArrayList rather than List, so any value passed to the setter must be an ArrayList;
     * it stays null until set.
     */
    private ArrayList<String> talk_limit_sign;

    public ArrayList<String> getTalk_limit_sign() {
        return talk_limit_sign;
    }

    public void setTalk_limit_sign(ArrayList<String> talk_limit_sign) {
        this.talk_limit_sign = talk_limit_sign;
    }

    public int getQinmi_num() {
        return qinmi_num;
    }

    public void setQinmi_num(int qinmi_num) {
        this.qinmi_num = qinmi_num;
    }

    public int getSvip() {
        return svip;
    }

    public void setSvip(int svip) {
        this.svip = svip;
    }

    public int getQianzhihe() {
        return qianzhihe;
    }

    public void setQianzhihe(int qianzhihe) {
        this.qianzhihe = qianzhihe;
    }

    public int getUser_level_top() {
        return user_level_top;
    }

    public void setUser_level_top(int user_level_top) {
        this.user_level_top = user_level_top;
    }

    public int getUser_level() {
        return user_level;
    }

    public void setUser_level(int user_level) {
        this.user_level = user_level;
    }

    public Qinmi getQinmi() {
        return qinmi;
    }

    public void setQinmi(Qinmi qinmi) {
        this.qinmi = qinmi;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getTalk_huihe_top() {
        return talk_huihe_top;
    }

    public void setTalk_huihe_top(int talk_huihe_top) {
        this.talk_huihe_top = talk_huihe_top;
    }

    public int getIf_attend() {
        return if_attend;
    }

    public void setIf_attend(int if_attend) {
        this.if_attend = if_attend;
    }

    /**
     * True only when if_attend equals 1: for example 1 gives true, while 0, 2 or -1 give false.
     */
    public boolean isAttend(){
        return getIf_attend() == 1;
    }

    /**
     * Non-static inner class, so constructing one needs an enclosing CommonQinmiLevelBean
     * instance.
     */
    public class Qinmi implements IBean {
        private int level;
        private String name;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
