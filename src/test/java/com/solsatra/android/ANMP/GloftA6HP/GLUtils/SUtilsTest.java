package com.solsatra.android.ANMP.GloftA6HP.GLUtils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SUtilsTest {

    /** A preference is read back under another type than it was stored with, as billing's state is. */
    @Test
    public void preferencesReadAcrossTypes() {
        SUtils.setContext(RuntimeEnvironment.getApplication());
        SUtils.setPreference("state", 0, "prefs");
        assertEquals("0", SUtils.getPreferenceString("state", "prefs"));
        SUtils.setPreference("state", "7", "prefs");
        assertEquals(7, SUtils.getPreferenceInt("state", 0, "prefs"));
        SUtils.setPreference("state", "x7y", "prefs");
        assertEquals(-1, SUtils.getPreferenceInt("state", -1, "prefs"));
        assertEquals(-1, SUtils.getPreferenceInt("missing", -1, "prefs"));
        assertEquals(null, SUtils.getPreferenceString("missing", "prefs"));
    }
}
