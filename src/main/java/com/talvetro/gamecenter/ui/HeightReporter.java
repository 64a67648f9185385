/*
 * A Runnable that passes a view's current height to a callback.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

final class HeightReporter implements Runnable
{
	private SkynetProductActivity activity;
	private final SkynetProductActivity.HeightCallback heightCallback;
	private final View view;

	 HeightReporter(SkynetProductActivity activity, SkynetProductActivity.HeightCallback param, View view)
	{
		this.heightCallback = param;
		this.view = view;
	}

	public final void run()
	{
		// The height is read when run() executes, not at construction, so it reflects whatever
		// layout the view has had by then.
		this.heightCallback.setHeight(this.view.getHeight());
	}
}
