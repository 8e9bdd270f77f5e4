package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 语音聊天室的分类标签
 */
public class VoiceChatTagBean implements IBean {
    private int id;
    private String name;

    public VoiceChatTagBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
