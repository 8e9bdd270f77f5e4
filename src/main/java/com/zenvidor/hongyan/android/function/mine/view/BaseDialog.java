/*
 * Base dialog that, each time it is shown, dims the screen behind it by half and sets its width to
 * 90% of the display width. The one-argument constructor applies the CallVoiceAndVideoStyle theme.
 */
package com.zenvidor.hongyan.android.function.mine.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.log.Logger;

public class BaseDialog extends Dialog {

	public Context context;

	public BaseDialog(Context context) {
		this(context, R.style.CallVoiceAndVideoStyle);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show(). The context must be an Activity, or this cast throws
		// ClassCastException.
		setDialogWidthAndHeight((Activity)context);
	}

	protected void setDialogWidthAndHeight(Activity activity) {
        Logger.log("dza", "-----------------base setDialogWidthAndHeight------------------");
		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		// A 1080 px wide display gives 972 px.
		lp.width = (int) (display.getWidth() * 0.9);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.getWindow().setAttributes(lp);
	}
}
