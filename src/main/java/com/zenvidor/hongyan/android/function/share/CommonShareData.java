package com.zenvidor.hongyan.android.function.share;

import java.io.Serializable;

/**
 * 分享内容, 通过 Intent ("sharedata") 传给 ShareActivity
 */
public class CommonShareData implements Serializable {
    private String hongyanNickName;
    private String title;
    private String text;
    private String imageUrl;
    private String url;
    private int shareFrom;
    private static final long serialVersionUID = 1L;

    public String getHongyanNickName() {
        return hongyanNickName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getShareFrom() {
        return shareFrom;
    }
}
