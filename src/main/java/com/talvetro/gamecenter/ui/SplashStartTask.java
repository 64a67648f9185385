/*
 * A delayed task that starts the game through the flipper's activity and finishes it.
 */
package com.talvetro.gamecenter.ui;

final class SplashStartTask implements Runnable
{
	private SplashFlipper flipper;
	
	SplashStartTask(SplashFlipper flipper) {
		this.flipper = flipper;
	}

	public final void run()
	{
		this.flipper.activity.startGameAndFinish();
	}
}
