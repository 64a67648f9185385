package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for Payment.orderId.
 */
final class PaymentIdAccessor extends StringProperty {
	PaymentIdAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((Payment) obj).orderId = val;
	}

	@Override
	public final String get(Property obj) {
		return ((Payment) obj).orderId;
	}
}
