/*
 * Describes WhiteListInfo to the property framework; its factory returns a new, empty
 * WhiteListInfo on every call.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

final class WhiteListDescriptor extends PropertyClass {

    WhiteListDescriptor(Class cls, String n) {
        super(cls, n);
    }

    @Override
    public final Property factory() {
        return new WhiteListInfo();
    }

}
