/*
 * Plain holder for SmsFilter's non-OK and OK limits. Each limit applies only when its enabled flag
 * is set, and its times are in SmsClock seconds.
 */
package com.talvetro.gc.sms;

public final class SmsFilterConfig {

    public NonOkLimit nonOk;
    public OkLimit ok;

    public static final class NonOkLimit{
        public long windowSecs;
        public int maxCount;
        public boolean enabled;
    }

    public static final class OkLimit{
        public long windowSecs;
        public long lookbackSecs;
        public int maxCount;
        public int maxAmount;
        public boolean enabled;
        public boolean strict;
    }

}
