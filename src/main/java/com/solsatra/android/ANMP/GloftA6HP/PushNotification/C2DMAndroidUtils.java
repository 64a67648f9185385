package com.solsatra.android.ANMP.GloftA6HP.PushNotification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.solsatra.android.ANMP.GloftA6HP.GLGame;
import com.solsatra.android.ANMP.GloftA6HP.GLUtils.Device;
import com.solsatra.android.ANMP.GloftA6HP.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftA6HP.R;
import com.google.android.c2dm.C2DMessaging;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class C2DMAndroidUtils {

    // Service constants
    private static String logTag = "C2DMAndroidUtils";
    private static String locateServiceUrl = "https://locator.example:20000";
    private static String serviceScheme = "https://";
    private static String clientId = "YOUR_CLIENT_ID";
    private static String authService = "auth";
    private static String messageService = "message";

    private static String platformName = "android";
    private static String gliveNamespace = "gllive";
    private static String c2dmTransport = "c2dm";

    // C2DM constants
    private static String senderEmail = "push-sender@mail.example";

    // JNI functions
    public static native void nativeInit();

    // MESSAGE PARAMS
    private static String subjectKey = "subject";
    private static String usernameKey = "username";
    private static String typeKey = "type";
    private static String bodyKey = "body";
    private static String urlKey = "url";

    // Cache for our game service urls.
    private static HashMap serviceUrlCache;

    // FOR THE FAKE MESSAGE TO SEND TO MYSELF
    private static boolean sendingToMyself = false;

    // APP SPECIFIC constants
    private static final String packageName = "com.solsatra.android.ANMP.GloftA6HP";
    private static final String gameClassName = "com.solsatra.android.ANMP.GloftA6HP.GLGame";

    // LAUNCH constants
    private static String playAction = "play";
    private static String urlAction  = "url";
    private static String infoAction = "info";
    private static String launchAction = "launch";

    private static int defaultFlag = 1;

    // JAVA variables
    private static WeakReference activityRef;
    private static String idPrefix = "lID";
    private static int pendingCount = 0;
    private static int connectTimeoutMs = 500;
    private static Bundle launchBundle;

    // PUBLIC variables
    public static boolean pushEnabled = false;
    public static boolean autoStartGame = false;
    public static boolean reserveFlag = false;

    /**
     * Initializes the activity reference, the local push manager, the service cache and the native side
     */

    public static void Init(Activity iActivity) {
        // Sets weak activity reference and then make stuff with it
        activityRef = new WeakReference(iActivity);

        // The setting "pushServer" points at another push server, whose scheme its services share
        String pushServer = Prefs.get(iActivity).getString("pushServer", null);
        if (pushServer != null) {
            locateServiceUrl = pushServer;
            serviceScheme = Uri.parse(pushServer).getScheme() + "://";
        }

        // Init local push manager
        LocalPushManager.Init();

        // Init cache map
        serviceUrlCache = new HashMap();

        // Do C++ init
        nativeInit();
    }


    /**
     * Sets the activity reference for the installer
     */

    public static void InstallerInit(Activity iActivity) {

        Log.d(logTag, "[InstallerInit] ");

        // Sets weak activity reference and then make stuff with it
        activityRef = new WeakReference(iActivity);

    }


    /**
     * Reads the launch flag from the intent and requests a C2DM token if none is stored
     */

    public static void InstallerOnCreate(Intent iIntent) {
        Log.d(logTag, "[InstallerOnCreate] ");

        // Check if the game was started by a notification
        if (iIntent != null && iIntent.getExtras() != null) {

            autoStartGame = iIntent.getExtras().getBoolean("autoStartGame");

        }

        //Register and get the token in the service
        String localToken = C2DMessaging.getRegistrationId((Context) activityRef.get());
        Log.d(logTag,"C2DMessaging.getRegistrationId() = " + localToken);

        if (isEmptyOrNull(localToken)) {

            // No token yet, register with the C2DM service to receive one
            C2DMessaging.register((Context) activityRef.get(), senderEmail);

            // Message log
            Log.d(logTag,"***** GETTING TOKEN FROM GOOGLE C2DM SERVER.........");
        }

    }


    /**
     * Sets the device credential once the C2DM token is available
     */

    public static void InstallerOnFinish() {

        Log.d(logTag, "[InstallerOnFinish] ");
        String localToken = C2DMessaging.getRegistrationId((Context) activityRef.get());

        if (isEmptyOrNull(localToken)) {

            Log.d(logTag, "Token not received, waitting for Google." );

        } else {

            // Log token
            Log.d(logTag, "Saved Token: " + localToken);

            // We have the C2DM Token, then set the device credential which saves the pandora user and pass
            SetOfflineDeviceCredential();

        }

    }

    public static void VideoOnCreate() {
        // Message log
        Log.d(logTag, "[VideoOnCreate] ");
    }




    public static boolean PostJanusToken(String iToken, String iReplaceLabel) {

        DataOutputStream os;
        boolean out;

        try {

            String tokenId = C2DMessaging.getRegistrationId((Context) activityRef.get());

            if (! isEmptyOrNull(tokenId)) {

                // Builds the url service
                URL url = new URL(serviceScheme + GetPandoraURLService(messageService) + "/transports/c2dm/endpoints/" + tokenId);
                Log.d(logTag, "Url: [" + url + "]");

                // Open the HTTPS connection and do the query
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(connectTimeoutMs);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                HttpsURLConnection.setFollowRedirects(true);
                connection.setRequestProperty("Connection", "Keep-Alive");

                // Build post string
                String localeFactor = C2DMAndroidUtils.encodeString(Locale.getDefault().toString());
                String postValues = "access_token=" + iToken;
                postValues = postValues + "&locale=" + localeFactor;
                postValues = postValues + "&replace_label=" + encodeString(iReplaceLabel);

                // Send a request to the conection and close.
                os = new DataOutputStream(connection.getOutputStream());
                os.writeBytes(postValues);
                os.close();

                // Log values, without the access token
                Log.d(logTag, "query: [" + postValues.replace("access_token=" + iToken, "access_token=***") + "]");
                Log.d(logTag, "Response Code: [" + connection.getResponseCode() + "]");
                Log.d(logTag, "Response Message; [" + connection.getResponseMessage() + "]");

                // Check if it was ok
                if ("OK".equals(connection.getResponseMessage())) {
                    Log.d(logTag, "PostJanusToken OK response");
                    out = true;
                } else {
                    Log.e(logTag, "PostJanusToken NOT-OK response");
                    out = false;
                }

            } else {
                out = false;
            }

        } catch (Exception e) {
            Log.d(logTag, "     *** Exception: " + e);
            out = false;
        }

        // Output
        return out;
    }

    public static String GetTokenID() {

        // Get the token from the Google server
        String tokenId = C2DMessaging.getRegistrationId((Context) activityRef.get());

        if (isEmptyOrNull(tokenId)) {
            return ("android:");
        } else {
            return ("android:" + tokenId);
        }

    }

    public static String GetUserID() {

        if (isEmptyOrNull(C2DMReceiver.replyTo)) {

            return "user_not_found";

        } else {

            return C2DMReceiver.replyTo;

        }
    }


    /**
     * Returns the host of the given service, asking the locate service once and caching the answer
     */

    public static String GetPandoraURLService(String iService) {

        String result = "";
        try {

            // Check if map is not null
            if (serviceUrlCache == null) {
                serviceUrlCache = new HashMap();
            }

            // Check if the service is already in the cache
            String res = (String) serviceUrlCache.get(iService);
            if (res == null) {

                Log.d(logTag, "Retrive value for service: " + iService);

                String u = locateServiceUrl + "/locate?service=" + iService;
                Log.d(logTag, "Url: [" + u + "]");

                // HTTP REQUEST
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet getTokenRequest = new HttpGet(u);
                HttpResponse responseGet = httpClient.execute(getTokenRequest);
                HttpEntity resEntityGet = responseGet.getEntity();
                String serviceUrl = "";
                if (resEntityGet != null) {
                    serviceUrl = EntityUtils.toString(resEntityGet);
                    Log.d(logTag, "Service Url: [" +  serviceUrl + "]");
                }

                // Save the service url into the map
                serviceUrlCache.put(iService, serviceUrl);

                // Assign value
                result = serviceUrl;

            } else {

                Log.d(logTag, "Used cached value service:" + iService + " value:" + res);

                // Assign value
                result = res;

            }

        } catch (Exception e) {
            Log.d(logTag, "     *** Exception: " + e);
        }

        return result;
    }


    /**
     * Sends a push message, or sets a local alarm when sending a delayed message to myself
     */

    public static String SendPush(Bundle iBundleValues, String iDelay, String iReplaceLabel) {

        String body = "";
        String userId = "";
        String query = "";
        String extraParams = "";

        // Default push id
        String outPushId = "";

        if (iBundleValues != null) {

            // Extract all keys from the bundle for validation and save the body and username for the request
            Set<String> keys = iBundleValues.keySet();
            for (String key: keys) {
                if (key.equals(bodyKey)) {
                    body = (String) iBundleValues.get(bodyKey);
                } else if (key.equals(usernameKey)) {
                    userId = (String) iBundleValues.get(usernameKey);
                } else if (! isEmptyOrNull(key)) {
                    // Extract X_ params
                    extraParams = extraParams + "&X_" + key + "=" + encodeString((String) iBundleValues.get(key));
                }
            }

            // Load the Preferences of this app
            SharedPreferences settings = Prefs.get((Context) activityRef.get());

            // Declare variable to store the token to be used on this request
            String tokenId;

            // Check if message is send to me so we use another pair of user and pass, also set username to myself
            if (sendingToMyself) {
                userId = settings.getString("RandomUserID",null);
                tokenId = settings.getString("RandomUserToken",null);
            } else {
                // Get the token to be used in this request
                tokenId = settings.getString("UserIDToken",null);
            }

            // Check for valid user and token
            if (isEmptyOrNull(tokenId) || isEmptyOrNull(userId)) {

                // Not able to send message without a valid user and token
                Log.d(logTag, "ERROR: Invalid UserID or Token");

            } else {

                // Default delay value to 0
                if (isEmptyOrNull(iDelay)) {
                    iDelay = "0";
                }

                int delay = Integer.parseInt(iDelay);
                // After int storage
                Log.d(logTag, "PN delay [ " + LocalPushManager.SecondsToHours(delay) + " ]");

                // Check if this is a local notification
                if (sendingToMyself && delay > 0 && delay <= 86400) {

                    // This will set the alarm using the cheat push notification
                    outPushId = LocalPushManager.SetAlarm(iBundleValues, delay);
                    Log.d(logTag, "Push ID: [" + outPushId + "]");

                } else if (sendingToMyself && delay == 0) {
                    // A message to myself without delay is not sent
                } else {

                    try {

                        // Builds the url service
                        URL url = new URL(serviceScheme + GetPandoraURLService(messageService) + "/messages/c2dm/" + userId);

                        Log.d(logTag, "Send message service: " + url);
                        Log.d(logTag, "Send to user: " + userId);

                        // Open the HTTPS connection and do the query
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setConnectTimeout(connectTimeoutMs);
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);
                        connection.setRequestMethod("POST");
                        HttpsURLConnection.setFollowRedirects(true);
                        connection.setRequestProperty("Connection", "Keep-Alive");

                        // Build post string
                        if (! isEmptyOrNull(iReplaceLabel)) {
                            query = "body=" + encodeString(body) + "&delay=" + iDelay + "&replace_label=" + encodeString(iReplaceLabel) + "&access_token=" + tokenId + extraParams;
                        } else {
                            query = "body=" + encodeString(body) + "&delay=" + iDelay + "&access_token=" + tokenId + extraParams;
                        }


                        // Send a request to the conection and close.
                        DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                        os.writeBytes(query);
                        os.close();

                        // Log values, without the access token
                        Log.d(logTag, "Query: [" + query.replace("&access_token=" + tokenId, "") + "]");
                        Log.d(logTag, "Response Code: [" + connection.getResponseCode() + "]");
                        Log.d(logTag, "Response Message: [" + connection.getResponseMessage() + "]");

                        // Check if push was sent
                        if ("OK".equals(connection.getResponseMessage())) {

                            // retrieve the input stream from the URL connection
                            InputStream is = connection.getInputStream();

                            // read the is stream into a BufferedReader
                            BufferedReader in = new BufferedReader(new InputStreamReader(is));

                            // read the content into a StringBuffer
                            StringBuffer sb = new StringBuffer();
                            String line = "";
                            while((line = in.readLine()) != null) {
                                sb.append(line);
                                sb.append('\r');
                            }
                            in.close();

                            // The full response
                            String fullMessage = sb.toString();
                            Log.d(logTag, "Response Full Message: [" + fullMessage + "]");

                            // Lets look for the line "id"= "value"
                            String key = "\"id\": \"";
                            int startIdx = fullMessage.indexOf(key);
                            outPushId = fullMessage.substring(startIdx + key.length(), fullMessage.indexOf("\"", startIdx + key.length()));
                            Log.d(logTag, "Push ID: [" + outPushId + "]");
                        }

                    } catch (Exception e) {
                    }

                }
            }

        } else {
            // We have a null bundle
            Log.d(logTag, "No bundle info");
        }

        // Default output
        return outPushId;
    }





    public static int SetOfflineDeviceCredential() {

        String r = null;
        Log.d(logTag, "[SetOfflineDeviceCredential]");

        // Load the Preferences of this app
        SharedPreferences settings = Prefs.get((Context) activityRef.get());

        String userName = settings.getString("RandomUserID",null);
        if (isEmptyOrNull(userName)) {
            userName = getRandomCredential();
        }

        String userToken = GetJanusToken(userName,userName,platformName);

        // Validate for non-empty
        if (isEmptyOrNull(userToken)) {

        } else {

            SetOfflineUserCredential(userName, userToken);

            // Return condition
            if (!isEmptyOrNull(settings.getString("RandomUserID",null))) {
                r = "1";
            }


        }

        // Output
        if (r == null) {
            return 0;
        } else {
            return 1;
        }

    }


    /**
     * Sends a push message to the device's own offline user
     */

    public static String SendPushToMyself(Bundle iBundleValues, String iDelay, String iReplaceLabel) {

        // Message log
        Log.d(logTag, "[SendPushToMyself] ");

        // Default push id
        String outPushId = "";

        // Change boolean state in order to modify send push function
        sendingToMyself = true;
        outPushId = SendPush(iBundleValues,iDelay,iReplaceLabel);
        sendingToMyself = false;

        // Output
        return outPushId;
    }

    /**
     * Cancels a local push or deletes a sent push message
     */

    public static int DeletePush(String iPushId) {
        // Message log
        Log.d(logTag, "[DeletePush]");
        Log.d(logTag, "Push ID: [" + iPushId + "]");

        // Default value
        int outStatus = 0;

        try {

            // Load the Preferences of this app
            SharedPreferences settings = Prefs.get((Context) activityRef.get());

            // Get the token to be used in this request
            String tokenId = settings.getString("RandomUserToken",null);

            // Check for valid user and token
            if (isEmptyOrNull(tokenId) || isEmptyOrNull(iPushId)) {

                // Not able to delete without a valid token and push id
                Log.d(logTag, "ERROR: Invalid information");

            } else {

                // Check if I am deleting a local push notification
                if (iPushId.startsWith("PN_LID_")) {

                    // Cancel push notification
                    LocalPushManager.CancelAlarm(iPushId);

                    // Default out state
                    outStatus = 1;

                } else {
                    // Default url
                    URL u = new URL(serviceScheme + GetPandoraURLService(messageService) + "/messages/c2dm/me/" + iPushId);
                    Log.d(logTag, "Delete Push URL: " + u);

                    // Load content from the open connection that will return true or false
                    HttpURLConnection connection = (HttpURLConnection) u.openConnection();
                    connection.setConnectTimeout(connectTimeoutMs);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    HttpsURLConnection.setFollowRedirects(true);
                    connection.setRequestProperty("Connection", "Keep-Alive");

                    // Build post string
                    String query = "access_token=" + tokenId;

                    // Send a request to the conection and close.
                    DataOutputStream os = new DataOutputStream(connection.getOutputStream());
                    os.writeBytes(query);
                    os.close();

                    // Check if deleted
                    if ("OK".equals(connection.getResponseMessage())) {
                        outStatus = 1;
                    }
                }
            }
        } catch (Exception e) {
        }

        // Output
        return outStatus;
    }


    public static int HasPushNotification() {

        int out = 0;

        return out;

    }


    public static int LaunchGamebyNotification() {

        int res = 0;

        // Check if it was lauched by notification
        if (autoStartGame) {
            res = 1;
        }

        return res;
    }


    public static void ResetNotificationStatus() {

    }


    public static void ResetLaunchStatus() {

        autoStartGame = false;

    }


    public static void EnableDisablePushNotifications(int iValue) {
        EnableDisablePushNotifications((Context) activityRef.get(), iValue);
    }


    public static void EnableDisablePushNotifications(Context iContext, int iValue) {

        // Load shared preferences object
        SharedPreferences settings = Prefs.get(iContext);
        SharedPreferences.Editor editor = settings.edit();

        // If we want to turn on enable push notifications
        if (iValue == 1) {
            // Save the new value in preferences
            editor.putBoolean("enablePushNotification", true);
        } else if (iValue == 0) {
            // Save the new value in preferences
            editor.putBoolean("enablePushNotification", false);
        }

        // Store the preference
        editor.commit();

        // Message log
        Log.d(logTag, "EnableDisablePushNotifications() with value " + (iValue == 1));

    }


    public static void ShowAlert() {

    }


    public static void SetBundleData(Bundle iBundleValues) {

        if (iBundleValues != null) {
            launchBundle = iBundleValues;
        }

    }


    public static Bundle GetBundleData() {

        // Message log
        Log.d(logTag, "[GetBundleData]");

        if (launchBundle == null) {
            return null;
        } else {
            return launchBundle;
        }

    }


    public static void OpenBrowser(String iUrl) {

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(iUrl));

        try {
            // Test if there is a context
            if ((Activity) activityRef.get() != null) {
                // Launch Browser-Intent
                ((Activity) activityRef.get()).startActivity(browserIntent);
            }
        } catch (Exception e) {}

    }


    /**
     * Builds the intent to launch for the given notification action
     */

    public static Intent getLaunchIntent(Context iContext, String iLocaleId, String iAction, String iValue) {

        // Launch intent
        Intent intent = null;
        if (iAction.equals(infoAction)) {

            // Look for an "ACTION_VIEW" intent
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        } else if (iAction.equals(urlAction)) {

            // Launch a intent to open a browser
            Log.d(logTag, "Url intent");

            // Validate for empty or null url
            if (! isEmptyOrNull(iValue)) {
                // Build url
                String u = iValue;

                // Build an intent to open a browser
                try {

                    // Look for an "ACTION_VIEW" intent
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(u));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                } catch (Exception e) {
                    // Do nothing
                }

            }

        } else if (iAction.equals(playAction) || iAction.equals(launchAction)) {

            // Set flag
            autoStartGame = true;
            Log.d("XXX", "autoStartGame = true");

            // Look for an "ACTION_MAIN" intent
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClassName(packageName, gameClassName);

            // Send extra info only if play action
            if (iAction.equals(playAction)) {
                intent.putExtra("autoStartGame", true);

                // Update the intent of the running game
                if (GLGame.m_sInstance != null) {
                    Log.d("HDVD", "Update the GLGame Intent!");
                    GLGame.m_sInstance.setIntent(intent);
                }

            }

        }

        // Output
        return intent;

    }


    /**
     * This is a support function in order to validate empty or null string values
     */

    private static boolean isEmptyOrNull(String iString) {

        if ((iString == null) || (iString.length() == 0)) {
            return true;
        }

        return false;
    }


    /**
     * This is a support function
     */

    public static String encodeString(String iString) {
        String outputString = "";
        try {
            outputString = URLEncoder.encode(iString, "UTF-8");
        } catch (Exception e) {
            // Do nothing
        }
        return outputString;
    }


    /**
     * Shows a status bar notification with the custom layout
     */

    public static void generateNotification(Context iContext, String iIDNotification, String iMessage, Intent iLaunchIntent)
    {

        int icon = R.drawable.gc_notification_icon;
        long when = System.currentTimeMillis();

        // Create the C2DM Notification Object
        Notification notification = new Notification(icon, iMessage, when);

        // Set new status bar icon
        RemoteViews contentView = new RemoteViews("com.solsatra.android.ANMP.GloftA6HP", R.layout.gi_notification_message);
        contentView.setImageViewResource(R.id.ImageView_notif, R.drawable.icon);
        contentView.setTextViewText(R.id.txDownloading_notif, iIDNotification);
        notification.contentView = contentView;

        // Add an intent launcher (if any)
        if (iLaunchIntent != null) {
            PendingIntent contentIntent = PendingIntent.getActivity(iContext, 0, iLaunchIntent, 0);
            notification.contentIntent = contentIntent;
        }

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Add vibration to notification
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        // Load shared preferences object
        SharedPreferences settings = Prefs.get(iContext);
        // Load the saved notification ID
        int currentNotificationID = settings.getInt("notificationID", 0);

        // Pass the Notification object to the system
        NotificationManager notificationManager = (NotificationManager) iContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(currentNotificationID, notification);

        // Update the notification ID
        currentNotificationID = (currentNotificationID + 1) % 32;
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("notificationID", currentNotificationID);
        editor.commit();

    }




    /**
     * This is a support function to take a sound for the notification
     */

    public static void playNotificationSound(Context iContext) {

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if (notification != null) {
            Ringtone r = RingtoneManager.getRingtone(iContext, notification);
            if( r != null ) {
                r.setStreamType(AudioManager.STREAM_NOTIFICATION);
                r.play();
            }
        }

    }


    public static void SetOfflineUserCredential(String iUserName, String iUserToken) {

        Log.d(logTag, "[setOfflineUserCredential]");
        SUtils.setContext(((Context) activityRef.get()));

        // Variables to hold value
        String replaceLabel = Device.getDeviceIdentifier();

        // Validate for non empty values
        if (! isEmptyOrNull(iUserName) && ! isEmptyOrNull(iUserToken) && ! isEmptyOrNull(replaceLabel)) {

            if (C2DMAndroidUtils.PostJanusToken(iUserToken, replaceLabel)) {

                if (!iUserName.startsWith("android:")) {
                    iUserName = "android:" + iUserName;
                }

                SharedPreferences settings = Prefs.get(((Context) activityRef.get()));
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("RandomUserID", iUserName);
                editor.putString("RandomUserToken", iUserToken);
                editor.commit();

                // Log to messages
                Log.d(logTag, "[RandomUserID]: " + iUserName);
                Log.d(logTag, "[replace_label]: " + replaceLabel);

            } else {
                // The token could not be registered
                Log.d(logTag, "[Unable to register Janus token]");
            }

        } else {
            Log.d(logTag, "[setOfflineUserCredential] ERROR: Empty values");
        }

    }


    public static void SetOnlineUserCredential(String iUserName, String iUserToken) {

        Log.d(logTag, "[SetOnlineUserCredential]");

        // Variables to hold value
        SharedPreferences settings = Prefs.get(((Context) activityRef.get()));
        String replaceLabel = settings.getString("RandomUserID", null);

        // Validate for non empty values
        if (! isEmptyOrNull(iUserName) && ! isEmptyOrNull(iUserToken)) {

            if (C2DMAndroidUtils.PostJanusToken(iUserToken, replaceLabel)) {

                iUserName = gliveNamespace + ":" + iUserName;

                SharedPreferences.Editor editor = settings.edit();
                editor.putString("UserID", iUserName);
                editor.putString("UserIDToken", iUserToken);
                editor.commit();

                // Log to messages
                Log.d(logTag, "[UserID]: " + iUserName);
                Log.d(logTag, "[replace_label]: " + replaceLabel);

            } else {
                // The token could not be registered
                Log.d(logTag, "[Unable to register Janus token]");
            }

        } else {
            Log.d(logTag, "[SetOnlineUserCredential] ERROR: Empty values");
        }

    }


    private static String getRandomCredential() {

        // Credential format: G_ID_<activity>_T_<hour>-<minute>-<second>_D_<day>-<month>-<year>_RN_<random>0
        String device = "G_ID_" + ((Context) activityRef.get()) + "_";
        device = device.replace("@","-");

        // Time and date
        Calendar cal = Calendar.getInstance();
        String timeDate = "T_" + cal.get(Calendar.HOUR_OF_DAY) + "-" + cal.get(Calendar.MINUTE) + "-" + cal.get(Calendar.SECOND)
                          + "_D_" + cal.get(Calendar.DAY_OF_MONTH) + "-" + (cal.get(Calendar.MONTH)+1) + "-" + cal.get(Calendar.YEAR) + "_";

        // Random number
        Random r = new Random();
        String random = "RN_" + r.nextInt() + "0";

        // the final random number
        return device + timeDate + random;
    }


    public static void registerGLLiveAccount(String username, String password) {

        // Message log
        Log.d(logTag, "Set GLLive Account in Push Notification");

        String iUserName = username;
        String iUserPassword = password;

        // Get janus token.
        String userToken = GetJanusToken(iUserName,iUserPassword,gliveNamespace);
        Log.d(logTag, "registerGLLiveAccount()");

        // Validate for empty token
        if (isEmptyOrNull(userToken)) {

            Log.d(logTag, "ERROR: Unable to register GLLive Account");

        } else {

            // Set user credentials
            SetOnlineUserCredential(iUserName,userToken);

        }

    }


    /**
     * Requests a Janus access token for the given credentials
     */

    public static String GetJanusToken(String iUsername, String iPassword, String iNamespace) {

        // Default values
        String user = iUsername;
        String pass = iPassword;
        String out = "";
        String line = "";
        String area = iNamespace;

        try {
            // Build url
            String u = serviceScheme + GetPandoraURLService(authService) + "/authorize?client_id=" + clientId + "&username=" + encodeString(user) + "&password=" + encodeString(pass) + "&credential_type=" + area + "&scope=message&access_token_only=true";

            // Log the url without the credentials
            Log.d(logTag, "Url: [" + u.substring(0, u.indexOf("?")) + "]");

            // Make the HTTPS call
            HttpURLConnection connection = (HttpURLConnection) new URL(u).openConnection();

            // Open the stream to read the value
            InputStream is = connection.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                out = line;
            }

            // Control the return
            if (isEmptyOrNull(out)) {
                out = "";
            }

        } catch (Exception e) {
            Log.d(logTag, "     *** Exception: " + e);
            out = "";
        }

        return out;
    }



}
