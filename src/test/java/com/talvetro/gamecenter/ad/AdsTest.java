package com.talvetro.gamecenter.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;

import com.solsatra.android.ANMP.GloftA6HP.AppHost;
import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.DGCSettings;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.resource.Ad;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.AdServer;
import stubserver.StubServer;

/** The ads of DGC against the stand-in ad server: popup ads, the promotion page and the exit ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = AppHost.prepare(false);
        // a new app each test: the SDK's singletons start again
        ReflectionHelpers.setStaticField(DGCInternal.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AdModelImpl.class, "instance", null);
        AppHost.wifi(RuntimeEnvironment.getApplication());
        AdServer.blocks.clear();
        AdServer.exitAds = "[]";
        AdServer.requests.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DGC.initialize(activity, new DGCSettings(), new DGCDelegate() {});
        idle();
    }

    @After
    public void tearDown() {
        AdServer.rotation.clear();
        server.stop();
    }

    private String ad(String id, String pkg, String image, int weight) {
        return "{\"id\":\"" + id + "\",\"package_name\":\"" + pkg + "\",\"ad_name\":\"" + id + "\",\"ad_type\":2,"
                + "\"ad_url\":\"" + server.url() + "/" + id + ".html\",\"image_url\":\"" + server.url()
                + "/ad/images/" + image + ".png\",\"type\":0,\"position\":\"0.5,0.5\",\"ad_matrix\":\"1,1\",\"show_time\":-1,\"percentage\":" + weight + "}";
    }

    @Test
    public void preloadedAdIsShownFromItsCacheClickedAndClosed() throws Exception {
        AdServer.blocks.put("race", "{\"page_id\":\"\",\"block\":{\"ads\":[" + ad("a1", "com.example.kart", "64x32/3366CC", 0) + "]}}");
        final boolean[] preloaded = new boolean[2];
        DGC.preloadADWithKey("race", new DGC.PreloadADCallback() {
            public void onPreloadAdSuccess() { preloaded[0] = true; }
            public void onPreloadAdFailed() { preloaded[1] = true; }
        });
        waitFor(() -> preloaded[0] || preloaded[1]);
        assertTrue(preloaded[0]);
        waitFor(() -> cached("64x32/3366CC"));
        assertTrue(adViews().isEmpty());

        DGC.showADWithKey("race");
        ImageView picture = waitFor(() -> adViews().isEmpty() ? null : image(adViews().get(0)));
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        assertEquals("shown from the cache", 1, requests("/ad_block/adblock_info?"));
        assertEquals(1, requests("/ad/images/"));

        DGC.closeADView("race");
        waitFor(() -> adViews().isEmpty());

        DGC.showADWithKey("race");
        picture = waitFor(() -> adViews().isEmpty() ? null : image(adViews().get(0)));
        picture.performClick();
        idle();
        assertTrue(adViews().isEmpty());
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "/a1.html", browser.getDataString());
    }

    @Test
    public void adOfAnInstalledAppIsSkipped() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.kart";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        AdServer.blocks.put("race", "{\"page_id\":\"\",\"block\":{\"ads\":[" + ad("a1", "com.example.kart", "64x32/3366CC", 0)
                + "," + ad("a2", "com.example.boat", "40x40/CC6633", 0) + "]}}");
        DGC.showADWithKey("race");
        ImageView picture = waitFor(() -> adViews().isEmpty() ? null : image(adViews().get(0)));
        assertEquals(40, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        assertEquals(0, requests("/ad/images/64x32"));
    }

    @Test
    public void promotionPageOpensAndItsCloseActionClosesIt() throws Exception {
        Map<String, String> files = new HashMap<>();
        files.put("ad/portrait/index.html", "<html><body>portrait</body></html>");
        files.put("ad/landscape/index.html", "<html><body>landscape</body></html>");
        AdServer.pages.put("summer", files);
        AdServer.blocks.put("promo", "{\"page_id\":\"p1\",\"block\":{\"page_url\":\"" + server.url() + "/ad/pages/summer.zip\"}}");

        DGC.showADWithKey("promo");
        WebView page = waitFor(() -> {
            for (View v : windows()) {
                if (v instanceof WebView) return (WebView) v;
            }
            return null;
        });
        ShadowWebView shadow = shadowOf(page);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().matches("file://.*/p1/summer/ad/portrait/index.html"));

        Object bridge = shadow.getJavascriptInterface("NativeInterface");
        assertTrue(bridge.getClass().getMethod("action", String.class).isAnnotationPresent(JavascriptInterface.class));
        ((NativeObjectSimple) bridge).action("{\"actionName\":\"close\"}");
        waitFor(() -> !windows().contains(page));
    }

    @Test
    public void exitAdIsPickedByWeightAndNoneWhenAllWeightsAreZero() throws Exception {
        // the start's own fetch (no exit ads) is stored first, so that it can't overwrite this test's
        waitFor(() -> DGCInternal.getInstance().getLong("lastest_exit_ads") > 0);
        AdModelImpl ads = AdModelImpl.getDefault(activity);
        AdServer.exitAds = "[" + ad("e1", "com.example.e1", "20x20/111111", 0) + "," + ad("e2", "com.example.e2", "30x30/222222", 5) + "]";
        DGCInternal.getInstance().putLong2("lastest_exit_ads", 0);
        ads.retrieveExitAd();
        waitFor(() -> cached("20x20/111111") && cached("30x30/222222"));
        for (int i = 0; i < 20; i++) {
            Ad picked = ads.getExitAd();
            assertEquals("e2", picked.id);
        }
        assertEquals(30, ads.getBitmap(ads.getExitAd().imageUrl).getWidth());

        AdServer.exitAds = "[" + ad("e1", "com.example.e1", "20x20/111111", 0) + "]";
        DGCInternal.getInstance().putLong2("lastest_exit_ads", 0);
        ads.retrieveExitAd();
        waitFor(() -> DGCInternal.getInstance().getLong("lastest_exit_ads") > 0);
        assertNull(ads.getExitAd());
    }

    @Test
    public void eachStartShowsTheNextBlockOfTheStartUpAd() throws Exception {
        // the start of setUp has been answered, with no blocks yet; the ads shown today count as starts
        waitFor(() -> ShadowLog.getLogsForTag("AdModelImpl").stream().anyMatch(log -> log.msg.startsWith("show Ad:")));
        int shows = PromotionDatabase.countToday();
        for (int i = 1; i <= shows + 3; i++) {
            AdServer.blocks.put("start" + i, "{\"page_id\":\"\",\"block\":{\"ads\":["
                    + ad("s" + i, "com.example.s" + i, 10 * i + "x10/3366CC", 0) + "]}}");
            AdServer.rotation.add("start" + i);
        }
        List<Integer> shown = new ArrayList<>();
        for (int start = 1; start <= 3; start++) {
            // the app starts again
            ReflectionHelpers.setStaticField(DGCInternal.class, "sInstance", null);
            ReflectionHelpers.setStaticField(AdModelImpl.class, "instance", null);
            DGC.initialize(activity, new DGCSettings(), new DGCDelegate() {});
            int views = start;
            ImageView picture = waitFor(() -> adViews().size() == views ? image(adViews().get(views - 1)) : null);
            // the block's number, counted from this test's first start
            shown.add(((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() / 10 - shows);
            // and keeps the block of the next start, with its picture
            String next = 10 * (shows + start + 1) + "x10/3366CC";
            waitFor(() -> views == 3 || cached(next));
        }
        assertEquals(Arrays.asList(1, 2, 3), shown);
    }

    // ---------------------------------------------------------------- helpers

    /** Whether the picture is in the app's picture cache, written whole (up to the PNG's end chunk). */
    private boolean cached(String image) throws Exception {
        File file = new File(AdModelImpl.AD_CACHE_DIR + URLEncoder.encode(server.url() + "/ad/images/" + image + ".png", "UTF-8"));
        byte[] png = file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
        return png.length > 12 && new String(png, png.length - 8, 4, StandardCharsets.US_ASCII).equals("IEND");
    }

    private static int requests(String prefix) {
        int n = 0;
        for (String r : AdServer.requests) {
            if (r.startsWith(prefix)) n++;
        }
        return n;
    }

    /** The views that the app has added to windows of its own. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The ad overlays (their containers carry the overlay id). */
    private static List<View> adViews() {
        List<View> found = new ArrayList<>();
        for (View v : windows()) {
            if (v.getId() == 0x1111111) found.add(v);
        }
        return found;
    }

    private static ImageView image(View container) {
        return (ImageView) ((ViewGroup) container).getChildAt(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (true or non-null), while the app's threads work. */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
