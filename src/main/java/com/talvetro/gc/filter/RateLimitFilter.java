package com.talvetro.gc.filter;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.utils.ChargeFilter;

/**
 * 过滤当日或当月支付额达到上限的计费点, 上限按计费点和模式区分
 */
public final class RateLimitFilter extends ChargeFilter {
    private ChargeFilter inner;

    public RateLimitFilter(ChargeFilter inner) {
        super(inner.getChargeId());
        this.inner = inner;
    }

    @Override
    public final boolean isFiltered() {
        boolean general = DGCInternal.isTestMode();
        int bll = getChargeId();
        // Ids 31 and 1001 have no thresholds and defer straight to the wrapped filter.
        if (bll == 31)
            return inner.isFiltered();
        if (bll == 1001)
            return inner.isFiltered();
        if (bll == 26) {
            // In test mode the limits are 0.03 a day and 0.05 a month; otherwise the channel's own,
            // such as 100 and 300.
            return exceedsThreshold(bll, general ? 0.03D : 100D, general ? 0.05D : 300D) || inner.isFiltered();
        } else if (bll == 32) {
            return exceedsThreshold(bll, general ? 0.03D : 100D, general ? 0.05D : 300D) || inner.isFiltered();
        } else if (bll == 7) {
            return exceedsThreshold(bll, general ? 0.03D : 50D, general ? 0.05D : 300D) || inner.isFiltered();
        } else if (bll == 35) {
            return exceedsThreshold(bll, general ? 0.03D : 50D, general ? 0.05D : 300D) || inner.isFiltered();
        } else if (bll == 16) {
            return exceedsThreshold(bll, general ? 0.03D : 300D, general ? 0.05D : 500D) || inner.isFiltered();
        } else if (bll == 34) {
            return exceedsThreshold(bll, general ? 0.03D : 100D, general ? 0.05D : 300D) || inner.isFiltered();
        } else if (bll == 37) {
            return exceedsThreshold(bll, general ? 0.03D : 300D, general ? 0.05D : 1000D) || inner.isFiltered();
        }
        return inner.isFiltered();
    }

    /**
     * True if the amount paid today or this month through the given id reaches its limit.
     */
    private static boolean exceedsThreshold(int cfgId, double oriRate, double dartRate) {
        DGCInternal dgc = DGCInternal.getInstance();
        // Blocks once the amount is within 0.001 of the limit or above it, e.g. limit 0.03 blocks
        // at 0.0291.
        boolean exceedsAccessRateThreshold = (oriRate - dgc.getDayPayAmount(cfgId)) < 0.001D;
        boolean exceedsSuccessRateThreshold = (dartRate - dgc.getMonthPayAmount(cfgId)) < 0.001D;
        return exceedsAccessRateThreshold || exceedsSuccessRateThreshold;
    }
}
