/*
 * List accessor for ServiceAdConfig.whiteList. The cast to List<WhiteListInfo> is unchecked, so a
 * wrong element type fails only when an element is later read as WhiteListInfo.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.ListProperty;
import com.talvetro.gc.property.Property;

import java.util.List;

final class ServiceAdConfigWhiteList extends ListProperty {
	ServiceAdConfigWhiteList(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, List<?> com) {
		((ServiceAdConfig) obj).whiteList = ((List<WhiteListInfo>) com);
	}

	@Override
	public final List<?> get(Property obj) {
		return ((ServiceAdConfig) obj).whiteList;
	}
}
