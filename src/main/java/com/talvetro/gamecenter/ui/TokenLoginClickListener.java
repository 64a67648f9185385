/*
 * Handles the login button. It reads and trims the account and password fields, rejects empty
 * values with a toast, and otherwise either logs in with the cached account or sends an OAuth
 * password login whose session tokens LoginTokenCallback receives.
 */
package com.talvetro.gamecenter.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gc.offline.OfflineDB;
import com.talvetro.lib.internal.OAuthHelper;
import com.talvetro.lib.oauth.Request;

final class TokenLoginClickListener implements View.OnClickListener {
	private final EditText accountField;
	LoginDialog dialog;
	private final EditText passwordField;

	TokenLoginClickListener(LoginDialog loginDialog,EditText editText, EditText editText2) {
		this.dialog=loginDialog;
		accountField = editText;
		passwordField = editText2;
	}

	@Override
	public void onClick(View view) {
		DGCInternal sdk = this.dialog.sdk;
		String account = this.accountField.getText().toString().trim();
		String password = this.passwordField.getText().toString().trim();
		// Trimming happens first, so a field holding only spaces also counts as empty.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			this.dialog.showToast(sdk.getString("chat_login_failed_empty"));
			return;
		}
		this.dialog.hideKeyboard();
		// The cached path is taken only when the account equals the last offline nickname and the
		// password field holds the literal "******". For example, last nickname "bob" with typed
		// "bob" and "******" goes to loginWithCachedAccount instead of a password request.
		if (account.equals(OfflineDB.getInstance(sdk.getAppContext()).getLastNickname()) && password.equals("******")) {
			sdk.loginWithCachedAccount(new CachedLoginCallback(this, account, password));
			return;
		}
		Request request = OAuthHelper.create(0);
		request.addExtraParameter("login_name", account);
		request.addExtraParameter("login_password", password);
		request.setCallback(new LoginTokenCallback(this, sdk, account, password));
		request.execute();
	}
}
