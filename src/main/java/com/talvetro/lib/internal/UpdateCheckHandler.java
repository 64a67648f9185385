package com.talvetro.lib.internal;

import com.talvetro.gamecenter.bean.VersionInfo;

/**
 * Takes the answer of version/checkupdate: keeps it, notes the time of the check and tells the
 * callback whether an update is forced, available, or not needed.
 */
final class UpdateCheckHandler implements AuthCallback {
    private final LibraryImpl library;
    private final LibraryImpl.UpdateCheckCallback callback;

    UpdateCheckHandler(LibraryImpl library, LibraryImpl.UpdateCheckCallback callback) {
        this.library = library;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        VersionInfo info = (VersionInfo) result;
        library.updateInfo = info;
        library.putLong2("key_check_update", System.currentTimeMillis());
        if (info.forced) {
            callback.onUpdateForced();
        } else if (!info.latest) {
            callback.onUpdateAvailable();
        } else {
            callback.onAlreadyLatest();
        }
    }

    @Override
    public void onFail(ResponseError error) {
        callback.onUpdateFailed(error);
    }
}
