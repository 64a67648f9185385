/*
 * Runnable that fetches an ad's image through AdModelImpl.retrieveAdPic and hands the result to an
 * AdPicShowCallback carrying the same ad, showAd, checkRunning and AdBean, which may then show the
 * ad as a popup.
 */
package com.talvetro.gamecenter.ad;

import com.talvetro.gamecenter.bean.AdBean;
import com.talvetro.gamecenter.resource.Ad;

final class AdPicRetrieveTask implements Runnable {
	private final Ad ad;
	private final boolean checkRunning;
	private final boolean showAd;
	private final AdBean adBean;
	/**
	 * Package-private so that AdPicShowCallback can reach the model through its task reference.
	 */
	AdModelImpl         adModel;

    AdPicRetrieveTask(final AdModelImpl    adModel,
            final Ad ad,
            final boolean showAd,
            final boolean checkRunning,
            final AdBean adBean) {
		this.adModel = adModel;
		this.ad = ad;
		this.showAd = showAd;
		this.checkRunning = checkRunning;
		this.adBean = adBean;
	}
	
	@Override
	public final void run() {
		AdPicShowCallback pic_callback = new AdPicShowCallback(this, ad, showAd, checkRunning, adBean);
		adModel.retrieveAdPic(ad, pic_callback);
	}	

}
