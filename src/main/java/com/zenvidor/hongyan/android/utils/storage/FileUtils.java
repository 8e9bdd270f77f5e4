/*
 * Storage helpers that choose and create directories, check whether external storage is mounted,
 * format byte counts for display and create files on demand. getCacheDirectory prefers the app's
 * external cache and falls back to internal cache, then appends a named subdirectory.
 * getPluginDirectory makes the same mounted check but picks a fixed path under the external
 * storage root. The static state and root fields are read once when the class loads, while the
 * methods query Environment again on every call.
 */
package com.zenvidor.hongyan.android.utils.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 文件工具类
 */
public class FileUtils {
    private static String TAG = "FileUtils";
    // SDCard是否存
    private static String storageState = android.os.Environment.getExternalStorageState();
    // 获取SDCard的根目录
    private static String storageDirectory = android.os.Environment.getExternalStorageDirectory().toString();

    // 新建目录
    public static void makeDirs(String filePath) {
        File folder = new File(filePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    // The names callers use for makeDirs, isSdCardMounted and createFileIfMissing.
    public static void createDir(String filePath) { makeDirs(filePath); }
    public static boolean isExternalStorageAvailable() { return isSdCardMounted(); }
    public static boolean isStorageReady() { return isSdCardMounted(); }
    public static boolean createFile(File file, boolean createDirs) throws IOException { return createFileIfMissing(file, createDirs); }

    // 判断SDCard是否存在
    public static boolean isSdCardMounted() {
        String sdState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdState)) {
            return true;
        } else
            return false;
    }

    /**
     * 显示文件大小格式：1个小数点显示
     */
    public static String formatFileSize(long size) {
        // Each step is 1024 and one decimal is kept: 1536 gives "1.5K" and 1073741824 gives
        // "1.0G". Negative sizes take the first branch and are printed with "B".
        DecimalFormat df = new DecimalFormat("0.0");
        String fileSizeString = "";
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }

    public static boolean createFileIfMissing(File file, boolean createDirs) throws IOException {
        boolean isCreateSucceed = false;
        // An existing file returns false, which is the same result as createNewFile failing to
        // create one.
        if (!file.exists()) {
            try {
                isCreateSucceed = file.createNewFile();
            } catch (IOException ex) {
                // Parent directories are created only after a first failed attempt, and only when
                // createDirs is true; a failure on the second attempt goes to the caller.
                if (!createDirs) {
                    throw ex;
                } else {
                    File parent = file.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                    try {
                        isCreateSucceed = file.createNewFile();
                    } catch (IOException ex2) {
                        throw ex2;
                    }
                }
            }
        }

        return isCreateSucceed;
    }

    /**
     * 获取缓存目录
     * 优先获取SDCARD路径，当SDCARD不可用时，获取内部存储路径
     */
    public static String getCacheDirectory(Context context, String dirName) {
        File appCacheDir = null;

        boolean externalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // getExternalCacheDir can return null even when storage is mounted, and the null check
        // below then switches to internal cache.
        File externalCacheDir = context.getExternalCacheDir();
        if (externalStorageAvailable) {
            appCacheDir = externalCacheDir;
        }
        if (appCacheDir == null) { // 当sdcard不可用时，读取内置存储
            appCacheDir = context.getCacheDir();
        }
        File privateCacheDir = new File(appCacheDir.getPath() + File.separator + dirName);
        if (!privateCacheDir.exists()) {
            // mkdir creates only the final level, so appCacheDir must already exist. Its result is
            // ignored, and the path is returned even if creation failed.
            privateCacheDir.mkdir();
        }

        return privateCacheDir.getPath();
    }

    /**
     * 获取插件目录 当sdcard可用时，目录地址为: /sdcard/hongyan/plugin 否则，读取cache文件目录
     */
    public static String getPluginDirectory(Context context) {
        // When storage is mounted, the path is the external root plus "/hongyan/plugin". Otherwise
        // it is the internal cache directory itself, with no plugin subfolder. Nothing is created
        // here.
        String pluginDirectory = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/hongyan/plugin" : context.getCacheDir().getAbsolutePath();
        return pluginDirectory;
    }
}
