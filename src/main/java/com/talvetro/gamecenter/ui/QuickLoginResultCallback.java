package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gc.offline.OfflineDB;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.ResponseError;

import java.util.HashMap;

final class QuickLoginResultCallback implements LibraryImpl.AdAccountCallback {
	private final String account;
	private final DGCInternal internal;
	private final String rawPassword;
	private QuickRegisterCallback owner;

	QuickLoginResultCallback(QuickRegisterCallback registerCallback, DGCInternal sdk, String password, String account) {
		owner=registerCallback;
		internal = sdk;
		rawPassword = password;
		this.account = account;
	}

	@Override
	public void onAccountReceived(ResponseError error) {
		owner.owner.dialog.refreshOnUiThread();
		owner.owner.dialog.showToast(new StringBuilder(String.valueOf(internal.getString("chat_quickly_login_failed"))).append(", ").append(this.internal.getErrorMessage(error)).toString());
	}

	@Override
	public void onAdReceived(LoginResult result) {
		// The password is kept encoded in preferences; LoginSuccessCallback decodes it before
		// comparing it with a password typed later.
		String encodedPassword = this.internal.getLogger().encode(this.rawPassword);

		this.internal.putString2("automatically_generated_user_pwd", encodedPassword);
		// The stored nickname comes from the server's player result, not from the generated
		// account name.
		this.internal.putString2("automatically_generated_user_nickname", result.player.nickname);
		Player player = result.player;
		OfflineDB.getInstance(this.internal.getAppContext()).saveLastLogin(player.id, player.nickname);
		HashMap hashMap = new HashMap();
		hashMap.put("login_account", this.account);
		hashMap.put("login_password", this.rawPassword);
		owner.owner.dialog.onLoginSuccess(result, hashMap);
	}
}
