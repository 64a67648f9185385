package com.talvetro.gamecenter.core;

/**
 * The qualifiers of a resource directory or of the device, in the order language, screen size,
 * density: "string-zh_CN-normal-ldpi", "drawable-hdpi". A part the name leaves out is null and
 * matches anything.
 */
public class ResourceConfig {

    private static final String[] SIZES = {"small", "normal", "large", "xlarge"};
    private static final String[] DENSITIES = {"ldpi", "mdpi", "hdpi", "xhdpi"};

    public String language;
    public String screenSize;
    public String density;

    private int index;

    public ResourceConfig() {
    }

    /** The qualifiers of a directory name, or null when one is not known. */
    public static ResourceConfig parse(String dirName) {
        String[] parts = dirName.split("-");
        ResourceConfig config = new ResourceConfig();
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i];
            if (indexOf(SIZES, part) >= 0) {
                config.screenSize = part;
            } else if (indexOf(DENSITIES, part) >= 0) {
                config.density = part;
            } else if (part.matches("[a-z]{2}_[A-Z]{2}")) {
                config.language = part;
            } else {
                return null;
            }
        }
        return config;
    }

    private static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public String getDensityBucket() {
        return density;
    }

    /** True when other names a part that differs from this one's. */
    public boolean conflictsWith(ResourceConfig other) {
        for (int i = 0; i < 3; i++) {
            String mine = getPart(i), theirs = other.getPart(i);
            if (mine != null && theirs != null && !mine.equals(theirs)) {
                return true;
            }
        }
        return false;
    }

    public String getPart(int i) {
        return i == 0 ? language : i == 1 ? screenSize : i == 2 ? density : null;
    }

    public void resetIterator() {
        index = 0;
    }

    public boolean hasNext() {
        return index < 3;
    }

    public String next() {
        return getPart(index++);
    }

    public int currentIndex() {
        return index;
    }

    @Override
    public String toString() {
        return language + "-" + screenSize + "-" + density;
    }
}
