package carrierstub;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

/**
 * Stand-in helper shared by the stand-ins of the carrier billing SDKs (no registry serves them).
 * Every billing answers unpaid, unless a test has called {@link #answerPaid(boolean)}. SMS billing
 * sends its message through Android's SmsManager, as the real SDKs do.
 */
public final class Carrier {
    /** The short number that the SMS stand-ins write to. */
    public static final String SMS_NUMBER = "1065000000";

    private static boolean paid;

    private Carrier() {
    }

    /** For tests only: whether the following billings answer paid (true) or unpaid (false). */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public static boolean paid() {
        return paid;
    }

    /** Sends a billing SMS; its sent report is broadcast with the given action, if any. */
    public static void sendSms(Context context, String sentAction, String text) {
        PendingIntent sent = sentAction == null ? null
                : PendingIntent.getBroadcast(context, 0, new Intent(sentAction), 0);
        SmsManager.getDefault().sendTextMessage(SMS_NUMBER, null, text, sent, null);
    }

    /** Answers later on the main thread, as the SDKs answer after their own screens. */
    public static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
