package com.talvetro.gc.filter;

/**
 * The base class never reports a restriction; subclasses may override isRestricted.
 */
public class ValueHolder {
    private int value;
    
    public ValueHolder(int value) {
        this.value = value;
    }
    
    public final int getValue() {
        return this.value;
    }
    
    public boolean isRestricted() {
         return false;
    }
}
