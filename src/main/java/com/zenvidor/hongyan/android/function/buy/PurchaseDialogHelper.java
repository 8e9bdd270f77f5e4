/*
 * Shows a dialog that cannot be cancelled, by back press or outside touch, whose confirm button
 * opens PurchaseActivity for the caller's scene; showLimitDialog forwards to showGoToOpenDialog,
 * so both produce the same dialog.
 */
package com.zenvidor.hongyan.android.function.buy;

import android.app.Activity;
import android.view.View;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.common.CommonDialog2;

public class PurchaseDialogHelper {

	public static void showLimitDialog(Activity activity, int msgResId, int scene) { showGoToOpenDialog(activity, msgResId, scene); }

	public static void showGoToOpenDialog(final Activity activity, int msgResId, final int scene) {
		// A finishing activity can no longer host a new window, so the dialog is skipped rather
		// than shown on it.
		if (!activity.isFinishing()) {
			CommonDialog2 dialog = new CommonDialog2(activity);
			dialog.setMessage(msgResId);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOkButton(R.string.go_to_open, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PurchaseActivity.start(activity,0,scene);
				}
			});
			dialog.setCancelButton(R.string.str_ikown, null);
			dialog.show();
		}
	}

}
