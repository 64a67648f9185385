/*
 * Receives the broadcast that follows an SMS send. It logs the result code when debugging is on
 * and dismisses the progress dialog that was shown while sending.
 */
package com.talvetro.gamecenter.core;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvetro.gamecenter.bean.PaymentMethod;
import com.talvetro.gamecenter.config.ServerConfig;

/**
 * A receiver to listen the SMS sent.
 */
final class SmsSentReceiver extends BroadcastReceiver {
    private final ProgressDialog progressDialog;

    private final PaymentMethod.ResultCallback callback;

    private DGCInternal internal;

    SmsSentReceiver(final DGCInternal paramDGCInternal,
            final ProgressDialog dialog,
            final PaymentMethod.ResultCallback methodCallback) {
        this.progressDialog = dialog;
        this.callback = methodCallback;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // unregister the sms receiver
        context.unregisterReceiver(this);

        // getResultCode returns the code set for this broadcast. A value of -1 is
        // Activity.RESULT_OK, which is what a successful send reports.
        final int resultCode = getResultCode();
        if (ServerConfig.debugEnabled) {
            Log.i("DGCInternal", "send sms, result code is " + resultCode);
        }

        progressDialog.dismiss();

        switch (resultCode) {
            case -1:
                if (callback != null) {
                    final PaymentMethod.ResultCallback sentCallback = callback;
                }

                break;
            default:
                if (callback != null) {
                    final PaymentMethod.ResultCallback failedCallback = callback;
                }
                break;
        }
    }
}
