package com.cyvitro.net;

import java.util.TimerTask;

import com.cyvitro.config.PayConfig;

final class PollTimerTask extends TimerTask {
	private OrderQueryPoller poller;
	
	PollTimerTask(OrderQueryPoller poller) {
		this.poller = poller;
	}
	@Override
	public final void run() {
		// Stops on a reported success or after more than five polls, otherwise asks for another query
		poller.pollCount ++;
		if (PayConfig.payResult == 1) {
			poller.listener.onPaySuccess();
			poller.timer.cancel();
		}else {
			if (poller.pollCount > 5) {
				poller.listener.onPayFail();
				poller.timer.cancel();
			}else {
				poller.handler.sendEmptyMessage(0);
			}
		}
	}

}
