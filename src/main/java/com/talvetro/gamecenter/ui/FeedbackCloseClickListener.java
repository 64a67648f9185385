/*
 * Click listener that finishes the SkynetFeedbackActivity it was built with, whichever view is
 * clicked.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

final class FeedbackCloseClickListener implements View.OnClickListener {
	
	
    private SkynetFeedbackActivity activity;
	
	FeedbackCloseClickListener(SkynetFeedbackActivity skynetFeedbackActivity) {
		this.activity = skynetFeedbackActivity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
