/*
 * Declares a base type whose subclasses must supply start and stop callbacks.
 */
package com.talvetro.gamecenter.ui;

public abstract class AbstractTabAction {
    private static void reset() {
    }

    public abstract void onStart();

    public abstract void onStop();
}
