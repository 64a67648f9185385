/*
 * Shows a full-screen loading overlay on the login dialog. Each run makes the dialog
 * non-cancelable, builds the overlay once and caches it in rootFrame, then brings it to the front
 * and makes it visible.
 */
package com.talvetro.gamecenter.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

final class ShowLoadingRunnable implements Runnable
{
	private LoginDialog dialog;

	ShowLoadingRunnable(LoginDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void run()
	{
		dialog.setCancelable(false);
		// The overlay is built only on first use; later runs reuse the same frame, so repeated
		// calls do not stack overlays.
		if (dialog.rootFrame == null)
		{
			dialog.rootFrame = new FrameLayout(dialog.activity);
			// The frame is clickable so that taps land on the overlay instead of the views beneath
			// it.
			dialog.rootFrame.setClickable(true);
			dialog.rootFrame.setBackgroundColor(0x99000000);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			dialog.rootView.addView(dialog.rootFrame, params);
			ProgressBar progressBar = new ProgressBar(dialog.activity);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params2.gravity = Gravity.CENTER;
			dialog.rootFrame.addView(progressBar, params2);
		}
		dialog.rootFrame.bringToFront();
		dialog.rootFrame.setVisibility(View.VISIBLE);
	}

}
