/*
 * Supplies a Drawable for a string key; also an AuthMarker.
 */
package com.talvetro.lib.internal;

import android.graphics.drawable.Drawable;

public interface ResourceInterface extends AuthMarker {
    Drawable getDrawable(String str);
}
