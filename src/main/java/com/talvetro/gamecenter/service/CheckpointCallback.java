/*
 * Callback for the checkpoint post. On success it runs a CheckpointTask straight away on the
 * calling thread, which makes the service fetch the checkpoint again. On failure it only logs, and
 * only when debugging is on.
 */
package com.talvetro.gamecenter.service;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.utils.LogUtil;

final class CheckpointCallback implements AuthCallback {
    private SkynetService service;

    CheckpointCallback(SkynetService service) {
        this.service = service;
    }


	@Override
	public final void onSuccess(Object object) {
		if(ServerConfig.debugEnabled)LogUtil.e("SkynetService", "serviceUpdateCheckpoint post suc");
		new CheckpointTask(service).run();
	}

	@Override
	public final void onFail(ResponseError responseError) {
		if(ServerConfig.debugEnabled)LogUtil.e("SkynetService", "serviceUpdateCheckpoint post failed");
	}
}
