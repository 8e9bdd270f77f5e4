package com.zenvidor.hongyan.android.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * View 工具
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * 按系统版本设置背景，drawable 为 null 时清除背景
     */
    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
