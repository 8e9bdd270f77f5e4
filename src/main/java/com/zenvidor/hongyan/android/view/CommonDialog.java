/*
 * Builds a dim-backed, title-less dialog with a fixed width, a title, a description and confirm
 * and cancel buttons. The layout is set in the constructor, so callers can use the setters and
 * button getters right after construction and before show(). Text setters skip a missing view.
 * Listener setters and hideTitle look up their view directly.
 */
package com.zenvidor.hongyan.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.DensityUtils;

public class CommonDialog extends Dialog {

	private Context context;

	public CommonDialog(Context context) {
		super(context, R.style.common_dialog);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The width is the shorter screen side, so a 1080 by 1920 screen gives 1080 in either
		// orientation.
		lp.width = Math.min(DensityUtils.screenWidth, DensityUtils.screenHeight);
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		// Assigning flags replaces all existing window flags with dim-behind alone, and a
		// dimAmount of 0.5 darkens the content behind the dialog halfway.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.5f;
		window.setAttributes(lp);

		setContentView(R.layout.common_dialog);
	}

	public void setTitleText(String text) {
		TextView textView = (TextView) findViewById(R.id.tv_dialog_title);
		if (textView != null) {
			textView.setText(text);
		}
	}

	public void hideTitle() {
		findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);
	}

	public void setWrongClickDismiss(){
		// After this call, a tap on the layout_wrong_dialog view closes the dialog.
		findViewById(R.id.layout_wrong_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setDescription(String text) {
		TextView textView = (TextView) findViewById(R.id.tv_dialog_description);
		if (textView != null) {
			// Null hides the description view. A later non-null call sets the text but does not
			// make the view visible again.
			if (text == null) {
				textView.setVisibility(View.GONE);
			} else {
				textView.setText(text);
			}
		}
	}

	public void setConfirmText(String text) {
		Button button = (Button) findViewById(R.id.btn_dialog_confirm);
		if (button != null) {
			button.setText(text);
		}
	}

	public Button getConfirmButton() {
		return (Button) findViewById(R.id.btn_dialog_confirm);
	}

	public void setCancelText(String text) {
		Button button = (Button) findViewById(R.id.btn_dialog_cancel);
		if (button != null) {
			button.setText(text);
		}
	}

	public Button getCancelButton() {
		return (Button) findViewById(R.id.btn_dialog_cancel);
	}

	/**
	 * The dialog does not close by itself on a confirm or cancel tap; the given listener must call
	 * dismiss() if it should close.
	 */
	public void setConfirmListener(View.OnClickListener listener) {
		findViewById(R.id.btn_dialog_confirm).setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		findViewById(R.id.btn_dialog_cancel).setOnClickListener(listener);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
