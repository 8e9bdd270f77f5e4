/*
 * Header media item that adds a comment count and the item's position in a list to every
 * HeadVideoUrlBean field.
 */
package com.zenvidor.hongyan.android.function.detail.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 得到的视频实体
 * com.zenvidor.hongyan.android.function.detail.bean
 *
 */

public class HeadUrlCommentBean extends HeadVideoUrlBean implements IBean {
    /**
     * Text count that starts at "0" rather than null until it is set.
     */
    private String mCommentCount = "0";
    private int mPosition; //视频所在的位置


    public void setmCommentCount(String commentCount) {
        mCommentCount = commentCount;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int position) {
        this.mPosition = position;
    }
}
