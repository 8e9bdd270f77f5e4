package com.zenvidor.hongyan.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/sp 换算。init 之后静态字段保存屏幕宽高、密度和状态栏高度
 */
public class DensityUtils {

    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static float scaledDensity;
    public static int statusBarHeight;

    private DensityUtils() {
    }

    public static void init(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = resId > 0 ? resources.getDimensionPixelSize(resId) : (int) (25 * density + 0.5f);
        ScreenInfo.screenWidth = screenWidth;
        ScreenInfo.screenHeight = screenHeight;
    }

    private static float density() {
        if (density <= 0) {
            return Resources.getSystem().getDisplayMetrics().density;
        }
        return density;
    }

    public static int dp2px(float dp) {
        return (int) (dp * density() + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int dip2px(float dp) {
        return dp2px(dp);
    }

    public static int dp(float dp) {
        return dp2px(dp);
    }

    public static int sp2px(float sp) {
        float scale = scaledDensity > 0 ? scaledDensity : Resources.getSystem().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }
}
