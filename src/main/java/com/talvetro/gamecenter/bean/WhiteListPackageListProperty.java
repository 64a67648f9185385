/*
 * List accessor for WhiteListInfo.packageList: set stores the given reference after an unchecked
 * cast to List<String>, and get returns that same reference.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.ListProperty;
import com.talvetro.gc.property.Property;

import java.util.List;

final class WhiteListPackageListProperty extends ListProperty {

	WhiteListPackageListProperty(String k) {
		super(k);
	}

	@Override
	public final void set(Property obj, List<?> v) {
		((WhiteListInfo) obj).packageList = (List<String>) v;
	}

	@Override
	public final List<?> get(Property obj) {
		return ((WhiteListInfo) obj).packageList;
	}

}
