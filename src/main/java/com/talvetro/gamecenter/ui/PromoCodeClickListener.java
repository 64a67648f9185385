/*
 * Sends the typed promo code to the server when the dialog button is pressed. A progress dialog is
 * shown first and passed to PromoCodeCallback, which dismisses it and reports the result back to
 * the activity.
 */
package com.talvetro.gamecenter.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.Net;

import java.util.HashMap;

final class PromoCodeClickListener implements DialogInterface.OnClickListener {

	private final EditText input;
	/**
	 * Package-visible because PromoCodeCallback reads the activity through this listener.
	 */
	DGCPaymentActivity activity;

	PromoCodeClickListener(DGCPaymentActivity dgcPaymentActivity,
			EditText editText) {
		activity = dgcPaymentActivity;
		input = editText;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		boolean broadcast_flag = false;
		// Product id, name and price are added only when promoFlag equals "true" in any letter
		// case. A null or any other value sends the code alone.
		if (activity.promoFlag != null
				&& activity.promoFlag.equalsIgnoreCase("true")) {
			broadcast_flag = true;
		}

		String promoCode = input.getText().toString();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("code", promoCode);
		if (broadcast_flag) {
			params.put("product_id", activity.productId);
			params.put("product_name", activity.goodsName);
			params.put("price", String.valueOf(activity.price));
		}

		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(DGCInternal.getInstance().getString("MSG_WAIT_FOR_RESPONSE"));
		// Not cancelable, so the user waits for PromoCodeCallback, which dismisses it on both
		// success and failure.
		pd.setCancelable(false);
		pd.show();

		Net.request("POST", "promotioncode/update", params, 0x1101, 212,
				new PromoCodeCallback(this, pd));
	}

}
