/*
 * Copies the result code of an SMS broadcast into the shared PaymentHost, where the purchase
 * listener reads it as the order's SMS status. It then unregisters itself, so it handles only one
 * broadcast.
 */
package com.talvetro.gamecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvetro.lib.utils.LogUtil;

final class ActivationSmsResultReceiver extends BroadcastReceiver {
    private PaymentHost owner;

    ActivationSmsResultReceiver(PaymentHost paymentHost) {
        this.owner = paymentHost;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.owner.smsResultCode = getResultCode();
        LogUtil.i("ActiveWrapper", "mSmsReceiver:" + this.owner.smsResultCode);
        this.owner.activity.unregisterReceiver(this);
    }
}
