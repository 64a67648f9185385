/*
 * Handles the reply to a preload request for one ad id. A non-null result is cast to AdBean, saved
 * with saveAdGroupFile under that id, shown through showAdGroup with the stored showAd and false,
 * and then reported to the preload callback as a success. A null result or a failed request is
 * reported as a failure. preloadCallback may be null, in which case nothing is reported.
 */
package com.talvetro.gamecenter.ad;

import android.util.Log;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.bean.AdBean;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class AdPreloadCallback implements AuthCallback {
    private final String                         adId;
    private final boolean                        showAd;
    private final DGC.PreloadADCallback preloadCallback;
    private AdModelImpl                          adModel;
    
    AdPreloadCallback(final AdModelImpl adModel,
            final String adId,
            final boolean showAd,
            final DGC.PreloadADCallback preloadCallback) {
    	this.adModel = adModel;
        this.adId = adId;
        this.showAd = showAd;
        this.preloadCallback = preloadCallback;
	}
	
	@Override
	public final void onSuccess(final Object object) {
		if (object != null) {
            AdBean adBean = (AdBean) object;
            
            adModel.saveAdGroupFile(adId, adBean);
            adModel.showAdGroup(adBean, showAd, false);
            if (preloadCallback != null) preloadCallback.onPreloadAdSuccess();
            
		} else if (preloadCallback != null) {
			preloadCallback.onPreloadAdFailed();
		}
	}

	@Override
	public final void onFail(final ResponseError error) {
		Log.w("AdModelImpl", "showAdByBID fail:" + adId);
		if (preloadCallback != null)
			preloadCallback.onPreloadAdFailed();
	}
}
