package com.talvetro.gamecenter.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the redeem dialog's confirm button only while a code is typed.
 */
final class RedeemTextWatcher implements TextWatcher {
	private final DGCPaymentActivity activity;

	RedeemTextWatcher(DGCPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		activity.redeemDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(s.length() > 0);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
