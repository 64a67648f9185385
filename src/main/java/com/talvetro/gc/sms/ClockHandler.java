/*
 * Drives SmsClock on the clock thread's looper. Message 1 adds 4 seconds to the clock's passedTime
 * and reschedules itself 4 seconds later; message 2 writes the value to storage.
 */
package com.talvetro.gc.sms;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talvetro.gamecenter.config.ServerConfig;

final class ClockHandler extends Handler {
    private SmsClock owner;

    ClockHandler(SmsClock clock, Looper looper) {
        super(looper);
        owner = clock;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: { // 计时
                owner.passedTime += 4L;
                if (ServerConfig.debugEnabled) {
                    Log.i("SmsClock", "passedTime=" + owner.passedTime);
                }
                // Saves every 8 seconds counted since the clock was loaded, e.g. from 100 it saves
                // at 108, 116 and so on. This relies on passedTime growing only in steps of 4.
                if ((owner.passedTime - owner.initialPassedTime) % 8L == 0L) {
                    sendEmptyMessage(2);
                }
                sendEmptyMessageDelayed(1, 1000L * 4L);
                break;
            }
            case 2: { // 保存
                owner.writePassedTime();
                break;
            }
        }
    }
}
