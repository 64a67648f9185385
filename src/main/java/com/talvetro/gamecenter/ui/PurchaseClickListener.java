/*
 * Purchase button handler that buys the first payment method in the activity's product list, using
 * that method's identifier.
 */
package com.talvetro.gamecenter.ui;

import android.view.View;

import com.talvetro.gamecenter.bean.PaymentMethod;

final class PurchaseClickListener implements View.OnClickListener {
    private PurchageActivity activity;

    PurchaseClickListener(PurchageActivity purchageActivity) {
        activity = purchageActivity;
    }

    @Override
    public void onClick(View view) {
        // products must hold at least one PaymentMethod, or get(0) throws; element 0 is the one
        // bought regardless of how many entries the list has.
        PaymentMethod paymentMethod = (PaymentMethod) this.activity.products.get(0);
        this.activity.nativePurcharseProduct(paymentMethod.identifier);
    }
}
