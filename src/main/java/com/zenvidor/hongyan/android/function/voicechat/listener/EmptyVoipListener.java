/*
 * Gives every callback shown here an empty body, so an instance ignores call actions, net reports,
 * user events, order creation and call end until a subclass overrides one.
 */
package com.zenvidor.hongyan.android.function.voicechat.listener;

import com.zenvidor.hongyan.android.function.voip.VoipConstants;
import com.zenvidor.hongyan.android.function.voip.CallListener;

/**
 * voip空的监听
 * <p>
 * 1.避免实现不需要实现的方法
 * <p>
 */
public class EmptyVoipListener implements CallListener {
  @Override
  public void onCallAction(VoipConstants.CallAction action) {

  }

  @Override
  public void onNetReport(int requestId, VoipConstants.CallMediaType netReportType) {

  }

  @Override
  public void onUserEvent(int userId) {

  }

  @Override
  public void onOrderCreated(String merchantOrderId) {

  }

  @Override
  public void onCallFinished() {

  }
}
