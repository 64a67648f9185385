/*
 * Runnable that detaches the promotion web page from the window manager; a failure, such as the
 * page not being attached, is swallowed and printed only when ServerConfig.debugEnabled is set.
 */
package com.talvetro.gamecenter.ad;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.utils.LogUtil;

final class RemovePromotionViewTask implements Runnable {
    private GamePromotionView view;

    RemovePromotionViewTask(GamePromotionView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        try {
            view.mWindowManager.removeView(view.mGamePage);
            LogUtil.e("AdView", "run all dismiss");
        } catch (Exception e) {
            if (ServerConfig.debugEnabled) e.printStackTrace();
        }
    }
}
