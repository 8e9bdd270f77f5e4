package com.zenvidor.hongyan.android.function.voicechat.bean;

/**
 * 聊天室公屏上的特殊消息. messageType: 0 家族, 1 带链接 (url), 2 其它点击
 */
public class RoomPublicMessage extends RoomCommonBean {
    private int messageType;
    private String url;

    public RoomPublicMessage(String txt, int type, int messageType, String url) {
        super(txt, type);
        this.messageType = messageType;
        this.url = url;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getUrl() {
        return url;
    }
}
