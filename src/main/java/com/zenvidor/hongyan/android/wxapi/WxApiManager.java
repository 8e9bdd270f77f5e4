/*
 * Holds the single listener that waits for a WeChat login and relays the outcome to it. authorize
 * checks that WeChat is installed, stores the listener and sends an auth request whose state is
 * echoed back. WXEntryActivity later calls notifySuccess or notifyError, which run the listener
 * through sfApplication.postToMain and then clear it. A second authorize before a result arrives
 * replaces the earlier listener.
 */
package com.zenvidor.hongyan.android.wxapi;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WxApiManager {
    /**
     * Static and shared by all callers; it is null when no login is waiting.
     */
    private static WxAuthListener listener;

    public static boolean authorize(String state, WxAuthListener listener) {
        if (!sfApplication.wxApi.isWXAppInstalled()) {
            // When WeChat is missing the user sees a toast, no request is sent and the listener is
            // not stored.
            ToastUtils.showToast(ResourceUtils.getString(R.string.first_install_wx));
            return false;
        }
        WxApiManager.listener = listener;
        SendAuth.Req req = new SendAuth.Req();
        // The state string comes back unchanged in the response, where WXEntryActivity uses it to
        // tell binding from login.
        req.scope = "snsapi_userinfo";
        req.state = state;
        sfApplication.wxApi.sendReq(req);
        return true;
    }

    public interface WxAuthListener {
        void onSuccess(String appType,String openid,String access_token,String resfresh_token);

        void onError(int errCode);
    }

    public static void notifySuccess(final String state, final String openId, final String accessToken, final String refreshToken) {
        if (listener != null) {
            sfApplication.postToMain(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the Runnable in case clearListener ran after posting,
                    // for example from WXEntryActivity.onDestroy.
                    if (listener != null) {
                        listener.onSuccess(state, openId, accessToken, refreshToken);
                    }
                    // Clearing after the call makes each listener one-shot.
                    WxApiManager.clearListener();
                }
            });
        }
    }

    public static void notifyError(final int errCode) {
        if (listener != null) {
            sfApplication.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(errCode);
                    }
                    WxApiManager.clearListener();
                }
            });
        }
    }

    public static void clearListener() {
        listener = null;
    }

    // The names callers use for authorize, notifySuccess, notifyError and clearListener.
    public static boolean sendAuth(String state, WxAuthListener listener) { return authorize(state, listener); }
    public static void onAuth(String state, String openId, String accessToken, String refreshToken) { notifySuccess(state, openId, accessToken, refreshToken); }
    public static void onResponseCode(int errCode) { notifyError(errCode); }
    public static void release() { clearListener(); }
}
