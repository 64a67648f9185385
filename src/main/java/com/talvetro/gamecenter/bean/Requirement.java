package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;

/**
 * One purchase that a checkpoint requires.
 */
public class Requirement extends Property {
	private static final long serialVersionUID = 1L;

	public String id;
	public boolean purchased;

	@Override
	protected String getRegisterName() {
		return "Requirement";
	}

	public static PropertyClass getPropertyClass() {
		PropertyClass klass = new PropertyClass(Requirement.class, "Requirement") {
			@Override
			public Property factory() {
				return new Requirement();
			}
		};
		klass.properties.put("id", new StringProperty("id") {
			@Override
			public void set(Property obj, String value) {
				((Requirement) obj).id = value;
			}

			@Override
			public String get(Property obj) {
				return ((Requirement) obj).id;
			}
		});
		klass.properties.put("purchased", new BooleanProperty("purchased") {
			@Override
			public void setValue(Property obj, boolean value) {
				((Requirement) obj).purchased = value;
			}

			@Override
			public boolean getValue(Property obj) {
				return ((Requirement) obj).purchased;
			}
		});
		return klass;
	}
}
