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
		String trim = this.accountField.getText().toString().trim();
		String trim2 = this.passwordField.getText().toString().trim();
		// Both fields are trimmed first, so input made only of whitespace counts as empty.
		if (TextUtils.isEmpty(trim) || TextUtils.isEmpty(trim2)) {
			this.dialog.showToast(sdk.getString("chat_login_failed_empty"));
			return;
		}
		this.dialog.hideKeyboard();
		// Last nickname with the "******" placeholder means the password was never typed, so the
		// cached session is reused.
		if (trim.equals(OfflineDB.getInstance(sdk.getAppContext()).getLastNickname()) && trim2.equals("******")) {
			sdk.loginWithCachedAccount(new CachedLoginCallback(this, trim, trim2));
			return;
		}
		// Otherwise the name and password are sent to get a new token, and the chain continues in
		// LoginTokenCallback.
		Request request = OAuthHelper.create(0);
		request.addExtraParameter("login_name", trim);
		request.addExtraParameter("login_password", trim2);
		request.setCallback(new LoginTokenCallback(this, sdk, trim, trim2));
		request.execute();
	}
}
