/*
 * Broadcast receiver that reinitializes the web cache directory on every broadcast it receives,
 * whatever the intent contains.
 */
package com.talvetro.gamecenter.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvetro.gamecenter.ui.WebCacheManager;

final class StatusReceiver extends BroadcastReceiver {
	private DGCInternal internal;

	StatusReceiver(DGCInternal internal) {
		this.internal = internal;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		WebCacheManager.initCacheDir();
	}
}
