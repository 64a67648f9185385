/*
 * Holds a version-check answer: the next version, a url, and latest and forced flags.
 * createVersionInfo builds a descriptor that ties each of the four JSON keys to an accessor class
 * for one field. checkVersion sends the client version to version/checkresource and hands the
 * outcome to a VersionCheckCallback.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.PropertyField;
import com.talvetro.lib.internal.Net;

import java.util.HashMap;

public class VersionInfo extends Property {

    public String nextVersion;

    public String url;

    public boolean latest;

    public boolean forced;

    /**
     * Registration name shared by the descriptor and by getRegisterName on every instance.
     */
    private static String registerName;

    private static final String nextVersionKey;

    private static final String urlKey;

    private static final String isLatestKey;

    private static final String isForceKey;

    private static final long serialVersionUID = 6129430871545492866L;

    @Override
    public String getRegisterName() {
        return registerName;
    }

    private static void checkVersion(String clientVersion,
            final PaymentMethod.ResultCallback callback) {
        // The map carries a single entry, the client version under the key version; the remaining
        // Net.request arguments are passed through as given.
        HashMap data = new HashMap();
        data.put("version", clientVersion);
        Net.request("GET", "version/checkresource", data, 0x101, 130,
                new VersionCheckCallback(callback));
    }

    /**
     * Builds a new descriptor on each call. The static block has already set every key by the time
     * any static method runs, so none of them is null here.
     */
    public static final PropertyClass createVersionInfo() {
        PropertyClass descriptor = new VersionDescriptor(VersionInfo.class, registerName);
        HashMap<String, PropertyField> properties = descriptor.properties;
        properties.put(nextVersionKey,
                new VersionNextVersionProperty(nextVersionKey));
        properties.put(urlKey, new VersionUrlProperty(urlKey));
        properties.put(isLatestKey,
                new VersionLatestProperty(isLatestKey));
        properties.put(isForceKey,
                new VersionForceProperty(isForceKey));
        return descriptor;
    }

    static {
        // Each string is both the map key in createVersionInfo and the name given to its accessor.
        nextVersionKey = "next_version";
        urlKey = "url";
        isLatestKey = "is_latest";
        isForceKey = "is_force";
        registerName = "Version";
    }

}
