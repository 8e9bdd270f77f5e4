/*
 * Four distinct int codes, 0 through 3, kept as constants on an IBean class that has no instance
 * state.
 */
package com.zenvidor.hongyan.android.common.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class MessageExtraType implements IBean {
    /**
     * 打招呼
     */
    public static final int SAY_HELLO_TYPE = 0;
    /**
     * 打招呼加了一个群发
     */
    public static final int SAY_HELLO_TYPE_POSITVIE = 1;
    /**
     * 约会唤醒
     */
    public static final int WAKE_UP_TYPE = 2;
    /**
     * 上线通知
     */
    public static final int ONLINE_TYPE = 3;
}
