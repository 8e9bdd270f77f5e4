/*
 * Handles the reply to PayWxPubActivity's load request. Status "0" parses code_url as an intent
 * URI and starts it; any other status, a parse or launch exception, or a network failure closes
 * the dialog, reports failure and finishes.
 */
package com.cyvitro.activity;

import android.content.Intent;

import org.json.JSONObject;

import com.cyvitro.net.HttpCallback;

final class WxPubLoadCallback implements HttpCallback {
	private PayWxPubActivity activity;

	WxPubLoadCallback(PayWxPubActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(String response) {
		// Set before parsing so that the resume check in PayWxPubActivity can start the query once
		// its count allows.
		activity.needsQuery = true;
		try {
			JSONObject jsonObject = new JSONObject(response);
			String status = jsonObject.getString("status");
			if ("0".equals(status)) {
				Intent intent = Intent.parseUri(jsonObject.getString("code_url"), Intent.URI_INTENT_SCHEME);
				intent.addCategory("android.intent.category.BROWSABLE");
				// Clearing component and selector drops any explicit target named in the URI, so
				// the system resolves the intent from its data.
				intent.setComponent(null);
				intent.setSelector(null);
				activity.startActivity(intent);
			} else {
				activity.removeDialog();
				activity.payFail();
				activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			activity.removeDialog();
			activity.payFail();
			activity.finish();
		}
	}

	@Override
	public final void onFailure() {
		activity.removeDialog();
		activity.payFail();
		activity.finish();
	}
}
