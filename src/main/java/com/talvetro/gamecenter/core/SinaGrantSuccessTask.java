package com.talvetro.gamecenter.core;

import com.talvetro.lib.internal.AuthCallback;

/**
 * Runnable that SinaGrantTask posts through the game center so that the callback's onSuccess
 * receives the parsed grant reply there.
 */
final class SinaGrantSuccessTask implements Runnable {
	private AuthCallback callback;
	private Object result;

	SinaGrantSuccessTask(SinaGrantTask sinaGrantTask, AuthCallback callback, Object result) {
		this.callback = callback;
		this.result = result;
	}

	@Override
	public final void run() {
		callback.onSuccess(result);
	}

}
