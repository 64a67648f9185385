/*
 * Runnable that detaches one view from the overlay's window manager and drops it from the
 * overlay's view list, swallowing any failure.
 */
package com.talvetro.gamecenter.ad;

import android.view.View;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.utils.LogUtil;

final class DismissViewTask implements Runnable {
    private AdOverlay adView;
    private final View view;

    DismissViewTask(AdOverlay adView, View view) {
        this.adView = adView;
        this.view = view;
    }

    @Override
    public final void run() {
        try {
            adView.windowManager.removeView(view);
            LogUtil.e("AdView", "run dismiss");
            // Reached only if removeView succeeded, so a view that failed to detach stays listed.
            adView.views.remove(view);
        } catch (Exception e) {
            if (ServerConfig.debugEnabled) e.printStackTrace();
        }
    }
}
