package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.Property;

/**
 * Boolean accessor for Payment.productDone.
 */
final class PaymentProductStateAccessor extends BooleanProperty {
	PaymentProductStateAccessor(String key) {
		super(key);
	}

	@Override
	public final void setValue(Property obj, boolean val) {
		((Payment) obj).productDone = val;
	}

	@Override
	public final boolean getValue(Property obj) {
		return ((Payment) obj).productDone;
	}
}
