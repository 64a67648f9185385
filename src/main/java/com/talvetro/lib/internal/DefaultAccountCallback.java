package com.talvetro.lib.internal;

import com.talvetro.gamecenter.resource.LoginResult;

/**
 * The library's own login callback: AccountVerifyTask tells the listeners of a background login
 * itself, so nothing is left to do here; its identity marks the background login.
 */
final class DefaultAccountCallback implements LibraryImpl.AdAccountCallback {
    DefaultAccountCallback(LibraryImpl library) {
    }

    @Override
    public void onAdReceived(LoginResult loginResult) {
    }

    @Override
    public void onAccountReceived(ResponseError responseError) {
    }
}
