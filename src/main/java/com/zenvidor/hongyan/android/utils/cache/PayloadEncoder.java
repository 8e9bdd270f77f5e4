package com.zenvidor.hongyan.android.utils.cache;

/**
 * 一次缓存读写任务：记录要读写的 key，写入时还有要保存的数据。交给 CacheValue 回调用来区分是哪一次任务
 */
public class PayloadEncoder {

    private final String key;
    private final byte[] payload;

    PayloadEncoder(String key, byte[] payload) {
        this.key = key;
        this.payload = payload;
    }

    String getKey() {
        return key;
    }

    byte[] getPayload() {
        return payload;
    }

    boolean isWrite() {
        return payload != null;
    }
}
