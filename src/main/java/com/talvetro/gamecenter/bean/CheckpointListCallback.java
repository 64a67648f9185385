/*
 * Relays the outcome of a checkpoint request to a caller's AuthCallback. On success it logs,
 * treats the result as an ArrayList of Checkpoint and forwards it. A null listener makes both the
 * success and the failure path a no-op.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.utils.LogUtil;

import java.util.ArrayList;

final class CheckpointListCallback implements AuthCallback {
	private final AuthCallback listener;

	CheckpointListCallback(AuthCallback listener) {
		this.listener = listener;
	}

	public final void onSuccess(Object result) {
		LogUtil.e("Events", "list Checkpoints suc");
		ArrayList<Checkpoint> pts = (ArrayList<Checkpoint>) result;
		if (this.listener != null) {
			this.listener.onSuccess(pts);
		}
	}

	public final void onFail(ResponseError e) {
		if (this.listener != null) {
			this.listener.onFail(e);
		}
	}
}
