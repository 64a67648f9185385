package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gc.property.ListProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;
import java.util.List;

/**
 * The content of an ad block: a promotion page zip, or ads.
 */
public class AdBlock extends Property {
	private static final long serialVersionUID = 1L;

	public String pageUrl;
	public List<Ad> ads;

	@Override
	protected String getRegisterName() {
		return "AdBlock";
	}

	public static PropertyClass getPropertyClass() {
		PropertyClass klass = new PropertyClass(AdBlock.class, "AdBlock") {
			@Override
			public Property factory() {
				return new AdBlock();
			}
		};
		klass.properties.put("page_url", new StringProperty("page_url") {
			@Override
			public void set(Property obj, String value) {
				((AdBlock) obj).pageUrl = value;
			}

			@Override
			public String get(Property obj) {
				return ((AdBlock) obj).pageUrl;
			}
		});
		klass.properties.put("ads", new ListProperty("Ad") {
			@Override
			public void set(Property obj, List<?> value) {
				((AdBlock) obj).ads = (List<Ad>) value;
			}

			@Override
			public List<?> get(Property obj) {
				return ((AdBlock) obj).ads;
			}
		});
		return klass;
	}
}
