package com.zenvidor.hongyan.android.activity;

import com.zenvidor.hongyan.android.common.RefreshRongCloudTokenRequest;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

/**
 * 启动页的融云连接准备：先刷新融云 token 并保存，成功后交给调用方去连接。
 * 同一时间只保留一个任务，cancel() 取消正在进行的任务。
 */
public class RongConnectTask {

    private static RongConnectTask current;

    private final BaseRequest.ResponseCallback<String> callback;
    private RefreshRongCloudTokenRequest request;
    private boolean started = false;
    private boolean cancelled = false;

    private RongConnectTask(BaseRequest.ResponseCallback<String> callback) {
        this.callback = callback;
    }

    public static synchronized RongConnectTask create(BaseRequest.ResponseCallback<String> callback) {
        cancel();
        current = new RongConnectTask(callback);
        return current;
    }

    public static synchronized void cancel() {
        if (current != null) {
            current.cancelled = true;
            if (current.request != null) {
                current.request.cancelRequest();
            }
            current = null;
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        request = new RefreshRongCloudTokenRequest(new BaseRequest.ResponseCallback<String>() {
            @Override
            public void onSuccess(String token) {
                if (cancelled) {
                    return;
                }
                AccountManager.getInstance().setRongToken(token);
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }

            @Override
            public void onFailure(ApiError error) {
                if (!cancelled && callback != null) {
                    callback.onLoadError(error);
                }
            }
        });
        request.getRequest();
    }
}
