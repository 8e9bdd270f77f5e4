package com.cyvitro.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvitro.net.HttpCallback;

final class QrCodeResponseCallback implements HttpCallback {
    private PayWxScanActivity activity;

    QrCodeResponseCallback(PayWxScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onSuccess(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            if ("0".equals(jSONObject.getString("status"))) {
                new SaveScanQrCodeTask(this.activity, (byte) 0).execute(new String[]{jSONObject.getString("code_img_url")});
                return;
            }
            this.activity.finish();
            this.activity.payFail();
        } catch (JSONException e) {
            e.printStackTrace();
            this.activity.finish();
            this.activity.payFail();
        }
    }
}
