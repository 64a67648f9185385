/*
 * Int accessor that maps the constructor's key to StatisticsPush.count; passing any other Property
 * subtype throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;

final class PushCountProperty extends com.talvetro.gc.property.IntProperty {

    PushCountProperty(String k) {
        super(k);
    }

    @Override
    public final void set(Property obj, int v) {
        ((StatisticsPush) obj).count = v;
    }

    @Override
    public final int get(Property obj) {
        return ((StatisticsPush) obj).count;
    }

}
