/*
 * Describes StatisticsPromote to the property framework; its factory returns a new, empty instance
 * on each call.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;

final class PromoteDescriptor extends com.talvetro.gc.property.PropertyClass {

    PromoteDescriptor(Class cls, String n) {
        super(cls, n);
    }

    @Override
    public final Property factory() {
        return new StatisticsPromote();
    }

}
