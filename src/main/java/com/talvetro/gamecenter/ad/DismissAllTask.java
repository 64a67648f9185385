/*
 * Runnable that detaches every view in the overlay's list from its window manager and then empties
 * the list; any exception is swallowed and printed only when ServerConfig.debugEnabled is set.
 */
package com.talvetro.gamecenter.ad;

import android.view.View;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.utils.LogUtil;

/**
 * 弹窗: 消失
 */
final class DismissAllTask implements Runnable {
    private AdOverlay adView;

    DismissAllTask(AdOverlay adView) {
        this.adView = adView;
    }

    @Override
    public final void run() {
        try {
            for (View v : adView.views) {
                adView.windowManager.removeView(v);
            }
            LogUtil.e("AdView", "run all dismiss");
            // Cleared after the loop rather than inside it, because removing from the list while
            // iterating would throw; a failed removal skips the clear.
            adView.views.clear();
        } catch (Exception e) {
            if (ServerConfig.debugEnabled) e.printStackTrace();
        }
    }
}
