/*
 * Runnable that hands its stored payload string to the native object's webNav dispatcher whenever
 * the task is run.
 */
package com.talvetro.gamecenter.ui;

final class DispatchTask implements Runnable {
	private NativeObject nativeObject;

	private final String payload;
	DispatchTask(NativeObject nativeObject, String str) {
		this.nativeObject=nativeObject;
		payload = str;
	}

	@Override
	public void run() {
		this.nativeObject.webNav.dispatch(payload);
	}
}
