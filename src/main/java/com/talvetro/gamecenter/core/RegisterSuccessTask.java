/*
 * Runnable that RegisterTask posts through the game center so that the callback's onSuccess
 * receives the parsed registration result there.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.lib.internal.AuthCallback;

final class RegisterSuccessTask implements Runnable {
	private AuthCallback callback;
	private Object result;

	RegisterSuccessTask(RegisterTask registerTask, AuthCallback callback, Object result) {
		this.callback = callback;
		this.result = result;
	}

	@Override
	public final void run() {
		callback.onSuccess(result);
	}

}
