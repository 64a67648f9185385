package com.talvetro.gamecenter.ad;

import com.talvetro.gamecenter.resource.Ads;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.utils.LogUtil;

/**
 * Stores the popup ads of a bid for a later showAd; a failure is only logged.
 */
final class JcAdLoadCallback implements AuthCallback {
	private final String bid;
	private AdModelImpl adModel;

	JcAdLoadCallback(final AdModelImpl adModel, final String bid) {
		this.adModel = adModel;
		this.bid = bid;
	}

	@Override
	public final void onSuccess(final Object object) {
		AdModelImpl.storePreLoadedAd((Ads) object, bid);
	}

	@Override
	public final void onFail(final ResponseError error) {
		LogUtil.w("AdModelImpl", "retrieve popup ads failed:" + bid);
	}
}
