/*
 * String accessor for SocialLoginId.sessionId. Both methods cast their argument, so passing a
 * different bean type throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class SocialLoginIdSessionId extends StringProperty {
	SocialLoginIdSessionId(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((SocialLoginId) obj).sessionId = val;
	}

	@Override
	public final String get(Property obj) {
		return ((SocialLoginId) obj).sessionId;
	}
}
