package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for RegisterInfo.tokenKey.
 */
final class RegisterInfoTokenKey extends StringProperty {
	RegisterInfoTokenKey(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((RegisterInfo) obj).tokenKey = val;
	}

	@Override
	public final String get(Property obj) {
		return ((RegisterInfo) obj).tokenKey;
	}
}
