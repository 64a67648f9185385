/*
 * Decides whether a downloaded ad image becomes a popup. Nothing is shown when showAd is false, or
 * when checkRunning is set and DGCInternal reports the game running; otherwise showPopupAd is
 * called on the task's AdModelImpl with the current activity and the AdBean's id. A failed
 * download is only logged as a warning with the ad's name and URL.
 */
package com.talvetro.gamecenter.ad;

import android.graphics.Bitmap;
import android.util.Log;

import com.talvetro.gamecenter.bean.AdBean;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.utils.LogUtil;

final class AdPicShowCallback implements AdModelImpl.AdPicCallback {
	private final Ad         ad;
	private final boolean    checkRunning;
	private final boolean    showAd;
	private final AdBean     adBean;
	private AdPicRetrieveTask task;
	
	AdPicShowCallback(final AdPicRetrieveTask   task,
			final Ad    ad,
			final boolean                       showAd,
			final boolean                       checkRunning,
			final AdBean                        adBean) {
		this.task = task;
		this.ad = ad;
		this.showAd = showAd;
		this.checkRunning = checkRunning;
		this.adBean = adBean;
	}

	@Override
	public final void onPicFailed() {
		LogUtil.w("AdModelImpl", ad.adName + " retrieve pic failed "
				+ ",the ad url is:" + ad.adUrl);
	}
	
	@Override
	public final void onPicLoaded(final Bitmap bitmap) {
		if (showAd) {
			// With checkRunning false, the game-state check is skipped and the popup is shown even
			// during play.
			if (checkRunning && DGCInternal.getInstance().isGameRunning()) {
				Log.d("AdModelImpl", "game is running,don't show the ad");
				return;
			}
			
			// adBean must be non-null whenever showAd is true, since its id is read from it.
			task.adModel.showPopupAd(DGCInternal.getInstance().getActivity(), ad, bitmap, true, adBean.id);
		}
	}
}
