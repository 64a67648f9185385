/*
 * Click handler that only dismisses the push dialog; any exception, including one from a null
 * callback, is ignored.
 */
package com.talvetro.gamecenter.ad;

import android.view.View;

import com.talvetro.adpush.AdPushDialog;

final class PushDialogCloseListener implements View.OnClickListener {
    private GamePromotionView view;
    private final AdPushDialog callback;

    PushDialogCloseListener(GamePromotionView view, AdPushDialog callback) {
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
