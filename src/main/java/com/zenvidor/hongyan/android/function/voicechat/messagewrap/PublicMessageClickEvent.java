package com.zenvidor.hongyan.android.function.voicechat.messagewrap;

import com.zenvidor.hongyan.android.application.sfApplication;

/**
 * 点击公屏特殊消息时发出的事件. 交给 sfApplication.postToMain 时在主线程发到 EventBus
 */
public class PublicMessageClickEvent implements Runnable {

    @Override
    public void run() {
        sfApplication.postEvent(this);
    }
}
