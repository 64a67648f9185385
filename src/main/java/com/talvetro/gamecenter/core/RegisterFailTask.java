package com.talvetro.gamecenter.core;

import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

/**
 * Posted by RegisterTask to hand a ResponseError to the callback.
 */
final class RegisterFailTask implements Runnable {
	private AuthCallback callback;
	private Object error;

	RegisterFailTask(RegisterTask registerTask, AuthCallback callback, Object error) {
		this.callback = callback;
		this.error = error;
	}

	@Override
	public final void run() {
		// The cast holds because RegisterTask creates this only when the parse result is a
		// ResponseError.
		callback.onFail((ResponseError) error);
	}

}
