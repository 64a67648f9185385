/*
 * String accessor for SocialLoginId.openId. Both methods cast their argument, so passing a
 * different bean type throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class SocialLoginIdOpenId extends StringProperty {
	SocialLoginIdOpenId(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((SocialLoginId) obj).openId = val;
	}

	@Override
	public final String get(Property obj) {
		return ((SocialLoginId) obj).openId;
	}
}
