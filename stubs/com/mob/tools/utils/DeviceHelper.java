// Stand-in for MobSDK (com.mob, outside SDK, not available here).
package com.mob.tools.utils;

import android.app.Application;
import android.content.Context;

import com.mob.MobSDK;

public final class DeviceHelper {

    private DeviceHelper() {
    }

    /** The Application MobSDK.init was given; null before init. */
    public static Application getApplication() {
        Context context = MobSDK.getContext();
        return context instanceof Application ? (Application) context : null;
    }
}
