/*
 * Decorates another ChargeFilter. It also filters a fixed set of charge ids when the text given at
 * construction is null or empty. Other ids depend only on the wrapped filter.
 */
package com.talvetro.gc.filter;

import android.text.TextUtils;

import com.talvetro.lib.utils.ChargeFilter;

/**
 * 过滤文本为空的计费点
 */
public final class EmptyTextFilter extends ChargeFilter {
    private ChargeFilter inner;
    private String text;

    public EmptyTextFilter(ChargeFilter inner, String text) {
        super(inner.getChargeId());
        this.inner = inner;
        this.text = text;
    }

    @Override
    public final boolean isFiltered() {
        return hasEmptyText() || inner.isFiltered();
    }

    private boolean hasEmptyText() {
        switch (getChargeId()) {
        case 7:
        case 32:
        case 34:
        case 16:
        case 35:
        case 26:
        case 37:
            // TextUtils.isEmpty treats both null and "" as empty.
            return TextUtils.isEmpty(text);
        }
        return false;
    }

}
