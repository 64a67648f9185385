/*
 * Takes the server's answer to a promo-code redemption and turns it into a payment result on the
 * activity. Both paths first dismiss the non-cancelable waiting dialog that PromoCodeClickListener
 * showed. Success is reported only when the redemption has promotion type 2 and its product
 * identifier matches the product being bought. Every other outcome shows a message and cancels,
 * except error code 3004.
 */
package com.talvetro.gamecenter.ui;

import android.app.ProgressDialog;

import com.talvetro.gamecenter.bean.RedeemCoins;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.utils.LogUtil;

final class PromoCodeCallback implements AuthCallback {

	private PromoCodeClickListener owner;
	private final ProgressDialog dialog;

	PromoCodeCallback(PromoCodeClickListener promoCodeClickListener,
			ProgressDialog progressDialog) {
		owner = promoCodeClickListener;
		dialog = progressDialog;
	}

	@Override
	public final void onSuccess(Object result) {
		dialog.dismiss();
		RedeemCoins redeem = (RedeemCoins) result;

		// Example: type 2 with an identifier equal to activity.productIdentifier succeeds, while
		// type 2 for another product, or a null product, falls into the failure branch.
		if (redeem != null && redeem.promotionType == 2 && redeem.product != null
				&& redeem.product.identifier != null
				&& redeem.product.identifier.equals(owner.activity.productIdentifier)) {
			owner.activity.notifyPaymentTransactionSuccess();
			owner.activity.showMessage("兑换成功");
		} else {
			owner.activity.showMessage("兑换失败");
			owner.activity.returnCancel();
		}
	}

	@Override
	public final void onFail(ResponseError error) {
		dialog.dismiss();
		LogUtil.d("DGCPaymentLibraryActivity", "promo" + error.code);

		if (error.code == 3004) {
			// Error 3004 is treated as a successful redemption
			owner.activity.showMessage("兑换成功");
			owner.activity.notifyPaymentTransactionSuccess();
		} else {
			// Error codes not matched below keep this generic failure text.
			String msg = "兑换失败";
			switch (error.code) {
			case 3001:
				msg = "兑换码不存在";
				break;
			case 3002:
				msg = "游戏不匹配";
				break;
			case 3003:
				msg = "兑换码过期";
				break;
			case 3007:
				msg = "兑换失败，对换码价钱不符";
				break;
			}

			owner.activity.showMessage(msg);
			owner.activity.returnCancel();
		}
	}

}
