package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.FloatProperty;
import com.talvetro.gc.property.Property;

/**
 * Float accessor for Payment.amount.
 */
final class PaymentAmountAccessor extends FloatProperty {
	PaymentAmountAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, float val) {
		((Payment) obj).amount = val;
	}

	@Override
	public final float get(Property obj) {
		return ((Payment) obj).amount;
	}
}
