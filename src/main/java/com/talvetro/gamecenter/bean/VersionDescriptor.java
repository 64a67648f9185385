/*
 * Describes VersionInfo to the property framework; its factory returns a new, empty VersionInfo on
 * every call.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

final class VersionDescriptor extends PropertyClass {

    VersionDescriptor(Class cls, String n) {
        super(cls, n);
    }

    @Override
    public final Property factory() {
        return new VersionInfo();
    }

}
