package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gc.property.ListProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import java.util.List;

/**
 * The ads shown on leaving the game, each with its weight.
 */
public class ExitAdList extends Property {
	private static final long serialVersionUID = 1L;

	public List<Ad> ads;

	@Override
	protected String getRegisterName() {
		return "ExitAdList";
	}

	public static PropertyClass getPropertyClass() {
		PropertyClass klass = new PropertyClass(ExitAdList.class, "ExitAdList") {
			@Override
			public Property factory() {
				return new ExitAdList();
			}
		};
		klass.properties.put("ads", new ListProperty("Ad") {
			@Override
			public void set(Property obj, List<?> value) {
				((ExitAdList) obj).ads = (List<Ad>) value;
			}

			@Override
			public List<?> get(Property obj) {
				return ((ExitAdList) obj).ads;
			}
		});
		return klass;
	}
}
