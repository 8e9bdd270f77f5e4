/*
 * Event that FullScreenView posts on a tap; playing defaults to true and keeps that value for
 * image events.
 */
package com.zenvidor.hongyan.android.function.detail.bean;

/**
 * 视频播放事件
 *
 */

public class VideoPlayEvent {
    /**
     * 类型 0 图片 1 视频
     */
    public int type;

    /**
     * 点击时视频是否正在播放
     */
    public boolean playing = true;

    public VideoPlayEvent() {
    }
}
