package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;

/**
 * Int accessor for Payment.quantity.
 */
final class PaymentQuantityAccessor extends IntProperty {
	PaymentQuantityAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, int val) {
		((Payment) obj).quantity = val;
	}

	@Override
	public final int get(Property obj) {
		return ((Payment) obj).quantity;
	}
}
