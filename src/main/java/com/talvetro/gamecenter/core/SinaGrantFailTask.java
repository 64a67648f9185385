package com.talvetro.gamecenter.core;

import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

/**
 * Posted by SinaGrantTask to deliver a ResponseError to the callback on the game center's posted
 * queue.
 */
final class SinaGrantFailTask implements Runnable {
	private AuthCallback callback;
	private Object error;

	SinaGrantFailTask(SinaGrantTask sinaGrantTask, AuthCallback callback, Object error) {
		this.callback = callback;
		this.error = error;
	}

	@Override
	public final void run() {
		// The cast holds because this task is only created on the ResponseError branch.
		callback.onFail((ResponseError) error);
	}

}
