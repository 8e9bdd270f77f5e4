package com.zenvidor.hongyan.android.function.recommend.girl.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 美女的标签
 */
public class TagBean implements IBean {
    private String tagName;

    public String getTagName() {
        return tagName;
    }
}
