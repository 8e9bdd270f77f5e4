package com.zenvidor.hongyan.android.function.voip;

import com.zenvidor.hongyan.android.function.voip.bean.ScreenshotRequestBean;
import com.zenvidor.hongyan.android.function.voip.request.ScreenshotRequest;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

/**
 * 视频通话中的截图上报: 加入频道时记下这次通话, 通话接通后按时间点请求服务器截取画面
 */
public class VoipHelper {
    private static VoipHelper instance;

    private String targetUid;
    private int channelId;
    private int channelTime;
    private int videoType;
    private boolean connected;
    private int currentTime;
    private int cutTime = -1;
    private int lastCaptureTime = -1;

    public static synchronized VoipHelper getInstance() {
        if (instance == null) {
            instance = new VoipHelper();
        }
        return instance;
    }

    private VoipHelper() {
    }

    /**
     * 记下即将加入的通话频道
     *
     * @param videoType 1 匹配来的通话, 0 其它
     */
    public void reportChannelJoin(String targetUid, int channelId, int channelTime, int targetDevice, int videoType) {
        this.targetUid = targetUid;
        this.channelId = channelId;
        this.channelTime = channelTime;
        this.videoType = videoType;
        this.currentTime = 0;
        this.cutTime = -1;
        this.lastCaptureTime = -1;
    }

    /**
     * 看到对方画面时为 true, 通话结束时为 false
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /**
     * 通话计时 (秒)
     */
    public void onTick(int time) {
        currentTime = time;
    }

    /**
     * 下一次截图的时间点
     */
    public void captureAt(int time) {
        cutTime = time;
    }

    /**
     * 请求截取 captureAt 指定时间点 (没有指定时为当前时间) 的画面, 同一时间点只截一次
     */
    public void capture() {
        if (!connected || targetUid == null) {
            return;
        }
        int time = cutTime >= 0 ? cutTime : currentTime;
        if (time == lastCaptureTime) {
            return;
        }
        lastCaptureTime = time;
        new ScreenshotRequest(videoType, targetUid, channelId, channelTime, time,
                new BaseRequest.ResponseCallback<ScreenshotRequestBean>() {
                    @Override
                    public void onSuccess(ScreenshotRequestBean response) {
                    }

                    @Override
                    public void onLoadError(ApiError error) {
                    }
                }).execute();
    }
}
