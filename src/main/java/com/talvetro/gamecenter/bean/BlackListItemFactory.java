/*
 * Supplies the property framework with a new, empty BlackListItem each time the BlackListItem
 * descriptor built in PaymentListChooser needs an instance.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

final class BlackListItemFactory extends PropertyClass {
	BlackListItemFactory(Class spanClass, String name) {
		super(spanClass, name);
	}

	@Override
	public final Property factory() {
		return new PaymentListChooser.BlackListItem();
	}
}
