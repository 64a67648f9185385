package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.ListProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;
import java.util.List;

/**
 * The popup ads of one ad block, and the one to show ("-1" for none).
 */
public class Ads extends Property {
	private static final long serialVersionUID = 1L;

	public String currentAd;
	public List<Ad> ads;

	@Override
	protected String getRegisterName() {
		return "Ads";
	}

	public static PropertyClass getPropertyClass() {
		PropertyClass klass = new PropertyClass(Ads.class, "Ads") {
			@Override
			public Property factory() {
				return new Ads();
			}
		};
		klass.properties.put("current_ad", new StringProperty("current_ad") {
			@Override
			public void set(Property obj, String value) {
				((Ads) obj).currentAd = value;
			}

			@Override
			public String get(Property obj) {
				return ((Ads) obj).currentAd;
			}
		});
		klass.properties.put("ads", new ListProperty("Ad") {
			@Override
			public void set(Property obj, List<?> value) {
				((Ads) obj).ads = (List<Ad>) value;
			}

			@Override
			public List<?> get(Property obj) {
				return ((Ads) obj).ads;
			}
		});
		return klass;
	}
}
