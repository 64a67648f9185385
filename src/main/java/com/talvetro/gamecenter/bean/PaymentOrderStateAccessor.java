package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;

/**
 * Int accessor for Payment.orderState.
 */
final class PaymentOrderStateAccessor extends IntProperty {
	PaymentOrderStateAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, int val) {
		((Payment) obj).orderState = val;
	}

	@Override
	public final int get(Property obj) {
		return ((Payment) obj).orderState;
	}
}
