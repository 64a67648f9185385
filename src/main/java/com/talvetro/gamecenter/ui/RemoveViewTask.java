/*
 * Detaches the FloatingPopup's content view from its container when run, and does nothing if no
 * content view is set.
 */
package com.talvetro.gamecenter.ui;

final class RemoveViewTask implements Runnable {

	private FloatingPopup owner;

	RemoveViewTask(FloatingPopup floatingPopup) {
		owner = floatingPopup;
	}

	@Override
	public final void run() {
		if (owner.contentView != null) {
			owner.container.removeView(owner.contentView);
		}
	}

}
