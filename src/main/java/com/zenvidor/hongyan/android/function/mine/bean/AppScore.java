/*
 * Holds a map of app-store entries keyed by string, plus a public success flag that starts out
 * true.
 */
package com.zenvidor.hongyan.android.function.mine.bean;

import com.zenvidor.hongyan.android.common.IBean;

import java.util.HashMap;

public class AppScore implements IBean {
    private HashMap<String,String> appStoreMap;

    /**
     * Public and initialised to true; no code in this class changes it.
     */
    public boolean isSuccess = true;

    public HashMap<String, String> getAppStoreMap() {
        return appStoreMap;
    }

    public void setAppStoreMap(HashMap<String, String> appStoreMap) {
        this.appStoreMap = appStoreMap;
    }
}
