/*
 * Declares a one-method callback whose execute takes no arguments and returns nothing.
 */
package com.talvetro.gamecenter.bean;

public interface ActionCallback {
    public void execute();
}
