/*
 * Handles the response to a service configuration request. On success, if external storage is
 * mounted, the new config is merged into the stored one and saved. The service then calls
 * testserver or stops itself, depending on the config's status. On failure the service goes on to
 * testserver anyway.
 */
package com.talvetro.gamecenter.service;

import android.content.Context;
import android.os.Environment;

import com.talvetro.gamecenter.bean.ServiceConfig;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.utils.LogUtil;

import java.util.Date;

final class ServiceConfigCallback implements AuthCallback {

    private final Context context;

    private SkynetService service;

    ServiceConfigCallback(final SkynetService service, final Context context) {
        this.service = service;
        this.context = context;

    }

    @Override
    public final void onSuccess(final Object arg0) {
        ServiceConfig sysconfig = (ServiceConfig) arg0;
        // When storage is not mounted, nothing is saved, and the service is neither tested nor
        // stopped.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            LogUtil.d("SkynetService", ("getServiceConfig_onSuccess" + sysconfig));
            final ServiceConfig sysConfig = SkynetDatabase.loadConfig();
            // If a stored config exists, it absorbs the response and is saved in its place.
            // Otherwise the response is saved as it is.
            if (null != sysConfig) {
                sysConfig.merge(sysconfig, false);
                sysconfig = sysConfig;
            }
            SkynetDatabase.saveConfig(sysconfig);

            // Any status other than "enable" stops the service.
            if (sysconfig.status.equals("enable")) {
                LogUtil.d("SkynetService", "allow_service_enable in " + context.getPackageName() + " at " + new Date().toLocaleString());
                service.testserver();
            } else {
                service.stopSelf();
            }
        }
    }

    @Override
    public final void onFail(final ResponseError arg0) {
        LogUtil.d("SkynetService", ("getServiceConfig_onFail" + arg0.message));
        service.testserver();
    }
}
