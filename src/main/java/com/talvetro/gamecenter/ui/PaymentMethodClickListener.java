/*
 * Click listener for one payment method row. It starts PurchageActivity with the dialog's product
 * identifier, this method's identifier and fixed type and active extras. It then reports a
 * tracking event chosen by the method's numeric identifier.
 */
package com.talvetro.gamecenter.ui;

import android.content.Intent;
import android.view.View;

import com.talvetro.gamecenter.bean.PaymentMethod;
import com.talvetro.analytics.ClickTracker;

final class PaymentMethodClickListener implements View.OnClickListener {
    private PurchaseDialog.ProductAdapter holder;
    private final PaymentMethod productInfo;

    PaymentMethodClickListener(PurchaseDialog.ProductAdapter itemHolder, PaymentMethod paymentMethod) {
        this.holder = itemHolder;
        this.productInfo = paymentMethod;
    }

    @Override
    public final void onClick(View view) {
        // The intent is built from the owning dialog's activity, but it is started through
        // gcInternal's application context below.
        Intent intent = new Intent(holder.owner.activity, PurchageActivity.class);
        // A new task, because the start goes through gcInternal's context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("identifier", this.holder.owner.item.product.identifier);
        intent.putExtra("is_active", true);
        intent.putExtra("method", this.productInfo.identifier);
        intent.putExtra("product_type", 1);
        holder.owner.gcInternal.getAppContext().startActivity(intent);
        // The method identifier must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException after the activity has already been started.
        int id = Integer.parseInt(this.productInfo.identifier);

        String str = null;
        // Only four method codes map to event codes, for example identifier "7" reports "11"; any
        // other code reports no event.
        switch (id) {
            case 31:
                str = "08";
                break;
            case 7:
                str = "11";
                break;
            case 1001:
                str = "09";
                break;
            case 26:
                str = "10";
                break;
        }
        if (str != null) {
            ClickTracker.trackEvent(str);
        }
    }
}
