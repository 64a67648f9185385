/*
 * Handles a tap on a banner ad: it first clears every view from the ad's overlay, so the banner
 * disappears, then has the banner callback's AdModelImpl open the ad with the same source and
 * showAd flag the banner was shown with.
 */
package com.talvetro.gamecenter.ad;

import android.view.View;

import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.lib.utils.LogUtil;

final class AdBannerClickListener implements View.OnClickListener {
	private AdBannerCallback banner;
	private final AdOverlay overlay;
	private final Ad        ad;
	private final String source;
	private final boolean showAd;

    AdBannerClickListener(final AdBannerCallback banner, 
    		final AdOverlay overlay,
    		final Ad        ad,
    		final String    source,
    		final boolean   showAd) {
    	this.banner = banner;
		this.overlay = overlay;
		this.ad = ad;
		this.source = source;
		this.showAd = showAd;
	}
    
	@Override
	public void onClick(View v) {
		// 移除所有广告控件
		overlay.removeAllViews();

		// 处理广告点击事件
		banner.adModel.openAd(ad, source, showAd);
		LogUtil.e("AdModelImpl", "click 1");
	}	
}
