/*
 * String accessor for SocialLoginInfo.tokenKey. It stores the value as given and casts the bean to
 * SocialLoginInfo, so any other type throws.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class SocialLoginInfoTokenKey extends StringProperty {
	SocialLoginInfoTokenKey(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((SocialLoginInfo) obj).tokenKey = val;
	}

	@Override
	public final String get(Property obj) {
		return ((SocialLoginInfo) obj).tokenKey;
	}
}
