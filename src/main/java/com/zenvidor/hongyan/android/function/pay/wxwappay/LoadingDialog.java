/*
 * Shows a loading dialog that the back key and outside touches cannot dismiss, using a layout
 * resource chosen by the caller. The message TextView is looked up in onCreate, which runs on the
 * first show, so setMessage and setMessageRes need show to have been called first, or msgView is
 * still null.
 */
package com.zenvidor.hongyan.android.function.pay.wxwappay;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;

public class LoadingDialog extends AlertDialog {
  
  private int layoutRes;
  private TextView msgView;
  
  public LoadingDialog(Context context, int layoutRes) {
    super(context);
    this.layoutRes = layoutRes;
  }
  
  @Override
  public void show() {
    super.show();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The given layout must contain a view with id tips_loading_msg; otherwise msgView is null and
    // setting a message throws.
    setContentView(layoutRes);
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    msgView = (TextView) findViewById(R.id.tips_loading_msg);
  }
  
  public void setMessage(String message) {
    msgView.setText(message);
  }
  
  public void setMessageRes(int resId) {
    Context context = getContext();
    msgView.setText(context.getString(resId));
  }
}
