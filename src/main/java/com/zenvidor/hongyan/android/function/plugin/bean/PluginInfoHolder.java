/*
 * Keeps the info bean last shown by PluginManager.showInfoDialog in a static field.
 */
package com.zenvidor.hongyan.android.function.plugin.bean;

public class PluginInfoHolder {

    private static BeautyVoiceOrVideoInfoBean info;

    public static void setInfo(BeautyVoiceOrVideoInfoBean newInfo)
    {
        info = newInfo;
    }
}
