/*
 * Plain medal record with a name, reward, id, the text fields mDark and mLight, a description and
 * an mHave value. All of these are filled only through setters after the no-argument constructor.
 */
package com.zenvidor.hongyan.android.function.detail.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 勋章墙bean
 * 勋章bean
 *
 */

public class MedalBean implements IBean {

    private String mName;
    /**
     * The reward is kept as a String, so it is not validated or summed here.
     */
    private String mAwardGold;
    private int mId;
    private String mDark;
    private String mLight;
    private String mDescription;
    /**
     * Compared as an int by GirlDetailBean.sortmMedalBeans, which puts larger values first; it is
     * 0 until set.
     */
    private int mHave;

    /**
     * Leaves the strings null and the ints 0; every field is filled later by its setter.
     */
    public MedalBean() {
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmAwardGold() {
        return mAwardGold;
    }

    public void setmAwardGold(String mAwardGold) {
        this.mAwardGold = mAwardGold;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmDark() {
        return mDark;
    }

    public void setmDark(String mDark) {
        this.mDark = mDark;
    }

    public String getmLight() {
        return mLight;
    }

    public void setmLight(String mLight) {
        this.mLight = mLight;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public int getmHave() {
        return mHave;
    }

    public void setmHave(int mHave) {
        this.mHave = mHave;
    }
}
