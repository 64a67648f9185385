/*
 * Turns the result of an SNS status update into a localized toast, using the game center held by
 * the owning SnsUpdateCallback; the toast does not include the result or the error details.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class SnsUpdateResultCallback implements AuthCallback {
	private SnsUpdateCallback owner;

	SnsUpdateResultCallback(SnsUpdateCallback callback) {
		this.owner = callback;
	}

	@Override
	public final void onSuccess(Object result) {
		owner.internal.makeToast(owner.internal.getString("update_sns_suc"));
	}

	@Override
	public final void onFail(ResponseError error) {
		owner.internal.makeToast(owner.internal.getString("update_sns_failed"));
	}

}
