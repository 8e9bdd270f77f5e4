/*
 * Handles the QR request reply for PayWxPubQrCodeActivity. Status "0" passes code_img_url to
 * SaveQrCodeTask; any other status or a JSON error finishes the activity and reports failure.
 */
package com.cyvitro.activity;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvitro.net.HttpCallback;

final class QrCodeLoadCallback implements HttpCallback {
	private PayWxPubQrCodeActivity activity;
	
	QrCodeLoadCallback(PayWxPubQrCodeActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onSuccess(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String status = jsonObject.getString("status");
			if ("0".equals(status)) {
				String codeImgUrl = jsonObject.getString("code_img_url");
				new SaveQrCodeTask(activity, (byte) 0).execute(new String[] { codeImgUrl });
			} else {
				activity.finish();
				// finish only schedules the close, so calling payFail after it still sends the
				// failure report.
				activity.payFail();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.finish();
			activity.payFail();
		}
	}
	@Override
	public final void onFailure() {
		
	}

}
