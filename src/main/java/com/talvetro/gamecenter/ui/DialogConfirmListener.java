package com.talvetro.gamecenter.ui;

import android.view.View;

import com.talvetro.analytics.ClickTracker;

final class DialogConfirmListener implements View.OnClickListener {
    private PurchaseDialog dialog;

    DialogConfirmListener(PurchaseDialog purchaseDialog) {
        this.dialog = purchaseDialog;
    }

    @Override
    public final void onClick(View view) {
        // The stats event is reported before the dialog is dismissed and the game center's start
        // page shown.
        ClickTracker.trackEvent("07");
        this.dialog.dismiss();
       this.dialog.gcInternal.showDashboard();
    }
}
