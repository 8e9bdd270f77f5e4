/*
 * Describes one header media item, an image or a video, with playback state and owner and VIP
 * flags. FullScreenView reads mType to choose between image and video display, and loads mUrl for
 * images. The class only stores values and does no checks.
 */
package com.zenvidor.hongyan.android.function.detail.bean;

import com.zenvidor.hongyan.android.common.IBean;

import java.io.Serializable;

/**
 * 女神详情 头部视频url 实体
 * com.zenvidor.hongyan.android.function.detail.bean
 *
 */

public class HeadVideoUrlBean implements IBean, Serializable {

    /**
     * FullScreenView treats only 1 as video; 0 and every other value take the image path.
     */
    private int mType; //标识 图片或者视频 0 图片 1 视频
    private String mUrl; //图片url
    private String mVideoUrl; // 视频url
    private String mList;
    private int mId; // 视频或者图片id
    /**
     * Playback state is stored on the item, so it travels with the bean rather than with the view
     * that shows it.
     */
    private boolean mVideoPlay; // 视频是否正在播放
    /**
     * Plain int with no unit enforced here; it is 0 until set.
     */
    private int mVideoCurrentPosition; // 视频已经播放到的位置

    /**
     * Held as a String here, unlike the int mId.
     */
    private String mGirlId;
    private String mGirlName;
    /**
     * Independent flag that defaults to false, like mIsNeedVip; nothing here links the two.
     */
    private boolean mPrivateVip;

    private boolean mIsNeedVip;

    public String getmList() {
        return mList;
    }

    public void setmList(String list) {
        this.mList = list;
    }

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String url) {
        this.mUrl = url;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int Type) {
        this.mType = Type;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String mVideoUrl) {
        this.mVideoUrl = mVideoUrl;
    }

    public boolean isVideoPlay() {
        return mVideoPlay;
    }

    public void setVideoPlay(boolean play) {
        mVideoPlay = play;
    }

    public int getVideoCurrentPosition() {
        return mVideoCurrentPosition;
    }

    public void setVideoCurrentPosition(int currentPosition) {
        mVideoCurrentPosition = currentPosition;
    }

    public String getGirlId() {
        return mGirlId;
    }

    public void setGirlId(String girlId) {
        mGirlId = girlId;
    }

    public String getGirlName() {
        return mGirlName;
    }

    public void setGirlName(String girlName) {
        this.mGirlName = girlName;
    }

    public boolean isPrivateVip() {
        return mPrivateVip;
    }

    public void setPrivateVip(boolean privateVip) {
        mPrivateVip = privateVip;
    }

    public boolean isNeedVip() {
        return mIsNeedVip;
    }

    public void setIsNeedVip(boolean needVip) {
        this.mIsNeedVip = needVip;
    }
}
