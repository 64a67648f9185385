package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.FloatProperty;
import com.talvetro.gc.property.Property;

/**
 * Float accessor for Payment.playerCoins.
 */
final class PaymentPlayerCoinsAccessor extends FloatProperty {
	PaymentPlayerCoinsAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, float val) {
		((Payment) obj).playerCoins = val;
	}

	@Override
	public final float get(Property obj) {
		return ((Payment) obj).playerCoins;
	}
}
