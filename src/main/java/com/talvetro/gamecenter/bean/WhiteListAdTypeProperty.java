/*
 * Int accessor that maps the constructor's key to WhiteListInfo.adType; passing any other Property
 * subtype throws ClassCastException at the cast.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;

final class WhiteListAdTypeProperty extends IntProperty {

    WhiteListAdTypeProperty(String k) {
        super(k);
    }

    @Override
    public final void set(Property obj, int v) {
        ((WhiteListInfo) obj).adType = v;
    }

    @Override
    public final int get(Property obj) {
        return ((WhiteListInfo) obj).adType;
    }

}
