package com.talvetro.gamecenter.ad;

import android.view.View;

import com.talvetro.adpush.AdPushDialog;
import com.talvetro.gamecenter.resource.Ad;

/**
 * Closes the ad's tip without acting on the ad.
 */
final class AdCancelClickListener implements View.OnClickListener {
	private final AdPushDialog dialog;
	private final Ad ad;
	private AdModelImpl adModel;

	AdCancelClickListener(final AdModelImpl adModel, final AdPushDialog dialog, final Ad ad) {
		this.adModel = adModel;
		this.dialog = dialog;
		this.ad = ad;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
