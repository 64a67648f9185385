/*
 * Accessor that binds a string value to PaymentResult.cpGroupId. Both set and get cast their
 * Property argument, so any other bean type throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class PaymentResultCpGroupId extends StringProperty {
	PaymentResultCpGroupId(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((PaymentResult) obj).cpGroupId = val;
	}

	@Override
	public final String get(Property obj) {
		return ((PaymentResult) obj).cpGroupId;
	}
}
