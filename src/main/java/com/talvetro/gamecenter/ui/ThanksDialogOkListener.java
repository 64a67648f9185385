/*
 * Closes the ProductThanksDialog on any click and then logs click event 23 through ClickTracker.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

import com.talvetro.analytics.ClickTracker;

final class ThanksDialogOkListener implements View.OnClickListener {
	private ProductThanksDialog dialog;

	ThanksDialogOkListener(ProductThanksDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
		ClickTracker.trackEvent("23");
	}
}
