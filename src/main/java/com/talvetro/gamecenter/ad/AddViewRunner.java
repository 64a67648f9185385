/*
 * A Runnable posted to the main thread that adds one view to the owner's WindowManager with the
 * given params. Only when that add succeeds is the view recorded in the owner's views list.
 */
package com.talvetro.gamecenter.ad;

import android.view.View;
import android.view.WindowManager;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.utils.LogUtil;

final class AddViewRunner implements Runnable {

    private final View view;
    private final WindowManager.LayoutParams params;

    AddViewRunner(AdOverlay owner, View view, WindowManager.LayoutParams params) {
        this.owner = owner;
        this.view = view;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            // If addView throws, the view is not recorded, and the trace is printed only when
            // ServerConfig.debugEnabled is set.
            this.owner.windowManager.addView(this.view, this.params);
            this.owner.views.add(this.view);
            LogUtil.e(AdOverlay._TAG, "add view");
        } catch (Exception e) {
            if (ServerConfig.debugEnabled) e.printStackTrace();
        }
    }

    private AdOverlay owner;
}
