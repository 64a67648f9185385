/*
 * List accessor for ServiceAdConfig.blackList. The cast to List<String> is unchecked, so a
 * non-string element fails only when it is later read as a String.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.ListProperty;
import com.talvetro.gc.property.Property;

import java.util.List;

final class ServiceAdConfigBlackList extends ListProperty {
	ServiceAdConfigBlackList(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, List<?> com) {
		((ServiceAdConfig) obj).blackList = ((List<String>) com);
	}

	@Override
	public final List<?> get(Property obj) {
		return ((ServiceAdConfig) obj).blackList;
	}
}
