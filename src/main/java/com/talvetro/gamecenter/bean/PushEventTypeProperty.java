/*
 * Int accessor that maps the constructor's key to StatisticsPush.event_type; passing any other
 * Property subtype throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;

final class PushEventTypeProperty extends com.talvetro.gc.property.IntProperty {

    PushEventTypeProperty(String k) {
        super(k);
    }

    @Override
    public final void set(Property obj, int v) {
        ((StatisticsPush) obj).event_type = v;
    }

    @Override
    public final int get(Property obj) {
        return ((StatisticsPush) obj).event_type;
    }

}
