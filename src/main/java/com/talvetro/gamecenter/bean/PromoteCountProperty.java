/*
 * Int accessor that maps the constructor's key to StatisticsPromote.count; passing any other
 * Property subtype throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;

final class PromoteCountProperty extends com.talvetro.gc.property.IntProperty {

    PromoteCountProperty(String k) {
        super(k);
    }

    @Override
    public final void set(Property obj, int v) {
        ((StatisticsPromote) obj).count = v;
    }

    @Override
    public final int get(Property obj) {
        return ((StatisticsPromote) obj).count;
    }

}
