package com.zenvidor.hongyan.android.function.live.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 热门话题 (livematch/hotlabe 接口 list 数组的元素), num 为话题人数
 */
public class TagBean implements IBean {
    private String id;
    private String content;
    private String num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNum() {
        return num;
    }
}
