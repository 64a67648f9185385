/*
 * Clears the overlay, then calls AdModelImpl.openAd with the ad and the stored actionUrl and
 * fullScreen values; it differs from AdClickListener only in writing no log entry.
 */
package com.talvetro.gamecenter.ad;

import android.view.View;

import com.talvetro.gamecenter.resource.Ad;

final class AdCloseClickListener implements View.OnClickListener {
	private final AdOverlay overlay;
	private final Ad        ad;
	private final String actionUrl;
	private final boolean   fullScreen;
	private AdModelImpl     adModel;
    
    AdCloseClickListener(final AdModelImpl adModel,
    		final AdOverlay overlay,
    		final Ad        ad,
    		final String    actionUrl, 
    		final boolean   fullScreen) {
    	this.adModel = adModel;
		this.overlay = overlay;
		this.ad = ad;
		this.actionUrl = actionUrl;
		this.fullScreen = fullScreen;
	}
    
	@Override
	public void onClick(View v) {
		overlay.removeAllViews();
		adModel.openAd(ad, actionUrl, fullScreen);		
	}
}
