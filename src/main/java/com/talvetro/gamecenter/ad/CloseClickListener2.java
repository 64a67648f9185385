package com.talvetro.gamecenter.ad;

import android.view.View;

import com.talvetro.adpush.AdPushDialog;

/**
 * Closes only the push dialog; the view argument is not kept.
 */
final class CloseClickListener2 implements View.OnClickListener {
    private GamePromotionView view;
    private final AdPushDialog callback;

    CloseClickListener2(GamePromotionView view, AdPushDialog callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        try {
            callback.dismiss();
        } catch (Exception e) {
        }
    }
}
