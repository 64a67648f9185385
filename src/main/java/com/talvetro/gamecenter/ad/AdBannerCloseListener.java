/*
 * Click handler that AdBannerCallback attaches to positioned ads; like the banner click handler,
 * it empties the overlay and then has the shared AdModelImpl open the ad with the original source
 * and showAd values.
 */
package com.talvetro.gamecenter.ad;

import android.view.View;

import com.talvetro.gamecenter.resource.Ad;

final class AdBannerCloseListener implements View.OnClickListener {
	private AdBannerCallback banner;
	private final AdOverlay overlay;
	private final Ad        ad;
	private final String    source;
    private final boolean   showAd;

    AdBannerCloseListener(final AdBannerCallback banner,
    		final AdOverlay overlay,
    		final Ad        ad,
    		final String    source,
    		final boolean   showAd) {
    	this.banner  = banner;
		this.overlay = overlay;
		this.ad      = ad;
		this.source  = source;
		this.showAd  = showAd;
	}
    
	@Override
	public void onClick(final View v) {
		overlay.removeAllViews();
		banner.adModel.openAd(ad, source, showAd);		
	}
}
