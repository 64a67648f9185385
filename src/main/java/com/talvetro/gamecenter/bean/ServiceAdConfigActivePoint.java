package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;

/**
 * Int accessor for ServiceAdConfig.activePoint.
 */
final class ServiceAdConfigActivePoint extends IntProperty {
	ServiceAdConfigActivePoint(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, int val) {
		((ServiceAdConfig) obj).activePoint = val;
	}

	@Override
	public final int get(Property obj) {
		return ((ServiceAdConfig) obj).activePoint;
	}
}
