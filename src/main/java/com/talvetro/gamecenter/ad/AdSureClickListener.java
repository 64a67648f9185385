package com.talvetro.gamecenter.ad;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talvetro.adpush.AdPushDialog;
import com.talvetro.gamecenter.resource.Ad;

/**
 * Confirms the ad's tip: closes the dialog, then downloads the app (type 1) or opens the page in
 * the browser (type 2).
 */
final class AdSureClickListener implements View.OnClickListener {
	private final AdPushDialog dialog;
	private final Ad ad;
	private final String bid;
	private final boolean isStatistics;
	private AdModelImpl adModel;

	AdSureClickListener(final AdModelImpl adModel, final AdPushDialog dialog, final Ad ad,
			final String bid, final boolean isStatistics) {
		this.adModel = adModel;
		this.dialog = dialog;
		this.ad = ad;
		this.bid = bid;
		this.isStatistics = isStatistics;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (ad.adType == 1) {
			ad.statisticsType = 1;
			ad.downloadType = 1;
			adModel.download(ad, bid, isStatistics);
		} else if (ad.adType == 2) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(ad.adUrl));
			adModel.context.startActivity(intent);
		}
	}
}
