/*
 * Advances the splash animator to its next view, then starts the game two seconds later.
 */
package com.talvetro.gamecenter.ui;

final class SplashFlipper implements Runnable
{
	final SkynetSplashActivity activity;
	
	SplashFlipper(SkynetSplashActivity activity) {
		this.activity = activity;
	}

	public final void run()
	{
		this.activity.animator.showNext();
		// SplashStartTask runs on the animator's thread after 2000 ms.
		this.activity.animator.postDelayed(new SplashStartTask(this), 2000L);
	}
}
