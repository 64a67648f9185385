/*
 * Declares a two-outcome completion contract, success or failure, with no payload.
 */
package com.talvetro.gamecenter.core;

public interface Callback {
    /**
     * 执行成功
     */
    public void onSuccess();

    /**
     * 执行失败
     */
    public void onFailure();
}
