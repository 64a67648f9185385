/*
 * Runnable that sends the dialog back to its login page, but only when the dialog's loginType is
 * -1 at the moment it runs.
 */
package com.talvetro.gamecenter.ui;

final class DismissIfPendingTask implements Runnable {
	private SinaCallbackTask task;

	DismissIfPendingTask(SinaCallbackTask sinaCallbackTask) {
		task = sinaCallbackTask;
	}

	@Override
	public void run() {
		if (this.task.dialog.loginType == -1) {
			this.task.dialog.showLoginPage();
		}
	}
}
