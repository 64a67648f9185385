/*
 * Runnable that builds the promotion web view, attaches it full screen and translucent to the
 * window manager, then resolves the page address and either loads it or dismisses the view when
 * none is found.
 */
package com.talvetro.gamecenter.ad;

import android.graphics.PixelFormat;
import android.util.Log;
import android.view.WindowManager;

final class LoadPromotionPageTask implements Runnable {
    private GamePromotionView view;
    private final boolean openZone;
    private final String url;

    LoadPromotionPageTask(GamePromotionView view, boolean openZone, String url) {
        this.view = view;
        this.openZone = openZone;
        this.url = url;
    }

    @Override
    public final void run() {
        view.createWebView(openZone);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        lp.format = PixelFormat.TRANSLUCENT;
        lp.flags = 0x00040000;
        view.mWindowManager.addView(view.mGamePage, lp);

        // The page is attached before the address is resolved, so a null result dismisses a view
        // that is already attached.
        String url = view.buildAdPageUrl(this.url);
        if (url == null) {
            view.dismiss();
        } else {
            // Appended only when openZone is true, so the query always reads openzone=1.
            if (openZone) url += "?openzone=" + (openZone ? 1 : 0);
            Log.e("GamePromotionView", "url:" + url);
            view.mGamePage.loadUrl(url);
        }
    }
}
