package com.solsatra.android.ANMP.GloftA6HP;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gc.offline.OfflineDB;
import com.talvetro.lib.utils.ParamCipher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.GameData;
import stubserver.SdkAccounts;
import stubserver.StubServer;

/**
 * Plays the host's part under Robolectric: starts the manifest's launcher, then each activity
 * that the app asks for. For each screen it prints the visible text and saves a screenshot
 * under target/screens/.
 */
public class AppHost {
    public final List<Activity> started = new ArrayList<>();
    /** The user's answers: ids of buttons to press, each once, as they show. */
    public final List<Integer> answers = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private int shots;

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Whether the SDK's login has been stored: the last login's id is the logged-in player's own
     * (the SDK marks the player logged in before it stores the login).
     */
    public static boolean loginStored() {
        Player player = DGC.getCurrentPlayer();
        return player != null && player.id.equals(OfflineDB.getInstance(RuntimeEnvironment.getApplication()).getLastLoginUserId());
    }

    /**
     * Plays the stand-in's sign-in page that the web view loaded, as the browser would: the page
     * starts, the user signs in with the name and password, and the page's answer sends the web
     * view on.
     */
    public static void signIn(WebView page, String name, String password) throws Exception {
        String url = shadowOf(page).getLastLoadedUrl();
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, url, null);
        HttpURLConnection form = (HttpURLConnection) new URL(url).openConnection();
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        form.getOutputStream().write(("name=" + URLEncoder.encode(name, "UTF-8") + "&password="
                + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        String next = form.getHeaderField("Location");
        if (!client.shouldOverrideUrlLoading(page, next)) {
            client.onPageStarted(page, next, null);
        }
    }

    /**
     * The device and the servers that the app runs on: mounted storage with room, Wi-Fi when
     * asked, and the stand-in servers, given to the app in its QA settings file in its data folder
     * (qaTestingConfigs.txt: DATA_LINK for the data server, SERVER_LINK for the fixed servers),
     * and to the SDK in its server list and domain-list address.
     */
    public static StubServer prepare(boolean wifi) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File data = app.getExternalFilesDir(null);
        ShadowStatFs.registerStats(data.getPath().substring(0, data.getPath().indexOf("/Android")), 100000, 100000, 100000);
        if (wifi) {
            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi(app));
        }
        StubServer server = StubServer.start();
        useSdkServer(server);
        GameData.files.put("data/track.bin", new byte[64 * 1024]);
        data.mkdirs();
        try (FileWriter out = new FileWriter(new File(data, "qaTestingConfigs.txt"))) {
            out.write("DATA_LINK=" + server.url() + GameData.DATA_PATH + "\nSERVER_LINK=" + server.url() + "\n");
        }
        return server;
    }

    /** Makes a connected Wi-Fi network the context's active network, and returns it. */
    public static NetworkInfo wifi(Context context) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        return info;
    }

    /**
     * Points the SDK at the stand-in server through its own settings: the server list that it
     * stored from the domain list (encoded as it stores it) and the domain-list address; and
     * registers the game's client there.
     */
    public static void useSdkServer(StubServer server) {
        server.sdk.clients.put("racing-android", "racing-android-secret");
        ServerConfig.domainListUrl = server.url() + "/sdk/sdk-live-domain.dat";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(
                "p_server_list", new ParamCipher("sampledev").encode(SdkAccounts.domains(server.url()))).commit();
    }

    /** Starts the launcher and follows the app's own starts until it asks for none within waitMs. */
    public Activity run(long waitMs) throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity last = null;
        while (intent != null && started.size() < 20) {
            last = start(intent);
            intent = follow(last, waitMs);
        }
        return last;
    }

    /** Starts one activity as the system would, and shows its first screen. */
    public Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller.get());
        show(controller.get());
        return controller.get();
    }

    /** Runs the app until it starts another of its activities, showing each new screen on the way. */
    public Intent follow(Activity activity, long waitMs) throws Exception {
        long end = System.currentTimeMillis() + waitMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            if (next != null) {
                System.out.println("[host] outside activity asked for: " + next);
            }
            show(activity);
            if (!answers.isEmpty()) {
                View button = activity.findViewById(answers.get(0));
                if (button != null && button.isShown()) {
                    answers.remove(0);
                    button.performClick();
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Prints the visible text and saves a screenshot when the screen has changed. */
    public void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        String key = activity.getClass().getSimpleName() + ":" + text;
        if (!texts.isEmpty() && texts.get(texts.size() - 1).equals(key)) {
            return;
        }
        texts.add(key);
        System.out.println("[screen] " + activity.getClass().getSimpleName() + ": " + text.toString().trim());
        int w = 800, h = 480;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir,
                String.format("%02d_%s.png", ++shots, activity.getClass().getSimpleName())))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
