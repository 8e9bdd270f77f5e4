package com.zenvidor.hongyan.android.thirdparty.qq;

/**
 * QQ 登录结果：openid 以及 QQ 资料里的昵称和头像
 */
public class QQAccessResult {

    private String openid;
    private String nickname;
    private String figureurl_qq_1;

    public QQAccessResult(String openid, String nickname, String figureurl_qq_1) {
        this.openid = openid;
        this.nickname = nickname;
        this.figureurl_qq_1 = figureurl_qq_1;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFigureurl_qq_1() {
        return figureurl_qq_1;
    }
}
