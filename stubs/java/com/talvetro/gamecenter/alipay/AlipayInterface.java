package com.talvetro.gamecenter.alipay;

import android.app.Activity;
import android.content.Intent;

import carrierstub.Carrier;

/**
 * Stand-in for the wrapper of the Alipay client app (an outside payment service): a payment
 * answers unpaid unless a test sets it.
 */
public class AlipayInterface {
    public interface PayCallback {
        void onPaySuccess();

        void onPayFailed();
    }

    public AlipayInterface(Activity activity, Intent order, float yuan) {
    }

    public void pay(final PayCallback callback) {
        Carrier.answer(() -> {
            if (Carrier.paid()) {
                callback.onPaySuccess();
            } else {
                callback.onPayFailed();
            }
        });
    }
}
