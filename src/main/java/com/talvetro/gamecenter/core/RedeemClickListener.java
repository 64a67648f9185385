/*
 * Handles the confirm button of a redeem-code dialog. It reads the typed code, shows a wait
 * dialog, and sends the code as a POST to promotioncode/update. RedeemResponseHandler then
 * dismisses the wait dialog and reports the outcome.
 */
package com.talvetro.gamecenter.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.talvetro.gamecenter.DGC;
import com.talvetro.lib.internal.Net;

import java.util.HashMap;

final class RedeemClickListener implements DialogInterface.OnClickListener {
    private final DGC.RedeemListener listener;

    private final Activity activity;

    private final EditText codeInput;

    DGCInternal internal;

    RedeemClickListener(final DGCInternal paramDGCInternal,
            final EditText paramEditText, final Activity paramActivity,
            final DGC.RedeemListener paramRedeemListener) {
        this.internal = paramDGCInternal;
        this.codeInput = paramEditText;
        this.activity = paramActivity;
        this.listener = paramRedeemListener;

    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        // The code is sent exactly as typed, and an empty field is still sent to the server.
        final String redeemCode = codeInput.getText().toString();

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", redeemCode);

        // a progress dialog show dealing
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setMessage(DGCInternal.getInstance().getString("MSG_WAIT_FOR_RESPONSE"));
        // The progress dialog is handed to RedeemResponseHandler, which dismisses it on both
        // success and failure.
        pd.show();

        Net.request("POST", "promotioncode/update", params,
                4353, 212, new RedeemResponseHandler(this, pd, listener, activity));
    }
}
