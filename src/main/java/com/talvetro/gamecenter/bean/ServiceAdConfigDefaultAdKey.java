/*
 * String accessor for ServiceAdConfig.defaultAdKey. It stores the value as given, which may be
 * null, and casts the bean to ServiceAdConfig.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class ServiceAdConfigDefaultAdKey extends StringProperty {
	ServiceAdConfigDefaultAdKey(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((ServiceAdConfig) obj).defaultAdKey = val;
	}

	@Override
	public final String get(Property obj) {
		return ((ServiceAdConfig) obj).defaultAdKey;
	}
}
