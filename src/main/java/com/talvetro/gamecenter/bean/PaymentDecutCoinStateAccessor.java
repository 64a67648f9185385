package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.Property;

/**
 * Boolean accessor for Payment.decutCoinDone.
 */
final class PaymentDecutCoinStateAccessor extends BooleanProperty {
	PaymentDecutCoinStateAccessor(String key) {
		super(key);
	}

	@Override
	public final void setValue(Property obj, boolean val) {
		((Payment) obj).decutCoinDone = val;
	}

	@Override
	public final boolean getValue(Property obj) {
		return ((Payment) obj).decutCoinDone;
	}
}
