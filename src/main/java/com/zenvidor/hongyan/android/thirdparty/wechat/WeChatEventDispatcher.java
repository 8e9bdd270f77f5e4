package com.zenvidor.hongyan.android.thirdparty.wechat;

import com.zenvidor.hongyan.android.application.sfApplication;

/**
 * 把 WXEntryActivity 收到的微信授权结果转给正在登录的 WeChatAccess（在主线程）
 */
public class WeChatEventDispatcher {

    private static WeChatAccess receiver;

    private WeChatEventDispatcher() {
    }

    static synchronized void setReceiver(WeChatAccess access) {
        receiver = access;
    }

    private static synchronized WeChatAccess takeReceiver() {
        WeChatAccess access = receiver;
        receiver = null;
        return access;
    }

    /**
     * 授权失败、被拒绝或取消
     */
    public static void dispatchResponseCode(final int errCode) {
        final WeChatAccess access = takeReceiver();
        if (access == null) {
            return;
        }
        sfApplication.postToMain(new Runnable() {
            @Override
            public void run() {
                access.onResponseCode(errCode);
            }
        });
    }

    /**
     * 授权成功，已换到 access_token
     */
    public static void dispatchAuth(final String state, final String openId, final String expiresIn,
                                    final String accessToken, final String refreshToken, final String unionId) {
        final WeChatAccess access = takeReceiver();
        if (access == null) {
            return;
        }
        sfApplication.postToMain(new Runnable() {
            @Override
            public void run() {
                access.onAuth(state, openId, accessToken);
            }
        });
    }
}
