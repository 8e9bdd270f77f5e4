/*
 * Decodes a byte array as UTF-8 text, returning null for null input or when the charset lookup
 * throws.
 */
package com.zenvidor.hongyan.android.utils.filestream;

import java.io.UnsupportedEncodingException;

public class ByteConverter {
    public static String toUtf8String(byte[] data) {
        try {
            return data == null ? null : new String(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
