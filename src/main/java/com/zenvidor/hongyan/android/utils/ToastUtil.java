/*
 * Shows short toasts through one static context, which setContext must set before any other method
 * runs.
 */
package com.zenvidor.hongyan.android.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.zenvidor.hongyan.android.utils.request.ApiError;

public class ToastUtil {
    /**
     * Shared by every method; it stays null until setContext is called.
     */
    private static Context context ;

    public static void setContext(Context context) {
        ToastUtil.context = context;
    }

    public static void showToast (int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
    public static void showToast (String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    // The names callers use for showToast.
    public static void show (int resId) { showToast(resId); }
    public static void show (String msg) { showToast(msg); }
    public static void showToastText (String msg) { showToast(msg); }

    /**
     * Resolves the string resource and shows it with showToastAtBottom instead of at the default
     * position.
     */
    public static void showToastRes (int resId) {
        showToastAtBottom(context.getString(resId));
    }

    public static void showToastAtBottom (String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Centered horizontally and lifted 150dp, converted to pixels, above the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtils.dip2px(150.0F));
        toast.show();
    }

    /**
     * Null or empty messages are silently skipped.
     */
    public static void showApiMessage (String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    public static void showApiMessage (ApiError error) {
        // Shows only the error's first message; error itself must not be null.
        if (!TextUtils.isEmpty(error.getFirstMessage())) {
            showToast(error.getFirstMessage());
        }
    }

}
