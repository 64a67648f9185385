package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.FloatProperty;
import com.talvetro.gc.property.Property;

/**
 * Float accessor for Payment.price.
 */
final class PaymentPriceAccessor extends FloatProperty {
	PaymentPriceAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, float val) {
		((Payment) obj).price = val;
	}

	@Override
	public final float get(Property obj) {
		return ((Payment) obj).price;
	}
}
