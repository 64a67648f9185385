package com.talvetro.lib.internal;

/**
 * 认证标记接口。
 * 
 */
public interface AuthMarker {}
