/*
 * Descriptor whose factory returns a new, empty RegisterInfo on each call, ready to be filled by
 * the token accessors.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

final class RegisterInfoDescriptor extends PropertyClass {
	RegisterInfoDescriptor(Class clazz, String register) {
		super(clazz, register);
	}

	@Override
	public final Property factory() {
		return new RegisterInfo();
	}
}
