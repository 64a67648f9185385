/*
 * Handles the reply to a password change. On success it shows a toast and fetches the player's
 * social ID, passing the result to ModifyPasswordFinishCallback. On failure it refreshes the
 * dialog and shows the error message. Unlike the account path, the player object is left
 * unchanged.
 */
package com.talvetro.gamecenter.ui;

import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.core.ServiceApi;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;

final class ModifyPasswordCallback implements AuthCallback
{
	private final DGCInternal internal;
	final ModifyAccountClickListener outer;

	ModifyPasswordCallback(ModifyAccountClickListener outer, DGCInternal internal)
	{
		this.outer = outer;
		this.internal = internal;
	}

	@Override
	public final void onSuccess(Object result)
	{
		outer.dialog.showToast("更新密码成功");
		Player player = internal.getPlayer();
		ServiceApi.fetchSocialId(player.id, outer.dialog.appKey, new ModifyPasswordFinishCallback(this, player, internal));
	}

	@Override
	public final void onFail(ResponseError error)
	{
		outer.dialog.refreshOnUiThread();
		outer.dialog.showToast("更新密码失败, " + internal.getErrorMessage(error));
	}
}
