/*
 * Boolean accessor that maps the constructor's key to VersionInfo.forced through setValue and
 * getValue; passing any other Property subtype throws ClassCastException.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.Property;

final class VersionForceProperty extends BooleanProperty {

    VersionForceProperty(String k) {
        super(k);
    }

    @Override
    public final void setValue(Property obj, boolean v) {
        ((VersionInfo) obj).forced = v;
    }

    @Override
    public final boolean getValue(Property obj) {
        return ((VersionInfo) obj).forced;
    }

}
