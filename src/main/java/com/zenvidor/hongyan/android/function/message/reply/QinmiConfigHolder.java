/*
 * Loads the qinmidu config from the server and hands it to callers, queuing those that ask before
 * it has arrived. The constructor starts a load. requestConfig answers at once when the config is
 * cached; otherwise it queues the callback and starts another load. A success stores the config
 * and runs every queued callback, while a failure leaves them queued.
 */
package com.zenvidor.hongyan.android.function.message.reply;

import com.zenvidor.hongyan.android.function.message.bean.QinmiduConfig;
import com.zenvidor.hongyan.android.function.message.blacklist.QinmiduConfigRequest;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

public class QinmiConfigHolder {


    public static volatile QinmiConfigHolder instance = null;
    private QinmiduConfig config;
    /**
     * Callbacks waiting for a successful load.
     */
    private final List<ConfigCallback> pendingCallbacks = new ArrayList<>();

    private QinmiConfigHolder() {
        loadConfig();
    }

    public static QinmiConfigHolder getInstance() {
        if (instance == null) {
            synchronized (QinmiConfigHolder.class) {
                if (instance == null) {
                    instance = new QinmiConfigHolder();
                }
            }
        }
        return instance;
    }


    interface ConfigCallback {
        void onConfigLoaded(QinmiduConfig config);
    }

    public void requestConfig(ConfigCallback callback) {

        // The cached answer is delivered synchronously, inside requestConfig, so callers must be
        // ready for it before the call returns.
        if (config != null) {
            callback.onConfigLoaded(config);
        } else {
            pendingCallbacks.add(callback);
            // Each uncached call starts its own request. The first success empties the queue, and
            // later successes find it empty and only replace config.
            loadConfig();
        }


    }

    private void loadConfig() {
        new QinmiduConfigRequest(new BaseRequest.ResponseCallback<QinmiduConfig>() {
            @Override
            public void onSuccess(QinmiduConfig qinmiduConfig) {
                config = qinmiduConfig;
                // Copying and clearing before the loop means a callback that calls requestConfig
                // again is answered directly from config, not added to the list being iterated.
                List<ConfigCallback> callbacks = new ArrayList<>(pendingCallbacks);
                pendingCallbacks.clear();
                for (ConfigCallback cb : callbacks) {
                    cb.onConfigLoaded(config);
                }
            }

            @Override
            public void onFailure(ApiError apiError) {
                // waiting callbacks stay queued; the next requestConfig loads again
            }
        }).execute();
    }
}
