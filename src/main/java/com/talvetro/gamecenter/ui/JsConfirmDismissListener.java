/*
 * Back or outside-touch cancel handler for a JavaScript confirm dialog that cancels the pending
 * JsResult, so confirm() gets false, and dismisses the dialog.
 */
package com.talvetro.gamecenter.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmDismissListener implements DialogInterface.OnCancelListener {
	private final JsResult result;
	private ProgressWebChromeClient owner;

	JsConfirmDismissListener(ProgressWebChromeClient owner, JsResult result) {
		this.result = result;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		result.cancel();
		dialog.dismiss();
	}

}
