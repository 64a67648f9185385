package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for Payment.paymentUrl.
 */
final class PaymentPaymentUrlAccessor extends StringProperty {
	PaymentPaymentUrlAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((Payment) obj).paymentUrl = val;
	}

	@Override
	public final String get(Property obj) {
		return ((Payment) obj).paymentUrl;
	}
}
