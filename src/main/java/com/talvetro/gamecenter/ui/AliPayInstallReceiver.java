/*
 * Restarts the Alipay payment on the owning DGCPaymentActivity, using that activity's own launch
 * intent, when a package-added broadcast names com.alipay.android.app.
 */
package com.talvetro.gamecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvetro.lib.utils.LogUtil;

final class AliPayInstallReceiver extends BroadcastReceiver {
	private DGCPaymentActivity activity;

	AliPayInstallReceiver(DGCPaymentActivity that) {
		super();
		this.activity = that;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		LogUtil.e("DGCPaymentLibraryActivity", "package added");
		// The data string reads package:<name>, so stripping the prefix leaves the bare package
		// name to compare.
		String packageName = intent.getDataString().replace("package:", "");
		if (packageName.equals("com.alipay.android.app")) {
			activity.performAliPay(activity, activity.getIntent());
		}
	}
}
