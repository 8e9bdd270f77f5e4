// Stand-in for the cloud-storage upload SDK's context lookup (com.qiniu.android.util, outside SDK, not available here).
package com.qiniu.android.util;

import android.content.Context;

/** Finds the running application's context without being handed one. */
public final class ContextProvider {
    private ContextProvider() {
    }

    /** The application context, or null when it cannot be found. */
    public static Context getContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app instanceof Context ? ((Context) app).getApplicationContext() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
