package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;

/**
 * Int accessor for ServiceAdConfig.adInterval.
 */
final class ServiceAdConfigAdInterval extends IntProperty {
	ServiceAdConfigAdInterval(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, int val) {
		((ServiceAdConfig) obj).adInterval = val;
	}

	@Override
	public final int get(Property obj) {
		return ((ServiceAdConfig) obj).adInterval;
	}
}
