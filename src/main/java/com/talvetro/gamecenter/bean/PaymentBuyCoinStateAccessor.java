package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.Property;

/**
 * Boolean accessor for Payment.buyCoinDone.
 */
final class PaymentBuyCoinStateAccessor extends BooleanProperty {
	PaymentBuyCoinStateAccessor(String key) {
		super(key);
	}

	@Override
	public final void setValue(Property obj, boolean val) {
		((Payment) obj).buyCoinDone = val;
	}

	@Override
	public final boolean getValue(Property obj) {
		return ((Payment) obj).buyCoinDone;
	}
}
