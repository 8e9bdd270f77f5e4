/*
 * Static helpers for screen metrics. hasNavigationBar starts from the platform's
 * config_showNavigationBar resource and then lets the qemu.hw.mainkeys system property, read by
 * reflection, override it. The navigation bar height is derived as the real display height,
 * obtained through getRealMetrics, minus the height the default display reports.
 */
package com.zenvidor.hongyan.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * @Description 用于获取相应的屏幕
 */

public class DisplayUtils {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * 判断是否有底部虚拟按键
     *
     * @return
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // getIdentifier returns 0 when no such resource exists, so the default of false is kept.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // Any other value, including null when the property is unset, leaves the
            // resource-based answer as it is.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    /**
     * 获取虚拟按键的高度
     *
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        // For example, a real height of 2340 and a reported height of 2208 give 132.
        int navigationBarHeight = getRealScreenHeight(context)-getScreenHeight(context);

        return navigationBarHeight;
    }

    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // getHeight reports the usable height, which leaves out the navigation bar.
        return windowManager.getDefaultDisplay().getHeight();
    }


    /**
     * 获取屏幕真实高度(包含底部的虚拟键的高度)，失败时返回0
     *
     * @param context
     * @return
     */
    private static int getRealScreenHeight(Context context) {
        int heightPixel = 0;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();

        try {
            // getRealMetrics is called by reflection; any failure is printed and 0 is returned.
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);

            heightPixel = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return heightPixel;
    }
}
