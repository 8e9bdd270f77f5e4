package com.zenvidor.hongyan.android.function.account.bean;

import java.util.List;

/**
 * 随机昵称和头像 (randnickname 接口)
 */
public class RandNickNameBean {
    private List<String> nickname;
    private String header;
    private String header_url;

    public List<String> getNickname() {
        return nickname;
    }

    public String getHeader() {
        return header;
    }

    public String getHeader_url() {
        return header_url;
    }
}
