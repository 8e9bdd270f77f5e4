/*
 * Handles the server reply that asks for a scan QR code. Status "0" starts a SaveScanQrCodeTask
 * that downloads code_img_url. Any other status, or JSON that cannot be read, finishes the
 * activity and reports payFail.
 */
package com.cyvitro.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvitro.net.HttpCallback;

final class QrCodeResponseCallback implements HttpCallback {
    private PayWxScanActivity activity;

    QrCodeResponseCallback(PayWxScanActivity activity) {
        this.activity = activity;
    }

    /**
     * Transport failures are ignored: the activity is neither finished nor told that the request
     * failed.
     */
    @Override
    public final void onFailure() {
    }

    @Override
    public final void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if ("0".equals(jsonObject.getString("status"))) {
                new SaveScanQrCodeTask(this.activity, (byte) 0).execute(new String[]{jsonObject.getString("code_img_url")});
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
