/*
 * Holds a list of blacklisted items for payment choice and describes both this type and its nested
 * BlackListItem type to the property framework. The outer descriptor maps black_list to a list
 * accessor. Each item's descriptor maps pk to its single string field.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyField;
import com.talvetro.gc.property.PropertyClass;

import java.util.HashMap;
import java.util.List;

public class PaymentListChooser extends Property {

	private static String CLASS_NAME = "PaymentListChooser";
	private static final long serialVersionUID = 2853664410700803522L;
	public List<BlackListItem> blackList;

	protected String getRegisterName() {
		return CLASS_NAME;
	}

	public static PropertyClass getPropertyClass() {
		PropertyClass pk = new PaymentListChooserFactory(PaymentListChooser.class,
				CLASS_NAME);
		HashMap<String, PropertyField> properties = pk.properties;
		// The JSON key is black_list, while the accessor is labelled with the element type name,
		// BlackListItem.
		properties.put("black_list",
				new PaymentListChooserBlackListAccessor("BlackListItem"));
		return pk;
	}

	public static class BlackListItem extends Property {

		private static String CLASS_NAME = "BlackListItem";
		private static final long serialVersionUID = 1833269746081872084L;
		public String pk;

		protected String getRegisterName() {
			return CLASS_NAME;
		}

		public static PropertyClass getPropertyClass() {
			PropertyClass pk = new BlackListItemFactory(
					BlackListItem.class, CLASS_NAME);
			HashMap<String, PropertyField> properties = pk.properties;
			properties.put("pk", new BlackListItemPkAccessor("pk"));
			return pk;
		}
	}
}
