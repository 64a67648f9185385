/*
 * Accessor that reads and writes PaymentResult.orderId as a string. Passing any bean other than a
 * PaymentResult fails at the cast.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class PaymentResultOrderId extends StringProperty {
	PaymentResultOrderId(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((PaymentResult) obj).orderId = val;
	}

	@Override
	public final String get(Property obj) {
		return ((PaymentResult) obj).orderId;
	}
}
