/*
 * Click listener that calls a fixed phone number through ContextUtil, using the purchase dialog's
 * activity.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

import com.talvetro.lib.utils.ContextUtil;

final class CallPhoneListener implements View.OnClickListener {
    private PurchaseDialog dialog;

    /**
     * Keeps the dialog only to reach its activity at click time.
     */
    CallPhoneListener(PurchaseDialog purchaseDialog) {
        this.dialog = purchaseDialog;
    }

    @Override
    public final void onClick(View v) {
        ContextUtil.call(dialog.activity, "0000-00000000");
    }
}
