package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.FloatProperty;
import com.talvetro.gc.property.Property;

/**
 * Float accessor for Payment.discountAmount.
 */
final class PaymentDiscountAmountAccessor extends FloatProperty {
	PaymentDiscountAmountAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, float val) {
		((Payment) obj).discountAmount = val;
	}

	@Override
	public final float get(Property obj) {
		return ((Payment) obj).discountAmount;
	}
}
