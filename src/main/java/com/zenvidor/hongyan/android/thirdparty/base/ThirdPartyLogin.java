package com.zenvidor.hongyan.android.thirdparty.base;

import android.content.Context;

/**
 * 第三方登录（QQ、微信）的基类：拉起第三方授权，拿到用户的 openid、昵称和头像后回调
 */
public abstract class ThirdPartyLogin<T> {

    public interface AccessCallback<T> {
        void onSuccess(T result);

        void onFailure(String message);
    }

    public abstract void login(Context context, AccessCallback<T> callback);
}
