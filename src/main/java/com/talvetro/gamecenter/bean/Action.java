/*
 * Single-method callback type: implementers run their work when perform() is invoked.
 */
package com.talvetro.gamecenter.bean;

public interface Action {
  public void perform();
}
