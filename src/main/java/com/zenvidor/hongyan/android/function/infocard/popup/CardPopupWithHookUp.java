/*
 * Like the full card popup, with a HookUpModule row inserted after gift sending: user info, gift,
 * hook-up, index, an optional call row, chat and report. It shows them in one column 26% of the
 * display width.
 */
package com.zenvidor.hongyan.android.function.infocard.popup;

import android.content.Context;
import android.view.WindowManager;

import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.infocard.InfoCardPopup;
import com.zenvidor.hongyan.android.function.infocard.module.CallModule;
import com.zenvidor.hongyan.android.function.infocard.module.ChatModule;
import com.zenvidor.hongyan.android.function.infocard.module.HookUpModule;
import com.zenvidor.hongyan.android.function.infocard.module.IndexModule;
import com.zenvidor.hongyan.android.function.infocard.module.ReportModule;
import com.zenvidor.hongyan.android.function.infocard.module.SendGiftModule;
import com.zenvidor.hongyan.android.function.infocard.module.UserInfoModule;

public class CardPopupWithHookUp extends InfoCardPopup {
  public CardPopupWithHookUp(Context context) {
    super(context);

    this.addModule(new UserInfoModule(this));
    this.addModule(new SendGiftModule(this));
    this.addModule(new HookUpModule(this));
    this.addModule(new IndexModule(this));

    // CallModule is added only when isShenheApproved is false; otherwise chat directly follows
    // index.
    if (!AccountManager.getInstance().isShenheApproved()) {
      this.addModule(new CallModule(this));
    }

    this.addModule(new ChatModule(this));

    this.addModule(new ReportModule(this));
  }

  @Override
  public int getSpanCount() {
    return 1;
  }

  @Override
  public int getPopupWidth() {
    WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    int deviceWidth = windowManager.getDefaultDisplay().getWidth();

    // The width comes from the display, not the anchor, so the popup has the same width wherever
    // it opens; a 1080-pixel display gives 280.
    return (int) (deviceWidth * 0.26f);
  }
}
