package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;

/**
 * The distribution channel's settings for this game.
 */
public class ChannelInfo extends Property {
	private static final long serialVersionUID = 1L;

	public String id;
	public boolean toastEnabled;

	@Override
	protected String getRegisterName() {
		return "ChannelInfo";
	}

	public static PropertyClass getPropertyClass() {
		PropertyClass klass = new PropertyClass(ChannelInfo.class, "ChannelInfo") {
			@Override
			public Property factory() {
				return new ChannelInfo();
			}
		};
		klass.properties.put("id", new StringProperty("id") {
			@Override
			public void set(Property obj, String value) {
				((ChannelInfo) obj).id = value;
			}

			@Override
			public String get(Property obj) {
				return ((ChannelInfo) obj).id;
			}
		});
		klass.properties.put("toast_enabled", new BooleanProperty("toast_enabled") {
			@Override
			public void setValue(Property obj, boolean value) {
				((ChannelInfo) obj).toastEnabled = value;
			}

			@Override
			public boolean getValue(Property obj) {
				return ((ChannelInfo) obj).toastEnabled;
			}
		});
		return klass;
	}
}
