/*
 * Holds app-wide constants: app IDs and secrets read through the ToastUtils metadata getters, and
 * storage paths built under the external storage root. Each value is computed once, when its class
 * is first loaded.
 */
package com.zenvidor.hongyan.android.common;

import android.os.Environment;

import com.zenvidor.hongyan.android.utils.ToastUtils;

/**
 * 统一定义的常量
 */
public class AppConstants {
    public static final String wxAppId = ToastUtils.getMetaDataString("WX_APP_ID");
    public static final String wxAppSecret = ToastUtils
            .getMetaDataString("WX_APP_SECRET");
    /**
     * The QQ ID is read as an int and turned into its decimal string.
     */
    public static final String qqAppId = String.valueOf(ToastUtils.getMetaDataInt("QQ_APP_ID"));
    public static final String qqAppSecret = ToastUtils.getMetaDataString("QQ_APP_SECRET");

    public static final class StoragePaths {
        public static final String sdcardPath = Environment
                .getExternalStorageDirectory().getPath();
        /**
         * appDir is not final, but every path below is concatenated during class initialization,
         * so reassigning appDir later does not move them.
         */
        public static String appDir = sdcardPath + "/ISEE";
        public static final String startUpMediaDir = appDir
                + "/download/StartUpMedia/";
        public static final String imageCacheDir = appDir + "/imageCache";
        public static final String dataCacheDir = appDir + "/dataCache";
        public static final String logDir = appDir + "/log";
        public static final String webviewDbDir = appDir + "/webviewDB";
        public static final String accountDir = appDir + "/account/";
        public static final String screenshotDir = appDir + "/screenshot";
        /**
         * This field and databasePath are aliases holding the same strings as dataCacheDir and
         * webviewDbDir.
         */
        public static final String DATA_CACHE_DIR = dataCacheDir;
        public static final String databasePath = webviewDbDir;
    }
}
