package com.zenvidor.hongyan.android.function.message.reply;

import com.zenvidor.hongyan.android.function.message.bean.QinmiduConfig;
import com.zenvidor.hongyan.android.function.message.blacklist.QinmiduConfigRequest;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

public class QinmiConfigHolder {


    public static QinmiConfigHolder instance = null;
    private QinmiduConfig config;
    private ConfigCallback pendingCallback;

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

        if (config != null) {
            callback.onConfigLoaded(config);
        } else {
            pendingCallback = callback;
            loadConfig();
        }


    }

    private void loadConfig() {
        new QinmiduConfigRequest(new BaseRequest.ResponseCallback<QinmiduConfig>() {
            @Override
            public void onSuccess(QinmiduConfig qinmiduConfig) {
                config = qinmiduConfig;
                if(pendingCallback != null) {
                    pendingCallback.onConfigLoaded(config);
                    pendingCallback = null;
                }
            }

            @Override
            public void onFailure(ApiError apiError) {
                pendingCallback = null;
            }
        }).execute();
    }
}
