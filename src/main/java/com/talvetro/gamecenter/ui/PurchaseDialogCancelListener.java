/*
 * Cancel listener for the payment dialog that hides the loading indicator and may close the
 * purchase screen, without notifying any delegate.
 */
package com.talvetro.gamecenter.ui;

import android.content.DialogInterface;

/**
 * 取消关闭支付界面
 */
final class PurchaseDialogCancelListener implements DialogInterface.OnCancelListener {
	
	private PurchageActivity activity;
	
	PurchaseDialogCancelListener(PurchageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.mInternal.dismissLoading();
		// Closes when the screen is active or lists zero or one product; with two or more products
		// it stays open for another choice.
		if (activity.isActive || activity.products.size() <= 1) {
			activity.finish();
		}
	}
}
