package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for Payment.code.
 */
final class PaymentCodeAccessor extends StringProperty {
	PaymentCodeAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((Payment) obj).code = val;
	}

	@Override
	public final String get(Property obj) {
		return ((Payment) obj).code;
	}
}
