package com.zenvidor.hongyan.android.media;

/**
 * MediaPlayerService 持有的播放器管理对象（目前没有对外的操作）
 */
public class MediaPlayerManager {
}
