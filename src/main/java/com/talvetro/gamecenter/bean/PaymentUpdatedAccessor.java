package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.LongProperty;
import com.talvetro.gc.property.Property;

/**
 * Long accessor for Payment.updated.
 */
final class PaymentUpdatedAccessor extends LongProperty {
	PaymentUpdatedAccessor(String key) {
		super(key);
	}

	@Override
	public final void setValue(Property obj, long val) {
		((Payment) obj).updated = val;
	}

	@Override
	public final long getValue(Property obj) {
		return ((Payment) obj).updated;
	}
}
