/*
 * Sends a charging request for a call and turns the server's reply into toasts or calls to a
 * single error listener. startCharging records the call parameters, posts a ChargingRequest and
 * accepts the reply only if it echoes the token that was sent. An accepted reply stores the
 * balance flag and the gold amount, which getGold returns. A failed request or a reply without the
 * matching token reaches the listener with code 1, and a reply flagged insufficient reaches it
 * with code 0.
 */
package com.zenvidor.hongyan.android.function.voip.manager;

import android.text.TextUtils;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.log.Logger;
import com.zenvidor.hongyan.android.function.voip.bean.ChargingCallBackBean;
import com.zenvidor.hongyan.android.function.voip.request.ChargingRequest;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

public class ChargingManager {
    private static ChargingManager instance;
    /**
     * A single listener, replaced by each setErrorListener call; while it is null, errors are
     * dropped.
     */
    private ErrorListener errorListener;
    //本次计费请求参数
    private int channelId;
    private int totalMinutes;
    private int channelTime;
    private long startTime;
    private long token;
    //每次计费对返回数据
    private int insufficient;
    /**
     * Gold from the latest accepted reply. It stays 0 until one arrives and then keeps the last
     * value, also across later calls.
     */
    private int gold = 0;

    public static ChargingManager getInstance() {
        if (instance == null) {
            instance = new ChargingManager();
        }
        return instance;
    }

    public void setErrorListener(ErrorListener errorListener) {
        Logger.info("hhq", "setCharingErrorListner mErrorListener:" + errorListener);
        this.errorListener = errorListener;
    }

    public void startCharging(final int channelId, int totalMinutes, int channelTime, long startTime, final long token) {
        this.channelId = channelId;
        this.totalMinutes = totalMinutes;
        this.channelTime = channelTime;
        this.startTime = startTime;
        this.token = token;
        new com.zenvidor.hongyan.android.function.voip.request.ChargingRequest(channelId, totalMinutes, channelTime, startTime, token, new BaseRequest.ResponseCallback<ChargingCallBackBean>() {
            @Override
            public void onSuccess(ChargingCallBackBean data) {
                Logger.info("hhq", "charging success time" + ChargingManager.this.channelTime);
                // The reply's t field must equal the token that was sent. A null reply or any
                // other value counts as a request error with code 1, and insufficient and gold
                // keep their earlier values.
                if (data == null || token != data.getT()) {
                    if (errorListener != null) {
                        errorListener.onError(1, sfApplication.getAppContext().getString(R.string.str_request_exception));
                    }
                    return;
                }
                insufficient = data.getInsufficient();
                gold = data.getGold();
                // A tip shows as a toast only when the balance is not flagged; when insufficient
                // is 1, the tip goes to the listener with code 0 instead. For example,
                // insufficient 0 with a tip gives only a toast, and insufficient 1 gives
                // onError(0, tip) and no toast.
                if (!TextUtils.isEmpty(data.getInsufficient_tips()) && insufficient != 1) {
                    ToastUtil.showToast(data.getInsufficient_tips());
                }
                if (insufficient == 1 && errorListener != null) {
                    errorListener.onError(0, data.getInsufficient_tips());
                }
            }

            @Override
            public void onFailure(ApiError error) {
                if (errorListener != null) {
                    // Transport or server errors use code 1 with the error's first message.
                    errorListener.onError(1, error.getFirstMessage());
                }
            }
        }).executeWithTimeout(8000, 2);
    }

    public int getGold() {
        return gold;
    }

    public interface ErrorListener {
        void onError(int resultCode, String result);
    }
}
