package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;

/**
 * A leaderboard of the game.
 */
public class LeaderboardConfig extends Property {
	private static final long serialVersionUID = 1L;

	public String identifier;
	public String name;
	public String description;
	public String key;
	public int sortOrder;

	@Override
	protected String getRegisterName() {
		return "LeaderboardConfig";
	}

	public static PropertyClass getPropertyClass() {
		PropertyClass klass = new PropertyClass(LeaderboardConfig.class, "LeaderboardConfig") {
			@Override
			public Property factory() {
				return new LeaderboardConfig();
			}
		};
		klass.properties.put("identifier", new StringProperty("identifier") {
			@Override
			public void set(Property obj, String value) {
				((LeaderboardConfig) obj).identifier = value;
			}

			@Override
			public String get(Property obj) {
				return ((LeaderboardConfig) obj).identifier;
			}
		});
		klass.properties.put("name", new StringProperty("name") {
			@Override
			public void set(Property obj, String value) {
				((LeaderboardConfig) obj).name = value;
			}

			@Override
			public String get(Property obj) {
				return ((LeaderboardConfig) obj).name;
			}
		});
		klass.properties.put("description", new StringProperty("description") {
			@Override
			public void set(Property obj, String value) {
				((LeaderboardConfig) obj).description = value;
			}

			@Override
			public String get(Property obj) {
				return ((LeaderboardConfig) obj).description;
			}
		});
		klass.properties.put("key", new StringProperty("key") {
			@Override
			public void set(Property obj, String value) {
				((LeaderboardConfig) obj).key = value;
			}

			@Override
			public String get(Property obj) {
				return ((LeaderboardConfig) obj).key;
			}
		});
		klass.properties.put("sort_order", new IntProperty("sort_order") {
			@Override
			public void set(Property obj, int value) {
				((LeaderboardConfig) obj).sortOrder = value;
			}

			@Override
			public int get(Property obj) {
				return ((LeaderboardConfig) obj).sortOrder;
			}
		});
		return klass;
	}
}
