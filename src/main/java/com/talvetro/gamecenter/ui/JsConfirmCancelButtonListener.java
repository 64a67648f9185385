/*
 * Negative-button handler for a JavaScript confirm dialog that cancels the pending JsResult, so
 * the page's confirm() gets false, then dismisses the dialog.
 */
package com.talvetro.gamecenter.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelButtonListener implements DialogInterface.OnClickListener {
	private final JsResult result;
	private ProgressWebChromeClient owner;

	JsConfirmCancelButtonListener(ProgressWebChromeClient owner, JsResult result) {
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.cancel();
		dialog.dismiss();
	}

}
