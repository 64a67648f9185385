/*
 * Base listener with empty default handlers; subclasses override only the events they need, such
 * as the player updates LibraryImpl.start delivers.
 */
package com.talvetro.lib.internal;

import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.gamecenter.resource.Player;

/**
 * 库事件的监听器
 */
public abstract class LibraryListener {

    /**
     * 玩家信息更新时调用
     **/
    public void onPlayerUpdate(Player player) {
    }

    public void onAdUpdate(LoginResult loginResult) {
    }

    public void onAccountRefresh(ResponseError ResponseError, int param) {

    }

    public static void resetAll() {
    }
}
