/*
 * Handles pause and continue broadcasts for a single download, reading the task id from the
 * fragment of the intent's data URI. Pause is sent to the service's cancelPkg with true, and
 * continue is sent to startDownload with that id.
 */
package com.talvetro.gamecenter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvetro.lib.utils.LogUtil;

final class DownloadControlReceiver extends BroadcastReceiver {

    private SkynetService service;

    DownloadControlReceiver(final SkynetService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        LogUtil.d("SkynetService", ("dowload action:" + action));
        if ("ad_download_pause_action".equals(action)) {
            final String id = intent.getData().getFragment();
            // The data URI must be set, and its fragment must parse as a long, or parseLong
            // throws. An id of -1 is ignored, so a URI ending in #-1 does nothing.
            final long taskId = Long.parseLong(id);
            Log.e("xxxx", ("AD_DOWNLOAD_PAUSE_ACTION --->id:" + id));
            if (taskId != -1L) {
                service.cancelPkg(intent, true);
            }
        } else if ("ad_download_continue_action".equals(action)) {
            final String id = intent.getData().getFragment();
            final long taskId = Long.parseLong(id);
            Log.e("xxxx", ("AD_DOWNLOAD_CONTINUE_ACTION --->id:" + taskId));
            if (taskId != -1L) {
                service.startDownload(taskId);
            }
        }
    }
}
