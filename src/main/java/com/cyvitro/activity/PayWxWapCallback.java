/*
 * Handles the server reply that starts a WAP payment. A status of "0" opens the returned code_url
 * as an intent and leaves the activity open. Any other status, unparsable JSON, a bad URI or a
 * network failure removes the dialog, reports payFail and finishes the activity.
 */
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
    public final void onSuccess(String response) {
        // Set before parsing, so the flag is raised for every reply that reaches this method,
        // including replies that then fail.
        this.activity.needsQuery = true;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if ("0".equals(jsonObject.getString("status"))) {
                // The URL is parsed as an intent URI, then the component and selector are cleared
                // and BROWSABLE is added. The launch therefore goes only to handlers that accept
                // browser links, and the server text cannot name a specific component.
                Intent intent = Intent.parseUri(jsonObject.getString("code_url"), Intent.URI_INTENT_SCHEME);
                intent.addCategory("android.intent.category.BROWSABLE");
                intent.setComponent(null);
                intent.setSelector(null);
                this.activity.startActivity(intent);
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
