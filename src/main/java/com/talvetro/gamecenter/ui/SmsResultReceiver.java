/*
 * Receives the result of a sent SMS once and stores its result code in the activity's smsStatus,
 * which BillingResultListener later saves.
 */
package com.talvetro.gamecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvetro.lib.utils.LogUtil;

final class SmsResultReceiver extends BroadcastReceiver {

  private DGCPaymentActivity activity;

  SmsResultReceiver(DGCPaymentActivity paymentActivity) {
    activity = paymentActivity;
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    try {
      // Unregisters itself on the first delivery so that no later broadcast reaches it. Any
      // exception here, such as when it is already unregistered, is swallowed.
      activity.unregisterReceiver(this);
    } catch (Exception localException) {
    }

    activity.smsStatus = getResultCode();
    LogUtil.i("DGCPaymentLibraryActivity", "mSmsReceiver:"
        + activity.smsStatus);
  }

}
