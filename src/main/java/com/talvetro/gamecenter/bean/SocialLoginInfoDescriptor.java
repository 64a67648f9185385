package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

/**
 * Descriptor whose factory always makes an empty SocialLoginInfo.
 */
final class SocialLoginInfoDescriptor extends PropertyClass {
	SocialLoginInfoDescriptor(Class clazz, String name) {
		super(clazz, name);
	}

	@Override
	public final Property factory() {
		return new SocialLoginInfo();
	}
}
