package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;

/**
 * Which offline configuration (achievements, leaderboards) the game has.
 */
public class ConfigInfo extends Property {
	private static final long serialVersionUID = 1L;

	public String key;

	@Override
	protected String getRegisterName() {
		return "ConfigInfo";
	}

	public static PropertyClass getPropertyClass() {
		PropertyClass klass = new PropertyClass(ConfigInfo.class, "ConfigInfo") {
			@Override
			public Property factory() {
				return new ConfigInfo();
			}
		};
		klass.properties.put("key", new StringProperty("key") {
			@Override
			public void set(Property obj, String value) {
				((ConfigInfo) obj).key = value;
			}

			@Override
			public String get(Property obj) {
				return ((ConfigInfo) obj).key;
			}
		});
		return klass;
	}
}
