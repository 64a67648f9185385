/*
 * Decorates another ChargeFilter with limits drawn from the SMS send history in SmsDataStore,
 * using the SmsFilterConfig that SmsConfigLoader returns. The non-OK limit is checked first, and
 * the OK limit is skipped once it blocks. Each check blocks only while its limit is reached and
 * its newest record is within windowSecs of SmsClock's current seconds. When a limit is reached
 * but that window has passed, the counted records are marked ignored so counting restarts. The
 * wrapped filter is asked only if neither limit blocks.
 */
package com.talvetro.gc.sms;

import android.content.Context;
import android.util.Log;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.utils.ChargeFilter;

public final class SmsFilter extends ChargeFilter {
    private static final String TAG = "SmsFilter";
    private ChargeFilter inner;
    private Context context;

    public SmsFilter(ChargeFilter inner, Context ctx) {
        super(inner.getChargeId());
        this.inner = inner;
        this.context = ctx.getApplicationContext();
    }

    @Override
    public final boolean isFiltered() {
        return checkBlocked() || inner.isFiltered();
    }

    private boolean checkBlocked() {
        SmsFilterConfig config = SmsConfigLoader.getConfig(context);

        // 查询并判断失败回执
        SmsFilterConfig.NonOkLimit nonOkLimit = config.nonOk;
        boolean nonOkNeedBlock = false;
        if (nonOkLimit.enabled) {
            nonOkNeedBlock = checkNonOkLimit(nonOkLimit);
        } else {
            if (ServerConfig.debugEnabled) {
                Log.i(TAG, getChargeId() + " sms non ok not effective");
            }
        }

        // 查询并判断成功回执
        boolean okNeedBlock = false;
        // A non-OK block already decides the result, so the OK query, and any ignoring it would
        // do, is skipped.
        if (nonOkNeedBlock) {
            okNeedBlock = true;
        } else {
            SmsFilterConfig.OkLimit okLimit = config.ok;
            if (okLimit.enabled) {
                okNeedBlock = checkOkLimit(okLimit);
            } else {
                if (ServerConfig.debugEnabled) {
                    Log.i(TAG, getChargeId() + " sms ok not effective");
                }
            }
        }

        return nonOkNeedBlock || okNeedBlock;
    }

    private boolean checkNonOkLimit(SmsFilterConfig.NonOkLimit nonOkLimit) {
        SmsDataStore.NonOkSummary summary = SmsDataStore.queryLastNonOk();
        if (summary != null) {
            boolean maxTransactionExceeded = false;
            // Example: maxCount 3 with 3 unignored non-OK rows reaches the limit.
            if (summary.count >= nonOkLimit.maxCount) {
                if (ServerConfig.debugEnabled) {
                    Log.i(TAG, getChargeId() + " sms non ok, exceeds max transactions");
                }
                maxTransactionExceeded = true;
            }

            boolean isEffective = false;
            // Seconds since the newest non-OK row. With the clock at 1000, last 900 and window
            // 120, 100 <= 120, so the limit still blocks.
            if (SmsClock.getInstance(null).getPassedTime() - summary.lastTimeSecs <= nonOkLimit.windowSecs) {
                if (ServerConfig.debugEnabled) {
                    Log.i(TAG, getChargeId() + " sms non ok, is still effective");
                }
                isEffective = true;
            }

            if (maxTransactionExceeded) {
                if (isEffective) {
                    return true;
                } else {
                    // The window has passed, so rows up to the scan's last id are ignored. The
                    // next query counts only rows added after them.
                    SmsDataStore.ignoreNonOkUpTo(summary.id);
                    return false;
                }
            }
        }
        return false;
    }

    private boolean checkOkLimit(SmsFilterConfig.OkLimit okLimit) {
        // lookbackSecs sets the span summed before the newest OK row; windowSecs separately sets
        // how long a reached limit keeps blocking.
        SmsDataStore.OkSummary summary = SmsDataStore.queryLastOk(okLimit.lookbackSecs);
        boolean exceedsMaxCredit = false;
        boolean exceedsMaxTransaction = false;
        boolean isEffective = false;
        if (summary != null) {
            // Example: maxAmount 30 with OK rows of 10 and 20 in the span reaches the limit, since
            // 30 >= 30.
            if (summary.totalAmount >= okLimit.maxAmount) {
                exceedsMaxCredit = true;
                if (ServerConfig.debugEnabled) {
                    Log.i(TAG, getChargeId() + " sms ok, exceeds amount");
                }
            }

            if (summary.count >= okLimit.maxCount) {
                exceedsMaxTransaction = true;
                if (ServerConfig.debugEnabled) {
                    Log.i(TAG, getChargeId() + " sms ok, exceeds transactions");
                }
            }

            if (SmsClock.getInstance(null).getPassedTime() - summary.lastTimeSecs <= okLimit.windowSecs) {
                if (ServerConfig.debugEnabled) {
                    Log.i(TAG, getChargeId() + " sms ok, is still effective");
                }
                isEffective = true;
            }

            // Either the amount or the count reaching its limit is enough to block or to reset.
            if (exceedsMaxCredit || exceedsMaxTransaction) {
                if (isEffective) {
                    return true;
                } else {
                    SmsDataStore.ignoreOkUpTo(summary.id);
                    return false;
                }
            }
        }
        return false;
    }
}
