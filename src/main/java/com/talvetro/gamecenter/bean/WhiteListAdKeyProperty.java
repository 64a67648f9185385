package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

/**
 * String accessor for WhiteListInfo.adKey.
 */
final class WhiteListAdKeyProperty extends StringProperty {
	WhiteListAdKeyProperty(String key) {
		super(key);
	}

	@Override
	public final void set(Property obj, String val) {
		((WhiteListInfo) obj).adKey = val;
	}

	@Override
	public final String get(Property obj) {
		return ((WhiteListInfo) obj).adKey;
	}
}
