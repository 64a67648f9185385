package com.talvetro.gc.property;

/**
 * Registration of Property itself, which has no fields and makes no objects.
 */
final class RootPropertyClass extends PropertyClass {
	RootPropertyClass(Class objectClass, String className) {
		super(objectClass, className);
	}

	@Override
	public Property factory() {
		return null;
	}
}
