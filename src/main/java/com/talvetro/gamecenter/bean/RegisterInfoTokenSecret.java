/*
 * String accessor for RegisterInfo.tokenSecret. It stores the given value, which may be null, and
 * casts the bean to RegisterInfo.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class RegisterInfoTokenSecret extends StringProperty {
	RegisterInfoTokenSecret(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((RegisterInfo) obj).tokenSecret = val;
	}

	@Override
	public final String get(Property obj) {
		return ((RegisterInfo) obj).tokenSecret;
	}
}
