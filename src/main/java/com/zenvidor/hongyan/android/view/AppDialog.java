/*
 * Holds a dialog styled with R.style.app_dialog whose cancelability is fixed at construction and
 * whose content layout is applied in onCreate; show() does nothing unless the stored context is an
 * Activity that is not finishing.
 */
package com.zenvidor.hongyan.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.zenvidor.hongyan.android.R;

public class AppDialog extends Dialog {

	private Context context;

	public AppDialog(Context context, boolean cancelable) {
		super(context, R.style.app_dialog);
		setCancelable(cancelable);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set when the dialog is first created rather than in the constructor.
		setContentView(R.layout.app_dialog);
	}

	// Only shown while owned by an activity that is not finishing.
	@Override
	public void show() {
		if (context == null)
			return;
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		super.show();
	}
}
