/*
 * Static helpers for clearing cache directories, summing a directory tree's size and turning a
 * byte count into a readable string with two decimals.
 */
package com.zenvidor.hongyan.android.prefs;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {

    public static void clearExternalCache(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFiles(context.getExternalCacheDir());
        }
    }

    // The names SettingActivity uses for clearExternalCache, clearDirectory and getDirectorySize.
    public static void clearAppCache(Context context) { clearExternalCache(context); }
    public static void deleteFolder(String path) { clearDirectory(path); }
    public static long getFolderSize(File f) throws Exception { return getDirectorySize(f); }

    public static void clearDirectory(String path) {
        deleteFiles(new File(path));
    }

    /**
     * Deletes the entries of root, emptying each subdirectory before removing it, since
     * File.delete does not recurse.
     */
    private static void deleteFiles(File root) {
        if (root != null && root.exists() && root.isDirectory()) {
            File[] files = root.listFiles();
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteFiles(f);
                }
                f.delete();
            }
        }
    }

    /**
     * 取得文件夹大小
     */
    public static long getDirectorySize(File f) throws Exception {
        // Recurses into subdirectories and adds each file's length; any exception is printed and
        // the total gathered so far is returned.
        long size = 0;
        try {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getDirectorySize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 转换文件大小
     */
    public static String formatSize(double fileS) {
        double kiloByte = fileS / 1024.0;
        String fileSizeString;
        // Each unit is tried in turn by dividing by 1024. Example: 1536 bytes gives 1.5 KB,
        // printed as "1.50KB", while 500 stays "500.0Byte" because the raw double is concatenated.
        if (kiloByte < 1.0) {
            fileSizeString = fileS + "Byte";
        } else {
            double megaByte = kiloByte / 1024.0;
            if (megaByte < 1.0) {
                fileSizeString = new BigDecimal(Double.toString(kiloByte)).setScale(2, 4).toPlainString() + "KB";
            } else {
                double gigaByte = megaByte / 1024.0;
                if (gigaByte < 1.0) {
                    fileSizeString = new BigDecimal(Double.toString(megaByte)).setScale(2, 4).toPlainString() + "MB";
                } else {
                    double teraByte = gigaByte / 1024.0;
                    fileSizeString = teraByte < 1.0
                            ? new BigDecimal(Double.toString(gigaByte)).setScale(2, 4).toPlainString() + "GB"
                            : new BigDecimal(teraByte).setScale(2, 4).toPlainString() + "TB";
                }
            }
        }
        return fileSizeString;
    }

    public static String formatSize(Long fileS) throws Exception {
        // longValue widens to double, so this delegates to the double overload above.
        return formatSize(fileS.longValue());
    }
}
