package com.talvetro.lib.utils;

/**
 * The base class never reports a restriction; subclasses may override isFiltered.
 */
public class ChargeFilter {
    private int value;
    
    public ChargeFilter(int value) {
        this.value = value;
    }
    
    public final int getChargeId() {
        return this.value;
    }
    
    public boolean isFiltered() {
         return false;
    }
}
