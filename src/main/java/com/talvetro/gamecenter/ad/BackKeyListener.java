/*
 * Key listener for the promotion view that closes it on Back, first opening the game zone when
 * openZone is set; other keys pass through unhandled.
 */
package com.talvetro.gamecenter.ad;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
    private GamePromotionView view;
    private final boolean openZone;

    BackKeyListener(GamePromotionView view, boolean openZone) {
        this.view = view;
        this.openZone = openZone;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back key-down is consumed but ignored, so the close runs once, on release.
            if (event.getAction() != KeyEvent.ACTION_UP) return true;
            if (openZone) view.mInternal.openGameZone(0);
            view.dismiss();
            return true;
        }
        return false;
    }
}
