/*
 * Cancel button handler on the purchase screen that passes the activity to its SDK instance's
 * handleRetry.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

final class PurchaseCancelClickListener implements View.OnClickListener {
    private PurchageActivity activity;

    PurchaseCancelClickListener(PurchageActivity purchageActivity) {
        activity=purchageActivity;
    }

    @Override
    public void onClick(View view) {
        // The same as the close button while activating.
        this.activity.mInternal.handleRetry(activity);
    }
}
