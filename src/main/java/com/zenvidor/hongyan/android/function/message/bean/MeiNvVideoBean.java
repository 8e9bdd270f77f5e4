package com.zenvidor.hongyan.android.function.message.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 美女的自我介绍视频: video 视频地址, img 封面
 */
public class MeiNvVideoBean implements IBean {
    private String video;
    private String img;

    public String getVideo() {
        return video;
    }

    public String getImg() {
        return img;
    }
}
