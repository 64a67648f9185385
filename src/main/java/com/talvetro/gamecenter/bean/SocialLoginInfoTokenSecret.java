/*
 * String accessor for SocialLoginInfo.tokenSecret. It stores the value as given and casts the bean
 * to SocialLoginInfo, so any other type throws.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class SocialLoginInfoTokenSecret extends StringProperty {
	SocialLoginInfoTokenSecret(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((SocialLoginInfo) obj).tokenSecret = val;
	}

	@Override
	public final String get(Property obj) {
		return ((SocialLoginInfo) obj).tokenSecret;
	}
}
