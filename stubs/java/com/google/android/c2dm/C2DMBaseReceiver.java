package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the C2DM client library's base service (the push service is shut down and no
 * registry serves the library). The push service's intents reach the app's subclass here: a
 * message goes to onMessage, a registration id is kept for C2DMessaging and goes to onRegistered,
 * a registration error to onError.
 */
public abstract class C2DMBaseReceiver extends IntentService {
    static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public C2DMBaseReceiver(String senderId) {
        super(senderId);
    }

    /** A registration error. */
    public abstract void onError();

    /** A push message, its fields in the intent's extras. */
    public abstract void onMessage(Context context, Intent intent);

    /** Registered under the given registration id. */
    public abstract void onRegistered(String registrationId);

    /** Unregistered. */
    public abstract void onUnregistered();

    @Override
    protected void onHandleIntent(Intent intent) {
        if (RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        } else if (REGISTRATION.equals(intent.getAction())) {
            String id = intent.getStringExtra("registration_id");
            if (id == null) {
                onError();
            } else {
                C2DMessaging.prefs(this).edit().putString("registration_id", id).commit();
                onRegistered(id);
            }
        }
    }
}
