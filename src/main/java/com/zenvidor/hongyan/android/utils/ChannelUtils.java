/*
 * Finds the app's distribution channel. It first looks for an APK entry starting with
 * META-INF/hychannel and uses the text after its first underscore. If that yields nothing, it
 * falls back to an integer in the manifest meta-data. The result is cached in a static field for
 * later calls.
 */
package com.zenvidor.hongyan.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zenvidor.hongyan.android.application.sfApplication;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {

    private static String channel;

    public static String getChannel() {
        Context context = sfApplication.getAppContext();
        if (!TextUtils.isEmpty(channel)){
            return channel;
        }else{
            channel = readChannelFromApk(context,"hychannel");
            // An empty name and "0" both fall through to the meta-data integer; the fallback
            // result is also cached unless it is empty.
            if (TextUtils.isEmpty(channel)||channel.equals("0")) {
                channel = getUmengChannel(context);
                return channel;
            }else{
                return channel;
            }
        }
    }


    private static String getUmengChannel(Context context){
        String channel = "0";
        String metaKey = "UMENG_CHANNEL";
        try {
            // A missing key reads as 0, so the result is "0"; a failed package lookup also keeps
            // "0".
            channel = Integer.toString(context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt(metaKey));
        } catch (PackageManager.NameNotFoundException e) {

        }
        return channel;
    }
    /**
     * 读取渠道文件，从文件名中获取渠道名
     * @param ctx 上下文环境
     * @param  prefixKey 前缀
     */
    private static String readChannelFromApk(Context ctx, String prefixKey) {
        long startTime = System.currentTimeMillis();
        String sourceDir = ctx.getApplicationInfo().sourceDir;
        String symbol = "META-INF/"+prefixKey;
        String ret = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(symbol)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(ret)) {
            // The text after the first underscore of the entry name is kept, so
            // "META-INF/hychannel_a_b" gives "a_b". An entry without an underscore gives "", and
            // no matching entry gives "0".
            String[] split = ret.split("_");
            if (split != null && split.length >= 2) {
                ret = ret.substring(split[0].length() + 1);
            } else {
                ret = "";
            }
        } else {
            ret = "0";
        }
        return ret;
    }
}
