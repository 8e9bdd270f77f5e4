package com.zenvidor.hongyan.android.function.voip.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 视频通话截图上报 (qiniu/videobackimg) 的返回, 调用方只关心是否成功
 */
public class ScreenshotRequestBean implements IBean {
}
