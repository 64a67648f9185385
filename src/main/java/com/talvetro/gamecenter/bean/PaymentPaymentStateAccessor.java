package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;

/**
 * Int accessor for Payment.paymentState.
 */
final class PaymentPaymentStateAccessor extends IntProperty {
	PaymentPaymentStateAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, int val) {
		((Payment) obj).paymentState = val;
	}

	@Override
	public final int get(Property obj) {
		return ((Payment) obj).paymentState;
	}
}
