package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;

/**
 * What a server-asked dialog does when closed.
 */
public class DialogInfo extends Property {
	private static final long serialVersionUID = 1L;

	public String title;
	public String message;
	public boolean finishActivity;

	@Override
	protected String getRegisterName() {
		return "DialogInfo";
	}

	public static PropertyClass getPropertyClass() {
		PropertyClass klass = new PropertyClass(DialogInfo.class, "DialogInfo") {
			@Override
			public Property factory() {
				return new DialogInfo();
			}
		};
		klass.properties.put("title", new StringProperty("title") {
			@Override
			public void set(Property obj, String value) {
				((DialogInfo) obj).title = value;
			}

			@Override
			public String get(Property obj) {
				return ((DialogInfo) obj).title;
			}
		});
		klass.properties.put("message", new StringProperty("message") {
			@Override
			public void set(Property obj, String value) {
				((DialogInfo) obj).message = value;
			}

			@Override
			public String get(Property obj) {
				return ((DialogInfo) obj).message;
			}
		});
		klass.properties.put("finish_activity", new BooleanProperty("finish_activity") {
			@Override
			public void setValue(Property obj, boolean value) {
				((DialogInfo) obj).finishActivity = value;
			}

			@Override
			public boolean getValue(Property obj) {
				return ((DialogInfo) obj).finishActivity;
			}
		});
		return klass;
	}
}
