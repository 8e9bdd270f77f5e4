package com.zenvidor.hongyan.android.utils.cache;

/**
 * 异步读写缓存的回调，在主线程调用。params 为缓存 key，tag 为调用方附带的标记
 */
public interface CacheValue {

    void onStart(PayloadEncoder encoder, Object params, Object tag);

    void onLoaded(PayloadEncoder encoder, byte[] data, Object params, Object tag);

    void onLoadFailed(PayloadEncoder encoder, Exception e, Object params, Object tag);

    void onCancel(PayloadEncoder encoder, Object params, Object tag);

    void onFinish(PayloadEncoder encoder, Object params, Object tag);
}
