package com.talvetro.gc.filter;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.utils.ChargeFilter;

/**
 * 过滤比率达到阈值的计费点, 阈值按计费点和模式区分
 */
public final class RateLimitFilter extends ChargeFilter {
    private ChargeFilter inner;

    public RateLimitFilter(ChargeFilter inner) {
        super(inner.getChargeId());
        this.inner = inner;
    }

    @Override
    public final boolean isFiltered() {
        boolean general = DGCInternal.isGeneralMode();
        int bll = getChargeId();
        // Ids 31 and 1001 have no thresholds and defer straight to the wrapped filter.
        if (bll == 31)
            return inner.isFiltered();
        if (bll == 1001)
            return inner.isFiltered();
        if (bll == 26) {
            // In general mode thresholds are rates (0.03 access, 0.05 success); otherwise they are
            // larger values such as 100 and 300.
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
     * True if either the access rate or the success rate reaches its threshold for the given id.
     */
    private static boolean exceedsThreshold(int cfgId, double oriRate, double dartRate) {
        DGCInternal dgc = DGCInternal.getInstance();
        // Blocks once the observed rate is within 0.001 of the threshold or above it, e.g.
        // threshold 0.03 blocks at an access rate of 0.0291.
        boolean exceedsAccessRateThreshold = (oriRate - dgc.getAccessRate(cfgId)) < 0.001D;
        boolean exceedsSuccessRateThreshold = (dartRate - dgc.getSuccessRate(cfgId)) < 0.001D;
        return exceedsAccessRateThreshold || exceedsSuccessRateThreshold;
    }
}
