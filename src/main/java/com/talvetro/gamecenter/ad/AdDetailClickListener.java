/*
 * On click, reports event code 7 for the ad's id and source through DGCInternal; it opens nothing
 * and leaves any overlay untouched.
 */
package com.talvetro.gamecenter.ad;

import android.view.View;

import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.core.DGCInternal;

final class AdDetailClickListener implements View.OnClickListener {
	private final Ad         ad;
	private final DGCInternal dgcInternal;
	private final String source;
	
	private AdModelImpl adModel;

    AdDetailClickListener(final AdModelImpl adModel,
    		final DGCInternal dgcInternal,
    		final Ad ad,
    		final String source) {
    	this.dgcInternal = dgcInternal;
    	this.ad = ad;
    	this.source = source;
	}

	@Override
	public void onClick(final View v) {
	      dgcInternal.reportAdEvent(ad.id, source, 7);		
	}
}
