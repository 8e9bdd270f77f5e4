package com.zenvidor.hongyan.android.function.message.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 上报一次发送的私信 (msgsend 接口, Gson 序列化后加密提交):
 * 对方 id, 条数, 消息类型 (1 文字, 2 图片, 3 语音), 发送时间 (秒)
 */
public class MessageSendBean implements IBean {
    private String beauty_uid;
    private int num;
    private int type;
    private long time;

    public MessageSendBean(String beauty_uid, int num, int type, long time) {
        this.beauty_uid = beauty_uid;
        this.num = num;
        this.type = type;
        this.time = time;
    }
}
