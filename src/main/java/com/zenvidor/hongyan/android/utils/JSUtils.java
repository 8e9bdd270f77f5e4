package com.zenvidor.hongyan.android.utils;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zenvidor.hongyan.android.function.buy.PurchaseActivity;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;

/**
 * 网页与应用之间的桥：网页可调用 window.hongyan.close()，
 * 也可跳转 hongyan:// 链接（close 关闭页面、vip 打开购买页、girl?id= 打开美女详情），这些链接由应用拦截处理
 */
public class JSUtils {

    private static final String JS_NAME = "hongyan";
    private static final String SCHEME = "hongyan";

    private final Activity activity;

    private JSUtils(Activity activity) {
        this.activity = activity;
    }

    public static JSUtils addToWebView(Activity activity, WebView webView) {
        JSUtils jsUtils = new JSUtils(activity);
        webView.addJavascriptInterface(jsUtils, JS_NAME);
        return jsUtils;
    }

    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * 是应用自己的链接时处理并返回 true，网页不再加载它
     */
    public boolean shouldInterceptUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (!SCHEME.equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        String action = uri.getHost();
        if ("close".equals(action)) {
            activity.finish();
        } else if ("vip".equals(action)) {
            PurchaseActivity.start(activity, 0, 0);
        } else if ("girl".equals(action)) {
            String id = uri.getQueryParameter("id");
            if (!TextUtils.isEmpty(id)) {
                GirlDetailActivity.start(activity, id);
            }
        }
        return true;
    }
}
