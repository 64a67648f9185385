package com.talvetro.lib.internal;

/**
 * 认证回调接口。用户登录过程中的回调接口。
 * 
 */
public interface AuthCallback {
    /**
     * 登录失败回调（发生在认证失败的情况下）
     * 
     * @param error 失败的错误信息
     */
    void onFail(ResponseError error);

    /**
     * 登录成功回调（发生在认证通过的情况下）
     * 
     * @param ui 认证成功的结果
     */
    void onSuccess(Object ui);
}
