/*
 * Keeps the AppVersionBean stored by PluginManager.requestVersion in a static field; it is null
 * until that succeeds.
 */
package com.zenvidor.hongyan.android.function.plugin.bean;

import com.zenvidor.hongyan.android.function.mine.bean.AppVersionBean;

public class AppVersionHolder {

    private static AppVersionBean versionBean;

    public static AppVersionBean getVersion() {
        return versionBean;
    }

    public static void setVersion(AppVersionBean bean) {
        versionBean = bean;
    }
}
