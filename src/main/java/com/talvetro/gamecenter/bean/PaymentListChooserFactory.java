/*
 * Supplies a new, empty PaymentListChooser whenever the property framework asks the
 * PaymentListChooser descriptor for an instance.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

final class PaymentListChooserFactory extends PropertyClass {
	PaymentListChooserFactory(Class spanClass, String name) {
		super(spanClass, name);
	}

	@Override
	public final Property factory() {
		return new PaymentListChooser();
	}
}
