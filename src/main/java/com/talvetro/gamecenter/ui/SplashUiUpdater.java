/*
 * Runs on the UI thread after resources load, setting the two logo images from DGCInternal and
 * then scheduling the activity's startTask.
 */
package com.talvetro.gamecenter.ui;

import android.widget.ImageView;

import com.talvetro.gamecenter.core.DGCInternal;

final class SplashUiUpdater implements Runnable
{
	private ResourceLoaderThread loader;
	private final ImageView ctLogoView;
	private final DGCInternal internal;
	private final ImageView ledouLogoView;
	
	SplashUiUpdater(ResourceLoaderThread loader, ImageView ctLogoView, DGCInternal internal, ImageView ledouLogoView) {
		this.loader = loader;
		this.ctLogoView = ctLogoView;
		this.internal = internal;
		this.ledouLogoView = ledouLogoView;
	}

	public final void run()
	{
		this.ctLogoView.setImageDrawable(this.internal.getDrawable("ct_logo.png"));
		this.ledouLogoView.setImageDrawable(this.internal.getDrawable("ledou_logo.png"));
		// The activity's startTask is posted to the animator with a 1500 ms delay, so the logos
		// stay visible for that long before it runs.
		this.loader.activity.animator.postDelayed(loader.activity.startTask, 1500L);
	}
}
