package com.cyvitro.activity;

import android.content.Intent;

import org.json.JSONObject;

import com.cyvitro.net.HttpCallback;

final class PayWxWapCallback implements HttpCallback {
    private PayWxWapActivity activity;

    PayWxWapCallback(PayWxWapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure() {
        this.activity.removeDialog();
        this.activity.payFail();
        this.activity.finish();
    }

    @Override
    public final void onSuccess(String str) {
        this.activity.needsQuery = true;
        try {
            JSONObject jSONObject = new JSONObject(str);
            if ("0".equals(jSONObject.getString("status"))) {
                Intent parseUri = Intent.parseUri(jSONObject.getString("code_url"), 1);
                parseUri.addCategory("android.intent.category.BROWSABLE");
                parseUri.setComponent(null);
                parseUri.setSelector(null);
                this.activity.startActivity(parseUri);
                return;
            }
            this.activity.removeDialog();
            this.activity.payFail();
            this.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.removeDialog();
            this.activity.payFail();
            this.activity.finish();
        }
    }
}
