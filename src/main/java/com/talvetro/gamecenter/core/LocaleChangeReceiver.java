/*
 * On each broadcast it receives, rebuilds the resource manager's directory lists that depend on
 * the language.
 */
package com.talvetro.gamecenter.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.ui.WebCacheManager;

final class LocaleChangeReceiver extends BroadcastReceiver {
	private DGCInternal internal;

	LocaleChangeReceiver(DGCInternal internal) {
		this.internal = internal;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (ServerConfig.debugEnabled) {
			Log.i("DGCInternal", "Locale changed, reinitialize language...");
		}
		// The directories are reset against the web cache path first, so the drawable and string
		// filters that follow work on the fresh list.
		internal.getResourceManager().resetDirs(WebCacheManager.getCacheDirPath());
		internal.getResourceManager().filterDrawableDirs();
		internal.getResourceManager().filterStringDirs();
	}

}
