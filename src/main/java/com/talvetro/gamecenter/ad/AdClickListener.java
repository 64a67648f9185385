/*
 * Click handler that removes every view from an ad overlay and then has AdModelImpl open the ad,
 * passing the stored actionUrl and fullScreen as openAd's second and third arguments. Because the
 * views go first, the ad is gone even if opening it throws.
 */
package com.talvetro.gamecenter.ad;

import android.view.View;

import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.lib.utils.LogUtil;

final class AdClickListener implements View.OnClickListener {
	private final AdOverlay overlay;
	private final Ad        ad;
	private final String actionUrl;
	private final boolean   fullScreen;
	
	private AdModelImpl     adModel;
	
	AdClickListener(final AdModelImpl adModel,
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
		// 移除所有广告控件
		overlay.removeAllViews();

		// 处理广告点击事件
		adModel.openAd(ad, actionUrl, fullScreen);
		LogUtil.e("AdModelImpl", "click 1");
	}	
}
