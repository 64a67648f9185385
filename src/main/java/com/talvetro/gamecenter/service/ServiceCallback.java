/*
 * Listener with a single method, onUpdate, which takes no data.
 */
package com.talvetro.gamecenter.service;

/**
 * 服务回调函数
 * 
 */
public interface ServiceCallback {

    public void onUpdate();
}
