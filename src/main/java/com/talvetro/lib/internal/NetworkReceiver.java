/*
 * Reacts to connectivity broadcasts by restarting the login when the network comes back before a
 * login has succeeded. Every broadcast is then forwarded to the library with false.
 */
package com.talvetro.lib.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

final class NetworkReceiver extends BroadcastReceiver {

    private LibraryImpl library;

    NetworkReceiver(final LibraryImpl library) {
        this.library = library;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
        // The reset happens only on a transition from unreachable to CONNECTED while loggedIn is
        // false. An already logged-in library is left alone.
        if (!library.reachable && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            if (!library.loggedIn) {
                library.resetLogin();
            }
        }
        library.onNetworkChanged(false);
    }
}
