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

    public static int getColor(int id) {
        return sfApplication.getAppContext().getResources().getColor(id);
    }

    public static int getDimensionRounded(int id) {
        // Rounds the pixel dimension to the nearest integer, e.g. 10.5 becomes 11.
        return Math.round(sfApplication.getAppContext().getResources().getDimension(id));
    }

    public static String getString(int id) {
        return sfApplication.getAppContext().getResources().getString(id);
    }

    public static String getFormattedString(int id, Object... argv) {
        return sfApplication.getAppContext().getResources().getString(id, argv);
    }

    public static Drawable getDrawable(int id) {
        return sfApplication.getAppContext().getResources().getDrawable(id);
    }

    // The names callers use for the lookups above.
    public static int getDimen(int id) { return getDimensionRounded(id); }
    public static int getDimenPixelSize(int id) { return getDimensionRounded(id); }
    public static int getDimensionPixelSize(int id) { return getDimensionRounded(id); }
    public static String getString(int id, Object... argv) { return getFormattedString(id, argv); }
}
