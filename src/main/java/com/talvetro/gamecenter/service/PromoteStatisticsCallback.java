/*
 * Receives the outcome of posting one promote statistics event and only logs it, with the event's
 * aid and event type. Neither branch retries or changes any state.
 */
package com.talvetro.gamecenter.service;

import com.talvetro.gamecenter.bean.StatisticsPromote;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.ResponseError;
import com.talvetro.lib.utils.LogUtil;

final class PromoteStatisticsCallback implements AuthCallback {

    /**
     * The reported event, kept only to label the log lines.
     */
    private final StatisticsPromote promote;

    private SkynetService service;

    PromoteStatisticsCallback(final SkynetService service, final StatisticsPromote promote) {
        this.promote = promote;
    }

    @Override
    public final void onSuccess(final Object arg0) {
        LogUtil.e("statistics", "statistics promote aid " + promote.aid + " type " + promote.event_type + " post suc");
    }

    @Override
    public final void onFail(final ResponseError arg0) {
        LogUtil.e("statistics", "statistics promote aid " + promote.aid + " type " + promote.event_type + " post failed");
    }
}
