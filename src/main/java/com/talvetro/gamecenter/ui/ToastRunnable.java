/*
 * Runnable that shows the given message as a short Toast through the application context when it
 * is run.
 */
package com.talvetro.gamecenter.ui;

import android.widget.Toast;

import com.talvetro.gamecenter.core.DGCInternal;

final class ToastRunnable implements Runnable {
	private final DGCInternal internal;
	private final String message;
	private LoginDialog dialog;

	ToastRunnable(LoginDialog dialog, DGCInternal internal, String message) {
		this.internal = internal;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(internal.getAppContext(), message, Toast.LENGTH_SHORT).show();
	}

}
