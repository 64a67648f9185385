/*
 * Handler on a given Looper that runs checkPayments on its PaymentCheckThread for every message,
 * whatever its what value.
 */
package com.talvetro.gamecenter.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PaymentCheckHandler extends Handler {

	private PaymentCheckThread checker;

	PaymentCheckHandler(PaymentCheckThread checker, Looper looper) {
		super(looper);
		this.checker = checker;
	}

	@Override
	public final void handleMessage(Message msg) {
		checker.checkPayments();
	}
}
