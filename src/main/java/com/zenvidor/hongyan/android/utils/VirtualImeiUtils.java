/*
 * Returns an identifier that, once chosen, is reused. The first source is the value saved under
 * key_virtual_imei in the VIRTUAL_IMEI preferences, then AppUtils.getImei, then the current time
 * in milliseconds followed by AppUtils.getIdSuffix.
 */
package com.zenvidor.hongyan.android.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zenvidor.hongyan.android.prefs.PreferenceHelper;

public class VirtualImeiUtils {
    public static String getVirtualImei(Context context){
        String virtualImei = loadVirtualImei(context);
        if (TextUtils.isEmpty(virtualImei)){
            virtualImei = ToastUtils.getImei(context);
            if (TextUtils.isEmpty(virtualImei)){
                virtualImei = System.currentTimeMillis()+ToastUtils.getIdSuffix(context);
            }
            // Saves only when nothing was stored, so the first value chosen is the one every later
            // call returns.
            saveVirtualImei(context,virtualImei);
        }
        return virtualImei;
    }

    private static String loadVirtualImei(Context context){
        return PreferenceHelper.open(context, "VIRTUAL_IMEI",0).getString("key_virtual_imei",null);
    }

    private static void saveVirtualImei(Context context,String virtualImei){
        PreferenceHelper helper = PreferenceHelper.open(context, "VIRTUAL_IMEI",0);
        helper.putString("key_virtual_imei",virtualImei);
        helper.commitEdits();
    }

}
