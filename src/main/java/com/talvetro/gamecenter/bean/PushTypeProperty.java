/*
 * Int accessor that maps the constructor's key to StatisticsPush.type; passing any other Property
 * subtype throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;

final class PushTypeProperty extends com.talvetro.gc.property.IntProperty {

    PushTypeProperty(String k) {
        super(k);
    }

    @Override
    public final void set(Property obj, int v) {
        ((StatisticsPush) obj).type = v;
    }

    @Override
    public final int get(Property obj) {
        return ((StatisticsPush) obj).type;
    }

}
