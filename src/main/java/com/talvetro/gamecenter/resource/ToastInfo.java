package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

/**
 * Whether the player is greeted with a toast after login.
 */
public class ToastInfo extends Property {
	private static final long serialVersionUID = 1L;

	public boolean show;

	@Override
	protected String getRegisterName() {
		return "ToastInfo";
	}

	public static PropertyClass getPropertyClass() {
		PropertyClass klass = new PropertyClass(ToastInfo.class, "ToastInfo") {
			@Override
			public Property factory() {
				return new ToastInfo();
			}
		};
		klass.properties.put("show", new BooleanProperty("show") {
			@Override
			public void setValue(Property obj, boolean value) {
				((ToastInfo) obj).show = value;
			}

			@Override
			public boolean getValue(Property obj) {
				return ((ToastInfo) obj).show;
			}
		});
		return klass;
	}
}
