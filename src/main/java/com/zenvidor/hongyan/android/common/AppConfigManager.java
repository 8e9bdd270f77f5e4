/*
 * Loads the app configuration JSON from the server through a lazily created singleton and hands it
 * to callers through ConfigCallback. Creating the instance starts a fetch. requestConfig answers
 * at once from the cached JSON, or parks the caller until the next response arrives. Parked
 * callbacks share one field that the response handler invokes once and then clears, so each waiter
 * hears at most once per fetch.
 */
package com.zenvidor.hongyan.android.common;

import org.json.JSONObject;

import com.zenvidor.hongyan.android.common.request.CoqqRequest;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

/**
 * 管理app配置信息。
 */
public class AppConfigManager {

    private CoqqRequest configRequest;
    private JSONObject config;
    private static AppConfigManager instance;
    private ConfigCallback configCallback;
    private int timeoutSeconds = 30;

    public static AppConfigManager getInstance() {
        if (instance == null) {
            instance = new AppConfigManager();
        }
        return instance;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public int getTimeoutSeconds() {
        return this.timeoutSeconds;
    }

    public AppConfigManager() {
        fetchConfig();
    }

    public void requestConfig(final ConfigCallback configCallback) {
        if (config != null) {
            configCallback.onConfigLoaded(config);
        } else {
            // Callbacks registered while the config is missing are chained, and the wrapper calls
            // earlier ones first: with A and then B pending, a load runs A, then B.
            final ConfigCallback previous = this.configCallback;
            this.configCallback = previous == null ? configCallback : new ConfigCallback() {
                @Override
                public void onConfigLoaded(JSONObject config) {
                    previous.onConfigLoaded(config);
                    configCallback.onConfigLoaded(config);
                }

                @Override
                public void onConfigError() {
                    previous.onConfigError();
                    configCallback.onConfigError();
                }
            };
            fetchConfig();
        }
    }

    private void fetchConfig() {
        configRequest = new CoqqRequest(new BaseRequest.ResponseCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                // Caching the result makes later requestConfig calls return synchronously, without
                // a request.
                config = result;
                if (configCallback != null) {
                    configCallback.onConfigLoaded(result);
                    configCallback = null;
                }
            }

            @Override
            public void onFailure(ApiError error) {
                // On failure the config stays null, so the next requestConfig starts another
                // fetch.
                if (configCallback != null) {
                    configCallback.onConfigError();
                    configCallback = null;
                }
            }
        });

        if (!configRequest.isRunning()) {
            configRequest.execute();
        }
    }

    public interface ConfigCallback {
        public void onConfigLoaded(JSONObject config);

        public void onConfigError();
    }
}
