/*
 * Web chrome client for the login dialog's WebView. It writes the load progress into a message
 * view and hides that view once loading completes. It also replaces JavaScript confirm() with a
 * native AlertDialog whose OK, Cancel and cancel handlers resolve the pending JsResult.
 */
package com.talvetro.gamecenter.ui;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.core.DGCInternal;

final class ProgressWebChromeClient extends WebChromeClient {
	private final TextView messageView;
	private final String format;
	private LoginDialog dialog;
	private final DGCInternal internal;

	ProgressWebChromeClient(LoginDialog dialog, TextView messageView, String format, DGCInternal internal) {
		super();
		this.dialog = dialog;
		this.messageView = messageView;
		this.format = format;
		this.internal = internal;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		try {
			// format is expected to hold one %s slot: 'Loading %s' at 40 gives 'Loading 40%'. A
			// format that fails falls back to the bare percentage.
			messageView.setText(String.format(format, newProgress+"%"));
		} catch (Exception e) {
			if (ServerConfig.debugEnabled) {
				e.printStackTrace();
			}
			messageView.setText(newProgress+"%");
		}
		// At 100 the view is hidden, and nothing here makes it visible again.
		if (newProgress >= 100) {
			messageView.setVisibility(View.GONE);
		}
		super.onProgressChanged(view, newProgress);
	}
	
	@Override
	public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		final String title = internal.getString("chat_tips");
		new AlertDialog.Builder(dialog.activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(internal.getString("chat_btn_sure"), new JsConfirmOkListener(this, result))
				.setNegativeButton(internal.getString("chat_cancel"), new JsConfirmCancelButtonListener(this, result))
				.setOnCancelListener(new JsConfirmDismissListener(this, result))
			.show();
		// Returning true tells WebView that this dialog handles the confirm, so one of the three
		// listeners must confirm or cancel the JsResult.
		return true;
	}
}
