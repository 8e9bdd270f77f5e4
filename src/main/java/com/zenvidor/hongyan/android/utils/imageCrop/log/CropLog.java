/*
 * Logs crop errors, with their throwable, under one fixed tag.
 */
package com.zenvidor.hongyan.android.utils.imageCrop.log;

import android.util.Log;

public class CropLog {

    public static final void logError(String message, Throwable e) {
        Log.e("android-crop", message, e);
    }

}
