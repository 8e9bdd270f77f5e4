package com.zenvidor.hongyan.android.thirdparty.wechat;

/**
 * 微信登录结果：微信用户资料里的 openid、昵称和头像（Gson 按微信 sns/userinfo 字段解析）
 */
public class WxAccessResult {

    private String openid;
    private String nickname;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
