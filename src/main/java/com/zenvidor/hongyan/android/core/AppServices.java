package com.zenvidor.hongyan.android.core;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zenvidor.hongyan.android.common.ConnectChangeReceiver;

/**
 * 应用级后台服务的启动入口：初始化时注册网络变化广播（新系统上静态注册收不到 CONNECTIVITY_ACTION）
 */
public class AppServices {

    private static AppServices instance;

    private Context context;
    private ConnectChangeReceiver connectChangeReceiver;

    private AppServices() {
    }

    public static synchronized AppServices getInstance() {
        if (instance == null) {
            instance = new AppServices();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        connectChangeReceiver = new ConnectChangeReceiver();
        this.context.registerReceiver(connectChangeReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
