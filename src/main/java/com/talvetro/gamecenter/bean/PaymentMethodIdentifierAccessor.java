/*
 * Gets and sets the identifier string of a PaymentMethod for the identifier key. Passing another
 * Property subtype throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class PaymentMethodIdentifierAccessor extends StringProperty {
	PaymentMethodIdentifierAccessor(String name) {
		super(name);
	}

	@Override
	public final void set(Property o, String value) {
		((PaymentMethod) o).identifier = value;
	}

	@Override
	public final String get(Property o) {
		return ((PaymentMethod) o).identifier;
	}
}
