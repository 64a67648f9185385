package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for Payment.gameId.
 */
final class PaymentGameIdAccessor extends StringProperty {
	PaymentGameIdAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((Payment) obj).gameId = val;
	}

	@Override
	public final String get(Property obj) {
		return ((Payment) obj).gameId;
	}
}
