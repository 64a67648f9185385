/*
 * Gets and sets the icon string of a PaymentMethod for the icon key. Any other Property type fails
 * the cast.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class PaymentMethodIconAccessor extends StringProperty {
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
