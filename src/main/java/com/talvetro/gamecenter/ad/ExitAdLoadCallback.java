package com.talvetro.gamecenter.ad;

import android.content.Context;

import com.talvetro.gamecenter.bean.ExitAdList;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.ui.ThanksDialog;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

import java.io.FileOutputStream;

/**
 * Stores the day's exit ads, notes when they were fetched and caches their pictures.
 */
final class ExitAdLoadCallback implements AuthCallback {
	private AdModelImpl adModel;

	ExitAdLoadCallback(final AdModelImpl adModel) {
		this.adModel = adModel;
	}

	@Override
	public final void onSuccess(final Object object) {
		ExitAdList exitAds = (ExitAdList) object;
		DGCInternal dgcInternal = DGCInternal.getInstance();
		try {
			FileOutputStream out = dgcInternal.getAppContext().openFileOutput("exit_ad_support", Context.MODE_PRIVATE);
			ThanksDialog.DialogHelper.writeObjectToStream(out, exitAds);
			dgcInternal.putLong2("lastest_exit_ads", System.currentTimeMillis());
		} catch (Exception e) {
			if (ServerConfig.debugEnabled) e.printStackTrace();
		}
		adModel.prefetchAds(exitAds);
	}

	@Override
	public final void onFail(final ResponseError error) {
	}
}
