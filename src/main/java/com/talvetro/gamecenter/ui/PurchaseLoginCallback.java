/*
 * Listens to a background login made before a purchase. On success it dismisses the progress
 * dialog and starts the prepared intent for a result with request code 1001. On failure it clears
 * the SDK's listeners, dismisses the dialog, logs in debug builds, toasts the
 * CODE_CREATE_ORDER_FAIL string, and finishes the activity if it is active or has at most one
 * product.
 */
package com.talvetro.gamecenter.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.lib.internal.LibraryListener;
import com.talvetro.lib.internal.ResponseError;

final class PurchaseLoginCallback extends LibraryListener {
    private final Intent intent;
    private final ProgressDialog progressDialog;
    private PurchageActivity activity;

    PurchaseLoginCallback(PurchageActivity purchageActivity, ProgressDialog dialog, Intent startIntent) {
        activity=purchageActivity;
        progressDialog = dialog;
        intent = startIntent;
    }

    @Override
    public void onAdUpdate(LoginResult loginResult) {
        // Any exception from dismiss is swallowed so that the intent is still started.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
        activity.startActivityForResult(intent, 1001);
    }

    @Override
    public void onAccountRefresh(ResponseError resultError, int i) {
        super.onAccountRefresh(resultError, i);
        this.activity.mInternal.clearListeners();
        // As above, a failing dismiss must not stop the toast and the finish check that follow.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
        if (ServerConfig.debugEnabled) {
            Log.e("PurchageActivity", new StringBuilder("onBackgroundLoginFailed").append(resultError.message).toString());
        }
        this.activity.mInternal.makeToast(this.activity.mInternal.getString("CODE_CREATE_ORDER_FAIL"));
        // For example, with 3 products and isActive false the activity stays open, while 1 product
        // always finishes it.
        if (this.activity.isActive || this.activity.products.size() <= 1) {
            this.activity.finish();
        }
    }
}
