package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.core.ServiceApi;
import com.talvetro.gc.offline.OfflineDB;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

/**
 * After the account update succeeds, updates the local player, clears the generated credentials,
 * and fetches the social id.
 */
final class ModifyAccountCallback implements AuthCallback
{
	private final DGCInternal internal;
	private final String nickname;
	final ModifyAccountClickListener outer;

	ModifyAccountCallback(ModifyAccountClickListener outer, DGCInternal internal, String nickname)
	{
		this.outer = outer;
		this.internal = internal;
		this.nickname = nickname;
	}

	@Override
	public final void onSuccess(Object result)
	{
		// The toast text means "account updated successfully".
		outer.dialog.showToast("更新帐户成功");
		Player player = internal.getPlayer();
		player.nickname = nickname;
		player.hasPassword = true;
		final String playerId = player.id;
		// Records the new nickname as the last login for offline use.
		OfflineDB.getInstance(internal.getAppContext()).saveLastLogin(playerId, nickname);
		// The generated credentials are dropped now that the user has set their own.
		internal.removePref("automatically_generated_user_nickname");
		internal.removePref("automatically_generated_user_pwd");
		ServiceApi.fetchSocialId(playerId, outer.dialog.appKey, new ModifyAccountFinishCallback(this, player, internal));
	}

	@Override
	public final void onFail(ResponseError error)
	{
		outer.dialog.refreshOnUiThread();
		// The toast text means "failed to update account info", followed by the server error.
		outer.dialog.showToast("更新帐户信息失败, " + internal.getErrorMessage(error));
	}
}
