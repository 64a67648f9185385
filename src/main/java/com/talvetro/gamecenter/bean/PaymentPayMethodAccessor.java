package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;

/**
 * Int accessor for Payment.payMethod.
 */
final class PaymentPayMethodAccessor extends IntProperty {
	PaymentPayMethodAccessor(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, int val) {
		((Payment) obj).payMethod = val;
	}

	@Override
	public final int get(Property obj) {
		return ((Payment) obj).payMethod;
	}
}
