/*
 * Positive-button handler for a JavaScript confirm dialog that confirms the pending JsResult, so
 * the page's confirm() gets true, then dismisses the dialog.
 */
package com.talvetro.gamecenter.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener implements DialogInterface.OnClickListener {
	private final JsResult result;
	private ProgressWebChromeClient owner;

	JsConfirmOkListener(ProgressWebChromeClient owner, JsResult result) {
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.confirm();
		dialog.dismiss();
	}

}
