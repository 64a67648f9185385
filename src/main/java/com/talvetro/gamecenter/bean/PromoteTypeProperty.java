/*
 * Int accessor that maps the constructor's key to StatisticsPromote.type; passing any other
 * Property subtype throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;

final class PromoteTypeProperty extends com.talvetro.gc.property.IntProperty {

    PromoteTypeProperty(String k) {
        super(k);
    }

    @Override
    public final void set(Property obj, int v) {
        ((StatisticsPromote) obj).type = v;
    }

    @Override
    public final int get(Property obj) {
        return ((StatisticsPromote) obj).type;
    }

}
