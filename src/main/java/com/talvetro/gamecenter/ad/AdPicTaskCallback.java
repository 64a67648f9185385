/*
 * Receives a downloaded ad image for AdPicTask and forwards it, with the stored ad, to the show
 * callback's onShow; a failed download calls onShowFailed instead.
 */
package com.talvetro.gamecenter.ad;

import android.graphics.Bitmap;

import com.talvetro.gamecenter.resource.Ad;

final class AdPicTaskCallback implements AdModelImpl.AdPicCallback {
	private final Ad ad;
	private final AdModelImpl.AdShowCallback callback;
	private AdPicTask task;
	
	AdPicTaskCallback(final AdPicTask task,
			final AdModelImpl.AdShowCallback callback,
			final Ad ad) {
        this.callback = callback;
        this.ad = ad;
	}
	
	@Override
	public final void onPicLoaded(final Bitmap bitmap) {
		callback.onShow(ad, bitmap);
	}

	@Override
	public final void onPicFailed() {
		AdModelImpl.AdShowCallback  ad_show_callback         = callback;
		Ad ad                 = this.ad;
		ad_show_callback.onShowFailed();
	}
}
