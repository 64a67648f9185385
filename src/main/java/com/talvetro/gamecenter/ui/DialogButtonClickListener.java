/*
 * Handles clicks on the two buttons of a ThanksDialog, which are told apart by view id.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

import com.talvetro.analytics.ClickTracker;

final class DialogButtonClickListener implements View.OnClickListener {
	private ThanksDialog dialog;

	DialogButtonClickListener(ThanksDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
			// Id 1006 dismisses the dialog first and then runs its complete callback, if one is
			// set.
			case 1006: {
				this.dialog.dismiss();
				if (this.dialog.callback != null) {
					this.dialog.callback.complete();
				}
				break;
			}
			// Id 1007 runs the cancel callback before dismissing, then logs click event 07 and
			// opens the SDK dashboard. Any other id is ignored.
			case 1007: {
				if (this.dialog.callback != null) {
					this.dialog.callback.cancel();
				}

				ClickTracker.trackEvent("07");
				this.dialog.dismiss();
				this.dialog.sdk.showDashboard();
				break;
			}
		}
	}
}
