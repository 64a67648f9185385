/*
 * Accessor that binds a string value to PaymentResult.extraInfo. Both methods cast their argument,
 * so a different bean type throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class PaymentResultExtraInfo extends StringProperty {
	PaymentResultExtraInfo(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((PaymentResult) obj).extraInfo = val;
	}

	@Override
	public final String get(Property obj) {
		return ((PaymentResult) obj).extraInfo;
	}
}
