/*
 * String accessor that maps the constructor's key to VersionInfo.nextVersion; passing any other
 * Property subtype throws ClassCastException at the cast.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.StringProperty;

final class VersionNextVersionProperty extends StringProperty {

    VersionNextVersionProperty(String k) {
        super(k);
    }

    @Override
    public final void set(Property obj, String v) {
        ((VersionInfo) obj).nextVersion = v;
    }

    @Override
    public final String get(Property obj) {
        return ((VersionInfo) obj).nextVersion;
    }

}
