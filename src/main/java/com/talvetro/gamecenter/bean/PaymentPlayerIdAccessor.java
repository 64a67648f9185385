package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for Payment.playerId.
 */
final class PaymentPlayerIdAccessor extends StringProperty {
	PaymentPlayerIdAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((Payment) obj).playerId = val;
	}

	@Override
	public final String get(Property obj) {
		return ((Payment) obj).playerId;
	}
}
