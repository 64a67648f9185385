/*
 * Accessor that binds a string value to PaymentResult.serverId. Both set and get cast their
 * Property argument to PaymentResult before touching the field.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class PaymentResultServerId extends StringProperty {
	PaymentResultServerId(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((PaymentResult) obj).serverId = val;
	}

	@Override
	public final String get(Property obj) {
		return ((PaymentResult) obj).serverId;
	}
}
