package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringPropertyAccessor;

/**
 * Binds the "icon" key to PaymentMethod.icon.
 */
final class PaymentMethodIconAccessor extends StringPropertyAccessor {
	PaymentMethodIconAccessor(String name) {
		super(name);
	}

	@Override
	public final void set(Property o, String value) {
		((PaymentMethod) o).icon = value;
	}

	@Override
	public final String get(Property o) {
		return ((PaymentMethod) o).icon;
	}
}
