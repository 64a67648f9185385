package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

/**
 * Supplies the empty Payment that the accessors then fill.
 */
final class PaymentFactory extends PropertyClass {
	PaymentFactory(Class clazz, String name) {
		super(clazz, name);
	}

	@Override
	public final Property factory() {
		return new Payment();
	}
}
