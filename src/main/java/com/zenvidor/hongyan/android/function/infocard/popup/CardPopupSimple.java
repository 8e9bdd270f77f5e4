/*
 * A one-column popup whose only row is a MicroPosModule, sized to 26% of the display width.
 */
package com.zenvidor.hongyan.android.function.infocard.popup;

import android.content.Context;
import android.view.WindowManager;

import com.zenvidor.hongyan.android.function.infocard.InfoCardPopup;
import com.zenvidor.hongyan.android.function.infocard.module.MicroPosModule;

public class CardPopupSimple extends InfoCardPopup {
  public CardPopupSimple(Context context) {
    super(context);

    this.addModule(new MicroPosModule(this));
  }

  @Override
  public int getSpanCount() {
    return 1;
  }

  @Override
  public int getPopupWidth() {
    WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    int deviceWidth = windowManager.getDefaultDisplay().getWidth();

    // E.g. a 1440-pixel display gives 374.4, truncated to 374.
    return (int) (deviceWidth * 0.26f);
  }
}
