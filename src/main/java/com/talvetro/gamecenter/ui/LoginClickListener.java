/*
 * Reads the login form and checks that both fields are filled. If they are, it hides the keyboard
 * and sends a login request with the SDK's client and device IDs; LoginCallback handles the reply.
 */
package com.talvetro.gamecenter.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.core.ServiceApi;

final class LoginClickListener implements View.OnClickListener {
	private final EditText usernameInput;
	private final EditText passwordInput;
	LoginDialog dialog;

	LoginClickListener(LoginDialog dialog, EditText usernameInput, EditText passwordInput) {
		this.dialog = dialog;
		this.usernameInput = usernameInput;
		this.passwordInput = passwordInput;
	}

	@Override
	public void onClick(View v) {
		final DGCInternal sdk = dialog.sdk;
		final String username = usernameInput.getText().toString().trim();
		final String password = passwordInput.getText().toString().trim();
		// Both values are trimmed first, so whitespace-only input counts as empty: a username of '
		// ' shows the empty-field toast and no request is sent.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) 
		{
			dialog.showToast(sdk.getString("chat_login_failed_empty"));
		} 
		else 
		{
			dialog.hideKeyboard();
			// The callback keeps this listener so it can reach the dialog when the reply arrives.
			ServiceApi.login(sdk.getClientId(), "2", username, password, sdk.getDeviceId(), new LoginCallback(this, sdk));
		}
	}
	
}
