package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.LongProperty;
import com.talvetro.gc.property.Property;

/**
 * Long accessor for Payment.created.
 */
final class PaymentCreatedAccessor extends LongProperty {
	PaymentCreatedAccessor(String key) {
		super(key);
	}

	@Override
	public final void setValue(Property obj, long val) {
		((Payment) obj).created = val;
	}

	@Override
	public final long getValue(Property obj) {
		return ((Payment) obj).created;
	}
}
