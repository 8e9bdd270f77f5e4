package com.zenvidor.hongyan.android.function.voip.bean;

/**
 * 拒绝通话时通过信令发给对方的附加信息 (Gson 序列化), reason 为挂断原因
 */
public class DisconnectedBean {
    private int reason;

    public DisconnectedBean(int reason) {
        this.reason = reason;
    }
}
