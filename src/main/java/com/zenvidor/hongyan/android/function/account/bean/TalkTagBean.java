package com.zenvidor.hongyan.android.function.account.bean;

/**
 * 聊天标签 (label/peek 接口 labels 数组的元素)
 */
public class TalkTagBean {
    private int id;
    private String content;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
