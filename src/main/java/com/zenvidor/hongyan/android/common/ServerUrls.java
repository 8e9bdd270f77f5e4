/*
 * Builds request URLs by appending a path to one of four bases: API, beauty API, web and payment.
 * userUrl picks the API or the beauty base by the account's gender at call time.
 */
package com.zenvidor.hongyan.android.common;

import com.zenvidor.hongyan.android.function.account.AccountManager;

public class ServerUrls {

    private static String apiBaseUrl = "http://test-video-api-v3.staging.example/";

    private static String webBaseUrl = "http://mtest.staging.example/";

    private static String payBaseUrl = "http://test-video-pay-v3.staging.example/";

    private static String beautyApiBaseUrl;

    public static String apiUrl(String path) {
        return apiBaseUrl + path;
    }

    public static String beautyApiUrl(String path) {
        return beautyApiBaseUrl + path;
    }

    public static String userUrl(String path) {
        if (AccountManager.getInstance().isMale()) {
            return apiUrl(path);
        } else {
            return beautyApiUrl(path);
        }
    }

    public static String webUrl(String path) {
        return webBaseUrl + path;
    }

    /**
     * Static initializers run in textual order, so the block below replaces the field-initializer
     * bases first, and userGoldUrl is built from the final API base.
     */
    public static final String userGoldUrl;

    static {
        // 正式环境
        apiBaseUrl = "http://maapi.service.example/";
        beautyApiBaseUrl = "http://maapi.service.example/beauty/";
        webBaseUrl = "http://m.service.example/";
        payBaseUrl = "http://mpay.service.example/";
        // 设置 hongyan.server 时指向该服务器
        String server = System.getProperty("hongyan.server");
        // When the hongyan.server system property is set, all four bases use it, with beauty/
        // appended for the beauty API; paths are concatenated directly, so the value needs its
        // trailing slash.
        if (server != null) {
            apiBaseUrl = server;
            beautyApiBaseUrl = server + "beauty/";
            webBaseUrl = server;
            payBaseUrl = server;
        }

        userGoldUrl = apiUrl("usergold");
    }


    /**
     * 缩略图链接
     *
     * @param url
     * @param width  宽度
     * @param height 高度
     * @return
     */
    public static String thumbnailUrl(String url, int width, int height) {
        // Appends image-view query parameters; for example, width 100 and height 200 give url
        // followed by ?imageView/2/1/w/100/h/200.
        return url + "?imageView/2/1/w/" + width + "/h/" + height;
    }

    /**
     * 支付地址的URL，和api的不一样。
     *
     * @param path
     * @return
     */
    public static String payUrl(String path) {
        return payBaseUrl + path;
    }
}
