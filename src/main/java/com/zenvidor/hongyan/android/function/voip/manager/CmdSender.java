/*
 * Sends a command string to another user through a CmdRequest and ignores the outcome.
 */
package com.zenvidor.hongyan.android.function.voip.manager;

import com.zenvidor.hongyan.android.function.voip.request.CmdRequest;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import org.json.JSONObject;

/**
 * Description: 发送命令消息给对方
 */
public class CmdSender {

    private static CmdSender instance;

    public static CmdSender getInstance() {
        if (instance == null) {
            instance = new CmdSender();
        }
        return instance;
    }

    /**
     * Fire and forget: both callbacks are empty, so the caller learns of neither success nor
     * failure.
     */
    public void sendCmd(String targetUid, String cmd, int type) {
        new CmdRequest(targetUid, cmd, type, new BaseRequest.ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
            }

            @Override
            public void onFailure(ApiError error) {
                //do nothing
            }
        }).execute();
    }
}
