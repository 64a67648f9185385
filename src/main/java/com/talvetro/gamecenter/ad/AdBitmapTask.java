/*
 * Runnable that starts an ad image download through AdModelImpl.retrieveAdPic, wrapping the given
 * show callback in an AdBitmapCallback so the result reaches onShow or onShowFailed.
 */
package com.talvetro.gamecenter.ad;

import com.talvetro.gamecenter.resource.Ad;

final class AdBitmapTask implements Runnable {
	private final Ad ad;
	private final AdModelImpl.AdShowCallback callback;
	private AdModelImpl          adModel;
	
	AdBitmapTask(final AdModelImpl    adModel,
			final Ad ad,
			final AdModelImpl.AdShowCallback callback) {
		this.adModel = adModel;
		this.ad = ad;
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		// download picture
		adModel.retrieveAdPic(ad, new AdBitmapCallback(this, callback, ad));
	}	

}
