/*
 * Receives the result of the feedback POST sent by FeedbackSubmitClickListener. Either way it
 * dismisses the progress dialog and finishes the feedback activity, then shows a thank-you toast
 * on success or the SDK's message for the error on failure.
 */
package com.talvetro.gamecenter.ui;

import android.app.ProgressDialog;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class FeedbackCallback implements AuthCallback {

	private FeedbackSubmitClickListener owner;
	private final ProgressDialog progressDialog;
	private final DGCInternal sdk;

	FeedbackCallback(FeedbackSubmitClickListener owner,
			ProgressDialog progressDialog, DGCInternal sdk) {
		this.owner = owner;
		this.progressDialog = progressDialog;
		this.sdk = sdk;
	}

	@Override
	public final void onSuccess(Object result) {
		try {
			// Dismiss failures are ignored so that the activity still finishes and the toast still
			// appears.
			progressDialog.dismiss();
		} catch (Exception ex) {
		}
		owner.activity.finish();
		sdk.makeToast("反馈成功，感谢您的反馈");
	}

	@Override
	public final void onFail(ResponseError error) {
		try {
			progressDialog.dismiss();
		} catch (Exception ex) {
		}
		owner.activity.finish();
		// The text comes from sdk.getErrorMessage, so the wording depends on the error's contents.
		sdk.makeToast(sdk.getErrorMessage(error));
	}
}
