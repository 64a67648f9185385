package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;

/**
 * The game as the game center knows it.
 */
public class GameInfo extends Property {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;

	@Override
	protected String getRegisterName() {
		return "GameInfo";
	}

	public static PropertyClass getPropertyClass() {
		PropertyClass klass = new PropertyClass(GameInfo.class, "GameInfo") {
			@Override
			public Property factory() {
				return new GameInfo();
			}
		};
		klass.properties.put("id", new StringProperty("id") {
			@Override
			public void set(Property obj, String value) {
				((GameInfo) obj).id = value;
			}

			@Override
			public String get(Property obj) {
				return ((GameInfo) obj).id;
			}
		});
		klass.properties.put("name", new StringProperty("name") {
			@Override
			public void set(Property obj, String value) {
				((GameInfo) obj).name = value;
			}

			@Override
			public String get(Property obj) {
				return ((GameInfo) obj).name;
			}
		});
		return klass;
	}
}
