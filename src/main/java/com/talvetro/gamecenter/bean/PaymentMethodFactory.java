/*
 * Returns a new, empty PaymentMethod each time the property framework needs one for the
 * PaymentMethod descriptor.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

final class PaymentMethodFactory extends PropertyClass {
	PaymentMethodFactory(Class spanClass, String name) {
		super(spanClass, name);
	}

	@Override
	public final Property factory() {
		return new PaymentMethod();
	}
}
