package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * Binds the "extra" key to Payment.extra as a raw string.
 */
final class PaymentExtraAccessor extends StringProperty {
	PaymentExtraAccessor(String name) {
		super(name);
	}

	@Override
	public final void set(Property o, String value) {
		((Payment) o).extra = value;
	}

	@Override
	public final String get(Property o) {
		return ((Payment) o).extra;
	}
}
