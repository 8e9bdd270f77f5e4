// Stand-in for MobSDK (com.mob, outside SDK, not available here).
package com.mob;

import android.content.Context;

/** Holds the application context ShareSDK works with. */
public final class MobSDK {
    private static Context context;

    private MobSDK() {
    }

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** null until init. */
    public static Context getContext() {
        return context;
    }
}
