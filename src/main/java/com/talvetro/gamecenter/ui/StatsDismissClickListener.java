package com.talvetro.gamecenter.ui;

import android.view.View;

/**
 * Tracks event "07", then closes the thanks dialog and opens the game center's start page.
 */
final class StatsDismissClickListener implements View.OnClickListener {
	private ThanksDialog dialog;

	StatsDismissClickListener(ThanksDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		com.talvetro.analytics.ClickTracker.trackEvent("07");
		dialog.dismiss();
		dialog.sdk.showDashboard();
	}

}
