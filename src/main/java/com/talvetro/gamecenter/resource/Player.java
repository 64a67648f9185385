package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.DateProperty;
import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;
import java.util.Date;

/**
 * A player of the game center.
 */
public class Player extends Property {
	private static final long serialVersionUID = 1L;

	public String id;
	public String nickname;
	public String avatarUrl;
	public int gender;
	public Date birthday;
	public boolean hasPassword;
	public int totalFriends;
	public String message;

	@Override
	protected String getRegisterName() {
		return "Player";
	}

	public static PropertyClass getPropertyClass() {
		PropertyClass klass = new PropertyClass(Player.class, "Player") {
			@Override
			public Property factory() {
				return new Player();
			}
		};
		klass.properties.put("id", new StringProperty("id") {
			@Override
			public void set(Property obj, String value) {
				((Player) obj).id = value;
			}

			@Override
			public String get(Property obj) {
				return ((Player) obj).id;
			}
		});
		klass.properties.put("nickname", new StringProperty("nickname") {
			@Override
			public void set(Property obj, String value) {
				((Player) obj).nickname = value;
			}

			@Override
			public String get(Property obj) {
				return ((Player) obj).nickname;
			}
		});
		klass.properties.put("avatar_url", new StringProperty("avatar_url") {
			@Override
			public void set(Property obj, String value) {
				((Player) obj).avatarUrl = value;
			}

			@Override
			public String get(Property obj) {
				return ((Player) obj).avatarUrl;
			}
		});
		klass.properties.put("gender", new IntProperty("gender") {
			@Override
			public void set(Property obj, int value) {
				((Player) obj).gender = value;
			}

			@Override
			public int get(Property obj) {
				return ((Player) obj).gender;
			}
		});
		klass.properties.put("birthday", new DateProperty("birthday") {
			@Override
			public void set(Property obj, Date value) {
				((Player) obj).birthday = value;
			}

			@Override
			public Date get(Property obj) {
				return ((Player) obj).birthday;
			}
		});
		klass.properties.put("has_password", new BooleanProperty("has_password") {
			@Override
			public void setValue(Property obj, boolean value) {
				((Player) obj).hasPassword = value;
			}

			@Override
			public boolean getValue(Property obj) {
				return ((Player) obj).hasPassword;
			}
		});
		klass.properties.put("total_friends", new IntProperty("total_friends") {
			@Override
			public void set(Property obj, int value) {
				((Player) obj).totalFriends = value;
			}

			@Override
			public int get(Property obj) {
				return ((Player) obj).totalFriends;
			}
		});
		klass.properties.put("message", new StringProperty("message") {
			@Override
			public void set(Property obj, String value) {
				((Player) obj).message = value;
			}

			@Override
			public String get(Property obj) {
				return ((Player) obj).message;
			}
		});
		return klass;
	}
}
