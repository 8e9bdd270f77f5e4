/*
 * Resource lookups that always go through the application context from sfApplication, so callers
 * do not need a Context of their own.
 */
package com.zenvidor.hongyan.android.utils;

import android.graphics.drawable.Drawable;

import com.zenvidor.hongyan.android.application.sfApplication;

/**
 * 获取资源的统一入口，以Application Context为入口
 */

public class ResourceUtils {

    public static int getColor2(int id) {
        return sfApplication.getAppContext().getResources().getColor(id);
    }

    public static int getDimensionRounded(int id) {
        // Rounds the pixel dimension to the nearest integer, e.g. 10.5 becomes 11.
        return Math.round(sfApplication.getAppContext().getResources().getDimension(id));
    }

    public static String getString2(int id) {
        return sfApplication.getAppContext().getResources().getString(id);
    }

    public static String getFormattedString(int id, Object... argv) {
        return sfApplication.getAppContext().getResources().getString(id, argv);
    }

    public static Drawable getDrawable2(int id) {
        return sfApplication.getAppContext().getResources().getDrawable(id);
    }
}
