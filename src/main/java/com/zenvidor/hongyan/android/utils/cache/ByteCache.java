package com.zenvidor.hongyan.android.utils.cache;

import android.os.Handler;
import android.os.Looper;

import com.zenvidor.hongyan.android.utils.cache.disk.DiskCacheStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按 key 存取字节数据的缓存，数据保存在 DiskCacheStore。
 * 带 CacheValue 的方法在后台线程读写，回调回到主线程：onStart、onLoaded 或 onLoadFailed、onFinish
 */
public class ByteCache {

    private final DiskCacheStore store;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ByteCache(DiskCacheStore store) {
        this.store = store;
    }

    public boolean contains(String key) {
        return store.contains(key);
    }

    public byte[] get(String key) {
        return store.get(key);
    }

    public void put(String key, byte[] data) {
        try {
            store.put(key, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 后台读出 key 的数据，不存在时 onLoaded 收到 null
     */
    public void get(String key, CacheValue listener) {
        submit(new PayloadEncoder(key, null), listener);
    }

    /**
     * 后台写入，写完后 onLoaded 收到写入的数据
     */
    public void put(String key, byte[] data, CacheValue listener) {
        submit(new PayloadEncoder(key, data), listener);
    }

    private void submit(final PayloadEncoder task, final CacheValue listener) {
        final String key = task.getKey();
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(task, key, null);
                }
            });
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] result = null;
                Exception error = null;
                try {
                    if (task.isWrite()) {
                        store.put(key, task.getPayload());
                        result = task.getPayload();
                    } else {
                        result = store.get(key);
                    }
                } catch (Exception e) {
                    error = e;
                }
                if (listener == null) {
                    return;
                }
                final byte[] data = result;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onLoadFailed(task, failure, key, null);
                        } else {
                            listener.onLoaded(task, data, key, null);
                        }
                        listener.onFinish(task, key, null);
                    }
                });
            }
        });
    }
}
