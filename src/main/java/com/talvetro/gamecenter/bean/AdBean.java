package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.NestedProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;

/**
 * An ad block: its id, its promotion page and its ads.
 */
public class AdBean extends Property {
	private static final long serialVersionUID = 1L;

	public String id;
	public String pageId;
	public AdBlock block;

	@Override
	protected String getRegisterName() {
		return "AdBean";
	}

	public static PropertyClass getPropertyClass() {
		PropertyClass klass = new PropertyClass(AdBean.class, "AdBean") {
			@Override
			public Property factory() {
				return new AdBean();
			}
		};
		klass.properties.put("id", new StringProperty("id") {
			@Override
			public void set(Property obj, String value) {
				((AdBean) obj).id = value;
			}

			@Override
			public String get(Property obj) {
				return ((AdBean) obj).id;
			}
		});
		klass.properties.put("page_id", new StringProperty("page_id") {
			@Override
			public void set(Property obj, String value) {
				((AdBean) obj).pageId = value;
			}

			@Override
			public String get(Property obj) {
				return ((AdBean) obj).pageId;
			}
		});
		klass.properties.put("block", new NestedProperty(AdBlock.class) {
			@Override
			public void setValue(Property obj, Property value) {
				((AdBean) obj).block = (AdBlock) value;
			}

			@Override
			public Property getValue(Property obj) {
				return ((AdBean) obj).block;
			}
		});
		return klass;
	}
}
