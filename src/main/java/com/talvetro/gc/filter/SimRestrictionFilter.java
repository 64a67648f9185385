/*
 * Decorates another ChargeFilter with a SIM check based on the type ContextUtil reports. For types
 * -1, 512, 513 and 515, only the charge ids listed under that type pass and every other id is
 * filtered. Any other SIM type blocks nothing. The wrapped filter is asked only when the SIM check
 * passes.
 */
package com.talvetro.gc.filter;

import android.content.Context;

import com.talvetro.lib.utils.ContextUtil;
import com.talvetro.lib.utils.ChargeFilter;

public final class SimRestrictionFilter extends ChargeFilter {
    private ChargeFilter inner;
    private Context context;

    public SimRestrictionFilter(ChargeFilter inner, Context context) {
        super(inner.getChargeId());
        this.inner = inner;
        // Keeps only the application context, so the filter holds no shorter-lived context.
        this.context = context.getApplicationContext();
    }

    @Override
    public final boolean isFiltered() {
        return checkSimBlocked() || inner.isFiltered();
    }

    private boolean checkSimBlocked() {
        int chargeId = getChargeId();
        int simType = ContextUtil.getSimCardType(context);
        if (-1 == simType) {
            switch (chargeId) {
                case 31:
                case 1001:
                    return false;
            }
        } else if (512 == simType) {
            switch (chargeId) {
                case 26:
                case 16:
                case 37:
                    return false;
            }
        } else if (513 == simType) {
            switch (chargeId) {
                case 32:
                case 34:
                    return false;
            }
        } else if (515 == simType) {
            switch (chargeId) {
                case 7:
                case 35:
                    return false;
            }
        } else {
            // 其他卡类型不屏蔽
            return false;
        }
        // Reached only for one of the listed SIM types whose switch did not match, e.g. type 513
        // with id 7.
        return true;
    }
}
