package com.zenvidor.hongyan.android.function.message;

import android.content.Context;

/**
 * 消息模块的初始化: 注册消息类型之前准备好读取会话消息用的 MessageLoader2
 */
public class MessageManager {

    public static void init(Context context) {
        MessageLoader2.initialize(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
