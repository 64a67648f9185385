/*
 * Drives the periodic query: each message 1 runs service.queryTodos and posts itself again after
 * syncIntervalMillis. One initial send keeps the cycle going until MountReceiver removes message
 * 1.
 */
package com.talvetro.gamecenter.service;

import android.os.Handler;
import android.os.Message;

/**
 * 定时查询handler
 * 
 */
final class TimerHandler extends Handler {
    private SkynetService service;

    TimerHandler(SkynetService service) {
        this.service = service;
    }

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			service.queryTodos();
			sendEmptyMessageDelayed(1, SkynetService.syncIntervalMillis);
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
