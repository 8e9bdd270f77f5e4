package com.zenvidor.hongyan.android.utils.codec.base64;

import android.util.Base64;

/**
 * Base64 编码（标准字母表，不换行）
 */
public class Base64Coder {

    private Base64Coder() {
    }

    public static char[] encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP).toCharArray();
    }
}
