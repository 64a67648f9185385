package com.talvetro.gamecenter.ad;

import com.talvetro.gamecenter.bean.ExitAdList;
import com.talvetro.gamecenter.resource.Ad;

/**
 * Downloads the pictures of the exit ads into the picture cache, where getBitmap finds them.
 */
final class AdImageCacheTask implements Runnable {
	private final ExitAdList exitAds;
	private AdModelImpl adModel;

	AdImageCacheTask(final AdModelImpl adModel, final ExitAdList exitAds) {
		this.adModel = adModel;
		this.exitAds = exitAds;
	}

	@Override
	public final void run() {
		for (Ad ad : exitAds.ads) {
			adModel.retrieveAdPic(ad, null);
		}
	}
}
