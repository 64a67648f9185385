package com.talvetro.gamecenter.service;

import com.talvetro.gamecenter.bean.GameEvent;
import com.talvetro.gamecenter.bean.StatisticsPush;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.utils.LogUtil;

import java.util.List;

/**
 * Shows each push event of the server's list as a notification and counts it as delivered.
 */
final class TodoListCallback implements AuthCallback {

    private SkynetService service;

    TodoListCallback(final SkynetService service) {
        this.service = service;
    }

    @Override
    public final void onSuccess(final Object object) {
        for (Object one : (List<?>) object) {
            GameEvent event = (GameEvent) one;
            service.showNotification(event);
            service.reportAd(service, event.mid, StatisticsPush.TYPE_QUANTITY);
        }
    }

    @Override
    public final void onFail(final ResponseError error) {
        LogUtil.e("SkynetService", "push list failed: " + error);
    }
}
