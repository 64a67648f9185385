/*
 * Completes a password change once the social ID is fetched. The dialog is refreshed and
 * dismissed, and a registered login listener gets the current player, the auth token and the
 * social openId and sessionId. A failed fetch only refreshes the dialog, so it stays open with no
 * message.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.bean.SocialLoginId;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class ModifyPasswordFinishCallback implements AuthCallback
{
	private final DGCInternal internal;
	private final Player player;
	private ModifyPasswordCallback callback;

	ModifyPasswordFinishCallback(ModifyPasswordCallback callback, Player player, DGCInternal internal)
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
