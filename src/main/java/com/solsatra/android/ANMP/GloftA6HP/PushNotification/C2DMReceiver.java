/*
 * Handles incoming push messages. onMessage reads the message's extras and drops repeated ids. It
 * also drops messages when the stored enablePushNotification preference is false. Otherwise it
 * copies the fields into static state and hands the body, title and a launch intent to
 * C2DMAndroidUtils. The recent-id list is static and shared by all instances, and only the
 * constructor creates it, so onMessage relies on a receiver having been constructed first. The
 * registration callbacks only log or do nothing.
 */
package com.solsatra.android.ANMP.GloftA6HP.PushNotification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.c2dm.C2DMBaseReceiver;

import java.util.Vector;

public class C2DMReceiver extends C2DMBaseReceiver {
    private static String body;
    private static String cancelButton;
    private static String display;
    private static String ignoreButton;
    private static String logTag;
    /**
     * Ids of recently handled messages. It is emptied once it holds more than five, so a repeat
     * that arrives after that reset is shown again.
     */
    private static Vector recentIds;
    public static String replyTo;
    private static String subject;
    private static String title;
    private static String type;
    private static String url;
    private static String okButton;
    private static String playButton;


    static {
        C2DMReceiver.logTag = "C2DMReceiver";
        C2DMReceiver.recentIds = null;
    }

    public C2DMReceiver() {
        super( "push.sender@mail.example");
        Log.d("C2DMAndroidUtils", "C2DMReceiver Service Created");
        // Only the first instance creates the list, so later instances keep the same history.
        if(C2DMReceiver.recentIds == null) {
            C2DMReceiver.recentIds = new Vector();
        }
    }

    @Override
    public final void onError() {
    }

    @Override
    public final void onMessage(final Context context, final Intent intent) {
        Log.d("C2DMAndroidUtils", "C2DMReceiver onMessage");
        final SharedPreferences preferences = Prefs.get(context);
        final Bundle extras = intent.getExtras();
        if(extras != null) {
            // A missing id gives null, and Vector stores and matches null, so a second message
            // without an id is treated as a repeat.
            final String s = (String) extras.get("id");
            // Ignore messages whose id was already handled recently
            if(!C2DMReceiver.recentIds.contains(s)) {
                // At six entries the list is cleared before the new id is added, so it holds one
                // to six ids. For example, a seventh new id leaves only that id in the list.
                if(C2DMReceiver.recentIds.size() > 5) {
                    C2DMReceiver.recentIds.clear();
                }
                C2DMReceiver.recentIds.add(s);
                Log.d("C2DMAndroidUtils", "State of PN setting: enablePushNotification = " + preferences.getBoolean("enablePushNotification", true));
                // The preference defaults to true, so notifications stay on until false is stored.
                if(preferences.getBoolean("enablePushNotification", true)) {
                    final String title = (String) extras.get("title");
                    final String subject = (String) extras.get("subject");
                    final String replyTo = (String) extras.get("reply_to");
                    final String type = (String) extras.get("type");
                    final String body = (String) extras.get("body");
                    final String url = (String) extras.get("url");
                    final String playButton = (String) extras.get("button_play");
                    final String ingnoreButton = (String) extras.get("button_ignore");
                    final String okButton = (String) extras.get("button_ok");
                    final String cancelButton = (String) extras.get("button_cancel");
                    extras.get("display");
                    String type2;
                    // Type falls back to "info", so type2 is never null below and only a missing
                    // body stops the notification.
                    if((type2 = type) == null) {
                        type2 = "info";
                    }
                    if(type2 != null && body != null) {

                        C2DMReceiver.title = title;
                        C2DMReceiver.subject = subject;
                        C2DMReceiver.type = type2;
                        C2DMReceiver.replyTo = replyTo;
                        C2DMReceiver.body = body;
                        C2DMReceiver.url = url;
                        C2DMReceiver.playButton = playButton;
                        C2DMReceiver.ignoreButton = ingnoreButton;
                        C2DMReceiver.okButton = okButton;
                        C2DMReceiver.cancelButton = cancelButton;
                        // A non-empty subject replaces the title shown in the notification.
                        if(C2DMReceiver.subject != null && !"".equals(C2DMReceiver.subject)) {
                            C2DMReceiver.title = C2DMReceiver.subject;
                        }
                        // A null or empty ok label becomes "Ok".
                        if(C2DMReceiver.okButton == null || "".equals(C2DMReceiver.okButton)) {
                            C2DMReceiver.okButton = "Ok";
                        }
                        // For "url" messages the ignore button takes the cancel button's label.
                        // This equals call cannot fail because type was defaulted above.
                        if(C2DMReceiver.type.equals("url")) {
                            C2DMReceiver.ignoreButton = C2DMReceiver.cancelButton;
                        }
                        // The whole extras bundle is passed on before the sound plays and the
                        // notification is built.
                        C2DMAndroidUtils.SetBundleData(extras);
                        C2DMAndroidUtils.playNotificationSound(context);
                        Log.d("C2DMAndroidUtils", "Launch Intent from Push Notification!!!");

                        // The local url is passed here, which is the same value just stored in the
                        // static field.
                        final Intent launchIntent = C2DMAndroidUtils.getLaunchIntent(context, C2DMReceiver.body,
                                C2DMReceiver.type, url);
                        C2DMAndroidUtils.generateNotification(context, C2DMReceiver.body, C2DMReceiver.title,
                                launchIntent);
                    }
                }
            }
        }
    }

    /**
     * The registration id is only logged, not stored.
     */
    @Override
    public final void onRegistered(final String s) {
        Log.d("C2DMAndroidUtils", "C2DMReceiver onRegistered, registration: " + s);
    }

    @Override
    public final void onUnregistered() {
    }
}
