/*
 * Reloads localised strings when the system locale changes. The resource manager first rebuilds
 * and filters its string directories, and dgcInternal then reloads from it, so that it picks up
 * the new locale's strings.
 */
package com.talvetro.gamecenter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.utils.LogUtil;

/**
 * Languange change event
 * 
 */
final class LocaleReceiver extends BroadcastReceiver {
    private SkynetService service;

    LocaleReceiver(SkynetService service) {
        this.service = service;
    }

	@Override
	public final void onReceive(Context context, Intent intent) {
		if(ServerConfig.debugEnabled)LogUtil.i("SkynetService", "Locale changed, reinitialize language...");
        service.resourceManager.resetDirsForService();
		service.resourceManager.filterStringDirs();
		service.dgcInternal.reloadResources(service.resourceManager);
	}

}
