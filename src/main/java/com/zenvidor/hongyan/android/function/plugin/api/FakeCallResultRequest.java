package com.zenvidor.hongyan.android.function.plugin.api;

import com.zenvidor.hongyan.android.function.plugin.request.SimulateCallClickRequest;

/**
 * 上报模拟来电的处理结果 (1 接听, 2 拒绝), 与 SimulateCallClickRequest 是同一个接口
 */
public class FakeCallResultRequest extends SimulateCallClickRequest {

    public FakeCallResultRequest(int callResult, String callId, ResponseCallback<Void> callback) {
        super(callResult, callId, callback);
    }
}
