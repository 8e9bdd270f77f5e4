/*
 * Maps the error codes HttpTask reports to localized message strings, with codes 102 and 103
 * sharing one message and any unmapped code falling back to an unknown-error string.
 */
package com.zenvidor.hongyan.android.downloader.b;

import android.text.TextUtils;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.ResourceUtils;

import java.util.HashMap;

public class ErrorMessages {

    /**
     * Filled once when the class loads, so ResourceUtils must already be able to resolve strings
     * by then.
     */
    private static HashMap<Integer, String> ERROR_MESSAGES = new HashMap<Integer, String>();
    static {
        ERROR_MESSAGES.put(100, ResourceUtils.getString(R.string.str_connect_fail));
        ERROR_MESSAGES.put(101, ResourceUtils.getString(R.string.str_error_url));
        ERROR_MESSAGES.put(102, ResourceUtils.getString(R.string.str_error_connect_service));
        ERROR_MESSAGES.put(103, ResourceUtils.getString(R.string.str_error_connect_service));
        ERROR_MESSAGES.put(104, ResourceUtils.getString(R.string.str_download_res_error));
    }

    /**
     * For example getErrorMessage(999) finds no entry and returns the unknown-exception text.
     */
    public static String getErrorMessage(int errorCode) {
        String message = ERROR_MESSAGES.get(errorCode);
        if (TextUtils.isEmpty(message)) {
            message = ResourceUtils.getString(R.string.str_unknown_exception);
        }
        return message;
    }
}
