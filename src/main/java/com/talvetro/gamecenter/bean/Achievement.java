package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;

/**
 * An achievement of the game.
 */
public class Achievement extends Property {
	private static final long serialVersionUID = 1L;

	public String identifier;
	public String name;
	public String icon;
	public String description;
	public boolean hidden;

	@Override
	protected String getRegisterName() {
		return "Achievement";
	}

	public static PropertyClass getPropertyClass() {
		PropertyClass klass = new PropertyClass(Achievement.class, "Achievement") {
			@Override
			public Property factory() {
				return new Achievement();
			}
		};
		klass.properties.put("identifier", new StringProperty("identifier") {
			@Override
			public void set(Property obj, String value) {
				((Achievement) obj).identifier = value;
			}

			@Override
			public String get(Property obj) {
				return ((Achievement) obj).identifier;
			}
		});
		klass.properties.put("name", new StringProperty("name") {
			@Override
			public void set(Property obj, String value) {
				((Achievement) obj).name = value;
			}

			@Override
			public String get(Property obj) {
				return ((Achievement) obj).name;
			}
		});
		klass.properties.put("icon", new StringProperty("icon") {
			@Override
			public void set(Property obj, String value) {
				((Achievement) obj).icon = value;
			}

			@Override
			public String get(Property obj) {
				return ((Achievement) obj).icon;
			}
		});
		klass.properties.put("description", new StringProperty("description") {
			@Override
			public void set(Property obj, String value) {
				((Achievement) obj).description = value;
			}

			@Override
			public String get(Property obj) {
				return ((Achievement) obj).description;
			}
		});
		klass.properties.put("hidden", new BooleanProperty("hidden") {
			@Override
			public void setValue(Property obj, boolean value) {
				((Achievement) obj).hidden = value;
			}

			@Override
			public boolean getValue(Property obj) {
				return ((Achievement) obj).hidden;
			}
		});
		return klass;
	}
}
