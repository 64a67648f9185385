/*
 * Gets and sets the name string of a PaymentMethod for the name key. The object passed in must be
 * a PaymentMethod.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class PaymentMethodNameAccessor extends StringProperty {
	PaymentMethodNameAccessor(String name) {
		super(name);
	}

	@Override
	public final void set(Property o, String value) {
		((PaymentMethod) o).name = value;
	}

	@Override
	public final String get(Property o) {
		return ((PaymentMethod) o).name;
	}
}
