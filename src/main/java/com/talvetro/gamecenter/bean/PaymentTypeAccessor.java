package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;

/**
 * Int accessor for Payment.type.
 */
final class PaymentTypeAccessor extends IntProperty {
	PaymentTypeAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, int val) {
		((Payment) obj).type = val;
	}

	@Override
	public final int get(Property obj) {
		return ((Payment) obj).type;
	}
}
