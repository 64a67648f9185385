/*
 * String accessor for PaymentResult.cpId. The cast in set and get means it works only on
 * PaymentResult instances.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class PaymentResultCpId extends StringProperty {
	PaymentResultCpId(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((PaymentResult) obj).cpId = val;
	}

	@Override
	public final String get(Property obj) {
		return ((PaymentResult) obj).cpId;
	}
}
