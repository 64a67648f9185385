/*
 * Decorates another ChargeFilter. When DGCInternal reports calls as restricted, a fixed set of
 * charge ids is filtered. Any other id, or any id while the restriction is off, is left to the
 * wrapped filter.
 */
package com.talvetro.gc.filter;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.utils.ChargeFilter;

/**
 * 开启限制时, 屏蔽指定的计费点
 */
public final class CallRestrictionFilter extends ChargeFilter {
    private ChargeFilter inner;

    public CallRestrictionFilter(ChargeFilter inner) {
        super(inner.getChargeId());
        this.inner = inner;
    }

    @Override
	public final boolean isFiltered() {
		// Short-circuits, so the wrapped filter is not asked once the call restriction blocks.
		return checkCallBlocked() || inner.isFiltered();
	}
	
	private boolean checkCallBlocked() {
	    if (!DGCInternal.getInstance().isCallRestricted()) {
			return false;
		}
	    
	    int chargeId = getChargeId();
	    switch (chargeId) {
	        case 7:
	        case 35:
	        case 32:
	        case 1001:
	        case 34:
	        case 16:
	        case 37:
	            return true;
		}
		
		return false;
	}
	
}
