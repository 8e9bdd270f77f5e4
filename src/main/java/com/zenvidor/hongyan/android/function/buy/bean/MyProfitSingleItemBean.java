/*
 * Plain data holder for one row: an integer uid plus four strings named by corner position, each
 * with a getter and setter and no checks.
 */
package com.zenvidor.hongyan.android.function.buy.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class MyProfitSingleItemBean implements IBean{
    /**
     * Defaults to 0, and the four strings to null, until a setter runs.
     */
    private int    uid;
    private String rightTopStr;
    private String leftTopStr;
    private String rightBottomStr;
    private String leftBottomStr;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setRightTopStr(String rightTopStr) {
        this.rightTopStr = rightTopStr;
    }

    public String getRightTopStr() {
        return rightTopStr;
    }

    public void setLeftTopStr(String leftTopStr) {
        this.leftTopStr = leftTopStr;
    }

    public String getLeftTopStr() {
        return leftTopStr;
    }

    public void setRightBottomStr(String rightBottomStr) {
        this.rightBottomStr = rightBottomStr;
    }

    public String getRightBottomStr() {
        return rightBottomStr;
    }

    public void setLeftBottomStr(String leftBottomStr) {
        this.leftBottomStr = leftBottomStr;
    }

    public String getLeftBottomStr() {
        return leftBottomStr;
    }
}
