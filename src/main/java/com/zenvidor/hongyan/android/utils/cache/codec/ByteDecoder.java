package com.zenvidor.hongyan.android.utils.cache.codec;

import java.nio.charset.Charset;

/**
 * 缓存字节按 UTF-8 还原成文字
 */
public class ByteDecoder {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private ByteDecoder() {
    }

    public static String decode(byte[] data) {
        return data == null ? null : new String(data, UTF_8);
    }
}
