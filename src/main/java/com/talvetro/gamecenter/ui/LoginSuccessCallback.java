package com.talvetro.gamecenter.ui;

import android.util.Log;
import android.widget.Toast;

import com.talvetro.gamecenter.bean.SocialLoginId;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

import java.util.HashMap;

final class LoginSuccessCallback implements AuthCallback {
	private LoginDialog dialog;
	private final HashMap loginParams;
	private final DGCInternal internal;
	private final Player player;

	LoginSuccessCallback(LoginDialog loginDialog,HashMap hashMap, DGCInternal sdk, Player loginPlayer) {
		dialog=loginDialog;
		loginParams = hashMap;
		internal = sdk;
		player = loginPlayer;
	}

	@Override
	public void onSuccess(Object object) {
		String account = null;
		this.dialog.refreshOnUiThread();
		this.dialog.dismiss();
		if (ServerConfig.debugEnabled) {
			Log.i("LoginDialog", "Open id & session id are got.");
		}
		if (this.loginParams != null) {
			account = (String) this.loginParams.get("login_account");
		}
		// loginParams may be null; in that case both account and password stay null.
		String password = this.loginParams != null ? (String) this.loginParams.get("login_password") : null;
		// On page type 3, the stored pair is removed only when a typed value is non-null and
		// differs from its stored counterpart; the stored password is decoded before the
		// comparison. For example, typed "a1" against a stored nickname of "a1", with a matching
		// password, keeps both keys, while any single mismatch removes both. On every other page
		// type, both keys are removed unconditionally.
		if (this.dialog.pageType == 3) {
			String nicknameKey = "automatically_generated_user_nickname";
			String storedNickname = this.internal.getStoredString(nicknameKey);
			String passwordKey = "automatically_generated_user_pwd";
			String storedPassword = this.internal.getStoredString(passwordKey);
			String decodedPassword = this.internal.getLogger().decode(storedPassword);
			if ((account != null && !account.equals(storedNickname)) || (password != null && !password.equals(decodedPassword))) {
				this.internal.removePref(nicknameKey);
				this.internal.removePref(passwordKey);
			}
		} else {
			this.internal.removePref("automatically_generated_user_nickname");
			this.internal.removePref("automatically_generated_user_pwd");
		}
		SocialLoginId socialLoginId = (SocialLoginId) object;
		if (this.dialog.loginListener != null) {
			LoginDialog.LoginSuccessListener successListener = this.dialog.loginListener;
			Player loginPlayer = this.player;
			String appKey = this.dialog.appKey;
			successListener.onLogin(loginPlayer, this.internal.getGameInfo().id, socialLoginId.openId, socialLoginId.sessionId);
		}
	}

	@Override
	public void onFail(ResponseError error) {
		this.dialog.refreshOnUiThread();
		Toast.makeText(this.dialog.getContext(), new StringBuilder(String.valueOf(this.internal.getString("login_fail"))).append(", ").append(this.internal.getErrorMessage(error)).toString(), Toast.LENGTH_SHORT).show();
	}
}
