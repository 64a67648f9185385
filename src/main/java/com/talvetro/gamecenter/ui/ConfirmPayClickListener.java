/*
 * Opens a confirmation dialog when the bound view is clicked, asking whether the user really wants
 * to skip paying. Choosing not to buy goes to ConfirmPositiveListener, which cancels the payment.
 * Choosing back goes to ConfirmNegativeListener, which leaves the payment screen in place.
 */
package com.talvetro.gamecenter.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

final class ConfirmPayClickListener implements View.OnClickListener {

	/**
	 * Package-visible so that ConfirmPositiveListener can reach the activity through its owner.
	 */
	DGCPaymentActivity activity;
	private final Context context;

	ConfirmPayClickListener(DGCPaymentActivity paymentActivity, Context context1) {
		activity = paymentActivity;
		context = context1;
	}

	@Override
	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("不进行付费，您将无法获得更好的游戏体验，是否确认？\r\n\r\n点击《不购买》不进行付费，点击《返回》回到付费界面");
		builder.setPositiveButton("不购买", new ConfirmPositiveListener(this));
		builder.setNegativeButton("返回", new ConfirmNegativeListener(this));
		builder.create().show();
	}

}
