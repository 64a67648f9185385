/*
 * A background thread that prepares the resource manager for the splash screen and then hands off
 * to the UI thread. It points the manager's directories at the web cache path and filters its
 * drawable and string directories. The logo views are then filled by a SplashUiUpdater posted with
 * runOnUiThread, because views must be changed on the UI thread.
 */
package com.talvetro.gamecenter.ui;

import android.widget.ImageView;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.core.ResourceManager;

final class ResourceLoaderThread extends Thread
{
	SkynetSplashActivity activity;
	private final DGCInternal internal;
	private final ImageView ctLogoView;
	private final ImageView ledouLogoView;

	ResourceLoaderThread(SkynetSplashActivity activity, DGCInternal gcInternal, ImageView param, ImageView param2)
	{
		super();
		this.activity = activity;
		internal = gcInternal;
		ctLogoView = param;
		ledouLogoView = param2;
	}

	public final void run()
	{
		ResourceManager localResourceManager = internal.getResourceManager();
		localResourceManager.resetDirs(WebCacheManager.getCacheDirPath());
		localResourceManager.filterDrawableDirs();
		localResourceManager.filterStringDirs();
		// Posted only after all three ResourceManager steps finish, so the logo drawables are
		// looked up after the directories are set.
		activity.runOnUiThread(new SplashUiUpdater(this, ctLogoView, internal, ledouLogoView));
	}
}
