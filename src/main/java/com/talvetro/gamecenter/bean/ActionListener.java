/*
 * Same shape as ActionCallback: a single execute method with no arguments and no result.
 */
package com.talvetro.gamecenter.bean;

public interface ActionListener {
    public void execute();
}
