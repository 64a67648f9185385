/*
 * Descriptor whose factory returns a new, empty PaymentResult on each call, ready to be filled
 * through the accessors registered in buildDescriptor.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

final class PaymentResultDescriptor extends PropertyClass {
	PaymentResultDescriptor(Class clazz, String register) {
		super(clazz, register);
	}

	@Override
	public final Property factory() {
		return new PaymentResult();
	}
}
