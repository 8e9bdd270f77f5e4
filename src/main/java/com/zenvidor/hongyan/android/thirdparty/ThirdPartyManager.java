package com.zenvidor.hongyan.android.thirdparty;

import android.content.Context;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.thirdparty.base.ThirdPartyLogin;
import com.zenvidor.hongyan.android.thirdparty.qq.QQAccess;
import com.zenvidor.hongyan.android.thirdparty.qq.QQAccessResult;
import com.zenvidor.hongyan.android.thirdparty.wechat.WeChatAccess;
import com.zenvidor.hongyan.android.thirdparty.wechat.WxAccessResult;

/**
 * 第三方登录的入口：应用启动时注册各登录方式，页面通过 loginQQ / loginWeChat 登录
 */
public class ThirdPartyManager {

    private static ThirdPartyManager instance;
    private static Context appContext;

    private QQAccess qqAccess;
    private WeChatAccess weChatAccess;

    private ThirdPartyManager() {
    }

    public static void init(sfApplication application) {
        appContext = application.getApplicationContext();
        getInstance();
    }

    public static synchronized ThirdPartyManager getInstance() {
        if (instance == null) {
            instance = new ThirdPartyManager();
        }
        return instance;
    }

    public static Context getContext() {
        return appContext != null ? appContext : sfApplication.getAppContext();
    }

    public void register(ThirdPartyLogin<?> access) {
        if (access instanceof QQAccess) {
            qqAccess = (QQAccess) access;
        } else if (access instanceof WeChatAccess) {
            weChatAccess = (WeChatAccess) access;
        }
    }

    public void loginQQ(Context context, ThirdPartyLogin.AccessCallback<QQAccessResult> callback) {
        if (qqAccess == null) {
            callback.onFailure(getContext().getString(R.string.user_login_failure));
            return;
        }
        qqAccess.login(context, callback);
    }

    public void loginWeChat(Context context, ThirdPartyLogin.AccessCallback<WxAccessResult> callback) {
        if (weChatAccess == null) {
            callback.onFailure(getContext().getString(R.string.user_login_failure));
            return;
        }
        weChatAccess.login(context, callback);
    }
}
