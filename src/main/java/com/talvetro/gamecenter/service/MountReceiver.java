/*
 * Ties the database and the periodic query to storage availability. On eject it closes and clears
 * the shared SkynetDatabase helper and cancels any pending message 1. On mount it recreates
 * BASE_DIR, reopens the database and schedules message 1 after syncIntervalMillis, and
 * TimerHandler repeats it from then on.
 */
package com.talvetro.gamecenter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvetro.lib.utils.FileUtil;
import com.talvetro.lib.utils.LogUtil;

/**
 * mount sd card
 *
 */
final class MountReceiver extends BroadcastReceiver {
    private SkynetService service;

    MountReceiver(SkynetService service) {
        this.service = service;
    }

	@Override
	public final void onReceive(Context context, Intent intent) {
		LogUtil.d("SkynetService", "Mount action:" + intent.getAction());
		if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
			if (SkynetDatabase.dbHelper != null) {
				SkynetDatabase.dbHelper.close2();
				SkynetDatabase.dbHelper = null;
			}
			service.handler.removeMessages(1);
		} else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
			FileUtil.ensureDir(SkynetService.BASE_DIR);
			SkynetDatabase.init(context);
			// The interval is logged in whole minutes, e.g. 1800000 ms logs 30.
			LogUtil.d("SkynetService", " start query in " + SkynetService.syncIntervalMillis/60000L + " min");
			service.handler.sendEmptyMessageDelayed(1, SkynetService.syncIntervalMillis);
		}
	}

}
