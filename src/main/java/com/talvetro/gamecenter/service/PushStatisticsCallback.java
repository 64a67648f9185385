/*
 * Receives the outcome of posting one push statistics event and only logs it, with the event's mid
 * and event type. Neither branch retries or changes any state.
 */
package com.talvetro.gamecenter.service;

import com.talvetro.gamecenter.bean.StatisticsPush;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.utils.LogUtil;

final class PushStatisticsCallback implements AuthCallback {

    /**
     * The reported event, kept only to label the log lines.
     */
    private final StatisticsPush push;

    private SkynetService service;

    PushStatisticsCallback(final SkynetService service, final StatisticsPush push) {
        this.push = push;
    }

    @Override
    public final void onSuccess(final Object arg0) {
        LogUtil.e("statistics", "statistics  push mid " + push.mid + " type " + push.event_type + " post suc");
    }

    @Override
    public final void onFail(final ResponseError arg0) {
        LogUtil.e("statistics", "statistics  push mid " + push.mid + " type " + push.event_type + " post failed");
    }
}
