/*
 * Last step of the account update. When the social ID arrives, it refreshes and dismisses the
 * login dialog and reports the player, the auth token and the social openId and sessionId to the
 * login listener, if one is set. On failure it only refreshes the dialog, which stays open.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.bean.SocialLoginId;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class ModifyAccountFinishCallback implements AuthCallback
{
	private final DGCInternal internal;
	private final Player player;
	private ModifyAccountCallback callback;

	ModifyAccountFinishCallback(ModifyAccountCallback callback, Player player, DGCInternal internal)
	{
		this.callback = callback;
		this.player = player;
		this.internal = internal;
	}

	@Override
	public final void onSuccess(Object result)
	{
		callback.outer.dialog.refreshOnUiThread();
		callback.outer.dialog.dismiss();
		SocialLoginId socialId = (SocialLoginId)result;
		if (callback.outer.dialog.loginListener != null)
			callback.outer.dialog.loginListener.onLogin(player, internal.getAuthInfo().token, socialId.openId, socialId.sessionId);
	}

	@Override
	public final void onFail(ResponseError error)
	{
		callback.outer.dialog.refreshOnUiThread();
	}
}
