/*
 * String accessor for ServiceAdConfig.networkType. It stores the value as given, which may be
 * null, and works only on ServiceAdConfig beans.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class ServiceAdConfigNetworkType extends StringProperty {
	ServiceAdConfigNetworkType(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((ServiceAdConfig) obj).networkType = val;
	}

	@Override
	public final String get(Property obj) {
		return ((ServiceAdConfig) obj).networkType;
	}
}
