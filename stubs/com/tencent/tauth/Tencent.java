// Stand-in for the QQ connect SDK (com.tencent.tauth, outside SDK, not available here).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * QQ sign-in and share. Nobody can confirm a request in QQ here, so each request is answered on
 * the main thread through the listener it came with: onError when the QQ client is not installed
 * (the device's package manager says so), else onCancel, as when the user backs out of QQ.
 * This stand-in starts no activity for a result, so onActivityResultData / handleResultData find
 * no result of theirs and answer false.
 */
public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int ERROR_CLIENT_NOT_INSTALLED = -6;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Sign in with QQ; the answer goes to listener. */
    public int login(Activity activity, String scope, IUiListener listener) {
        answer(listener);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void answer(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        final boolean installed = isQQInstalled();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (installed) {
                    listener.onCancel();
                } else {
                    listener.onError(new UiError(ERROR_CLIENT_NOT_INSTALLED, "QQ is not installed", "appId " + appId));
                }
            }
        });
    }

    private boolean isQQInstalled() {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
