package com.talvetro.gamecenter.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.solsatra.android.ANMP.GloftA6HP.AppHost;
import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.DGCSettings;
import com.talvetro.gamecenter.LiteScore;
import com.talvetro.gamecenter.PlayerList;
import com.talvetro.gamecenter.SinaPlayerList;
import com.talvetro.gamecenter.checkpoint.CheckpointManager;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.service.SkynetDatabase;
import com.talvetro.gamecenter.service.SkynetService;
import com.talvetro.gamecenter.ui.LoginDialog;
import com.talvetro.gc.offline.OfflineDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Scores, achievements, social calls, SNS posts and sign-in, game documents and an offer's
 * checkpoint through DGC, against the stand-in server. The SDK is one instance for the whole class: the first case starts it and sees
 * the login, the others run logged in.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameCenterTest {
    /** The device's account, the first that the stand-in server makes. */
    private static final String PLAYER = "10001";
    private static StubServer server;
    private static final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out, heard " + heard, condition.getAsBoolean());
    }

    private static Float score(String player) {
        return server.gameCenter.scores.getOrDefault("1", new HashMap<>()).get(player);
    }

    /**
     * The stand-in servers, once, and Wi-Fi for this test's app and for the SDK's, which keeps the
     * app of the first test.
     */
    @Before
    public void connect() throws Exception {
        if (server == null) {
            server = AppHost.prepare(true);
            // and a leaderboard of lap times, where the lowest is best
            server.gameCenter.offlineConfig = "{\"version\":1,\"leaderboards\":[{\"identifier\":\"score\",\"name\":\"Score\","
                    + "\"key\":\"1\",\"sort_order\":0},{\"identifier\":\"lap\",\"name\":\"Lap\",\"key\":\"2\",\"sort_order\":1}],"
                    + "\"achievements\":[{\"identifier\":\"first_win\",\"name\":\"First win\"}]}";
        }
        for (Context context : new Context[] {RuntimeEnvironment.getApplication(), DGCInternal.getInstance().getAppContext()}) {
            if (context != null) {
                AppHost.wifi(context);
            }
        }
    }

    @Test
    public void a_scoreAndMessageOfBeforeTheLoginGoUpAfterIt() throws Exception {
        // the player of this device logged in on an earlier run
        OfflineDB.getInstance(RuntimeEnvironment.getApplication()).saveLastLogin(PLAYER, "Player1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DGC.initialize(activity, new DGCSettings(), new DGCDelegate() {
            @Override
            public void onUserLoggedIn() {
                heard.add("login");
            }

            @Override
            public void onSinaStatusUpdated() {
                heard.add("sina status");
            }

            @Override
            public void onGamePropertySetFinish(boolean success) {
                heard.add("properties set " + success);
            }

            @Override
            public void onGamePropertyFetched(HashMap<String, String> properties) {
                heard.add("properties " + new java.util.TreeMap<>(properties));
            }
        });
        DGC.reportScore(120, "score");
        DGC.postMessage("hello", new DGC.postMessageCallback() {
            public void onMessagePost() {
                heard.add("posted");
            }

            public void onFailed(String message) {
                heard.add(message);
            }
        });
        DGC.setGameProperty(new HashMap<>(Collections.singletonMap("car", "blue")));
        DGC.traceCurrentTimeGameData(new HashMap<>(Collections.singletonMap("lap_time", "70.2")));
        assertFalse(DGC.isPlayerAuthenticated());
        assertEquals(null, score(PLAYER));

        waitFor(() -> heard.contains("posted") && score(PLAYER) != null);
        assertTrue(heard.contains("login"));
        assertEquals(PLAYER, DGC.getCurrentPlayer().id);
        assertEquals(120f, score(PLAYER), 0f);
        assertEquals(Arrays.asList(PLAYER + ": hello"), server.gameCenter.messages);
        // the game's data kept before the login
        waitFor(() -> server.gameCenter.properties.containsKey(PLAYER) && server.gameCenter.traces.containsKey(PLAYER));
        assertEquals("blue", server.gameCenter.properties.get(PLAYER).get("car"));
        assertEquals("70.2", server.gameCenter.traces.get(PLAYER).get(0).get("lap_time"));
        // the game's leaderboards and achievements as the server has them
        waitFor(() -> DGCInternal.getInstance().getLong("key_post_config") > 0);
    }

    @Test
    public void b_leaderboardRanksPlayersByScore() throws Exception {
        server.gameCenter.scores.get("1").put("fast", 500f);
        server.gameCenter.scores.get("1").put("slow", 100f);
        DGC.reportScore(300f, "score", true);
        waitFor(() -> score(PLAYER) == 300f);

        final List<LiteScore> scores = new ArrayList<>();
        DGC.GetPlayerScoreCallback callback = new DGC.GetPlayerScoreCallback() {
            public void onScoreFetched(LiteScore score) {
                scores.add(score);
            }

            public void onScoreFetchFail(String message) {
                heard.add(message);
            }
        };
        DGC.getCurrentPlayerScore("score", DGC.LEADERBOARD_TYPE_GLOBAL, callback);
        waitFor(() -> scores.size() == 1);
        DGC.getCurrentPlayerScore("score", DGC.LEADERBOARD_TYPE_FRIEND, callback);
        waitFor(() -> scores.size() == 2);
        assertEquals(300f, scores.get(0).score, 0f);
        assertEquals(2, scores.get(0).rank);
        assertEquals(1, scores.get(1).rank);

        final List<Object> sampling = new ArrayList<>();
        DGC.getScoreSampling(new DGC.OnScoreSamplingListener() {
            public void onSuccess(HashMap<String, Object> data) {
                sampling.add(data.get("1").toString());
            }

            public void onFailed() {
            }
        });
        waitFor(() -> !sampling.isEmpty());
        assertEquals("[500,300,100]", sampling.get(0).toString().replace(".0", ""));
    }

    @Test
    public void c_achievementUnlocksAtFullProgress() throws Exception {
        String unlocked = DGCInternal.getInstance().getString("UNLOCK_ACHIVEMENT_SUC");
        DGC.updateAchievement(0.5f, "first_win");
        waitFor(() -> server.gameCenter.achievements.get(PLAYER) != null);
        assertEquals(0.5f, server.gameCenter.achievements.get(PLAYER).get("first_win"), 0f);
        assertFalse(unlocked.equals(ShadowToast.getTextOfLatestToast()));

        DGC.updateAchievement(1f, "first_win");
        waitFor(() -> unlocked.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1f, server.gameCenter.achievements.get(PLAYER).get("first_win"), 0f);

        // once unlocked, the server refuses it again and the SDK says nothing
        int toasts = ShadowToast.shownToastCount();
        DGC.updateAchievement(1f, "first_win");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void d_friendsFollowersAndProfile() throws Exception {
        server.gameCenter.friends.put("alice", new LinkedHashSet<>(Arrays.asList(PLAYER)));
        server.gameCenter.friends.put("bob", new LinkedHashSet<>(Arrays.asList(PLAYER)));
        Player alice = new Player();
        alice.id = "alice";
        int friends = DGC.getCurrentPlayer().totalFriends;
        DGC.addFriend(alice, new DGC.addFriendCallback() {
            public void onFriendAdded() {
                heard.add("friend added");
            }

            public void onFailed(String message) {
                heard.add("add failed");
            }
        });
        waitFor(() -> heard.contains("friend added"));
        assertEquals(friends + 1, DGC.getCurrentPlayer().totalFriends);
        DGC.addFriend(alice, new DGC.addFriendCallback() {
            public void onFriendAdded() {
            }

            public void onFailed(String message) {
                heard.add("add failed");
            }
        });
        waitFor(() -> heard.contains("add failed"));

        final List<String> lists = Collections.synchronizedList(new ArrayList<String>());
        DGC.getFriends(null, 1, new DGC.getFriendsCallback() {
            public void onFriendsGot(PlayerList players) {
                lists.add("friends " + ids(players));
            }

            public void onFailed(String message) {
            }
        });
        DGC.getFollowers(null, 1, new DGC.getFollowersCallback() {
            public void onFollowersGot(PlayerList players) {
                lists.add("followers " + ids(players));
            }

            public void onFailed(String message) {
            }
        });
        DGC.getBilateral(null, 1, new DGC.getBilateralCallback() {
            public void onBilateralGot(PlayerList players) {
                lists.add("bilateral " + ids(players));
            }

            public void onFailed(String message) {
            }
        });
        waitFor(() -> lists.size() == 3);
        assertTrue(lists.containsAll(Arrays.asList("friends [alice]", "followers [alice, bob]", "bilateral [alice]")));

        Date birthday = new Date(946684800000L);
        DGC.updateUserInfo("Racer", 1, birthday, "vroom", new DGC.updateUserInfoCallback() {
            public void onUserInfoUpdated() {
                heard.add("updated");
            }

            public void onFailed(String message) {
            }
        });
        waitFor(() -> heard.contains("updated"));
        Player me = DGC.getCurrentPlayer();
        assertEquals("Racer", me.nickname);
        assertEquals(1, me.gender);
        assertEquals(birthday, me.birthday);
        assertEquals("vroom", me.message);
        assertEquals("946684800", server.gameCenter.profiles.get(PLAYER).get("birthdate"));
    }

    private static List<String> ids(List<Player> players) {
        List<String> ids = new ArrayList<>();
        for (Player p : players) {
            ids.add(p.id);
        }
        return ids;
    }

    @Test
    public void e_gameDocumentComesBackByteForByte() throws Exception {
        final byte[] document = new byte[3000];
        for (int i = 0; i < document.length; i++) {
            document[i] = (byte) (i * 7);
        }
        final List<Object> results = Collections.synchronizedList(new ArrayList<>());
        DGC.storeGameDocument("save1", document, (success, message) -> results.add(success));
        waitFor(() -> results.size() == 1);
        assertEquals(true, results.get(0));
        DGC.downloadGameDocument("save1", (success, data) -> results.add(data));
        DGC.downloadGameDocument("none", (success, data) -> results.add(success));
        waitFor(() -> results.size() == 3);
        assertTrue(results.contains(false));
        assertArrayEquals(document, (byte[]) (results.get(1) instanceof byte[] ? results.get(1) : results.get(2)));
    }

    @Test
    public void f_snsStatusPostsAndUnbind() throws Exception {
        DGC.updateSinaStatus("on the podium");
        waitFor(() -> heard.contains("sina status"));
        DGCInternal.getInstance().putString2("sina_token_info", "token");
        DGC.postSnsMessage(DGC.TYPE_SNS_SINA, "new record", new byte[] {1, 2, 3}, new String[] {"track"},
                new String[] {"harbour"});
        waitFor(() -> server.gameCenter.snsPosts.get(PLAYER).get("1").size() == 2);
        assertEquals(Arrays.asList("on the podium", "new record"), server.gameCenter.snsPosts.get(PLAYER).get("1"));

        final List<String> followers = new ArrayList<>();
        DGC.getSinaFollowers(1, new DGC.FollowCallback() {
            public void onFollowersGot(SinaPlayerList players) {
                followers.addAll(ids(players));
            }

            public void onFailed(String info) {
            }
        });
        waitFor(() -> !followers.isEmpty());
        assertEquals(Arrays.asList("alice"), followers);

        DGC.unbindSNS(DGC.TYPE_SNS_SINA, new DGC.UnBindSNSCallback() {
            public void onunBindSuccess() {
                heard.add("unbound");
            }

            public void onunBindFailed() {
            }
        });
        waitFor(() -> heard.contains("unbound"));
        assertFalse(DGC.isBinded(DGC.TYPE_SNS_SINA));

        // switching the account shows the SNS login; leaving it is a failed switch
        DGC.switchSnsAccount(DGC.TYPE_SNS_SINA, new DGC.OnSwitchSnsAccountListener() {
            public void onSwitchSnsAccountSuccess() {
                heard.add("switched");
            }

            public void onSwitchSnsAccountFailed() {
                heard.add("not switched");
            }
        });
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().cancel();
        waitFor(() -> heard.contains("not switched"));
    }

    @Test
    public void g_gamePropertiesAndTracedData() throws Exception {
        server.gameCenter.properties.put(PLAYER, new HashMap<>(Collections.singletonMap("laps", "3")));
        DGC.setGameProperty(new HashMap<>(Collections.singletonMap("car", "red")));
        waitFor(() -> heard.contains("properties set true"));
        assertEquals("red", server.gameCenter.properties.get(PLAYER).get("car"));

        // the server's copy changes: the player gets it as it is now
        server.gameCenter.properties.get(PLAYER).put("car", "green");
        DGC.getGameProperty();
        waitFor(() -> heard.contains("properties {car=green, laps=3}"));

        DGC.traceCurrentTimeGameData(new HashMap<>(Collections.singletonMap("lap_time", "61.5")));
        waitFor(() -> server.gameCenter.traces.get(PLAYER).size() == 2);
        assertEquals("61.5", server.gameCenter.traces.get(PLAYER).get(1).get("lap_time"));
    }

    @Test
    public void h_aLapTimeBoardKeepsAndRanksTheLowest() throws Exception {
        server.gameCenter.scores.put("2", new HashMap<>(Collections.singletonMap("rival", 72f)));
        DGC.reportScore(75.5f, "lap", true);
        waitFor(() -> server.gameCenter.scores.get("2").containsKey(PLAYER));
        DGC.reportScore(70.5f, "lap", true);
        waitFor(() -> Float.valueOf(70.5f).equals(server.gameCenter.scores.get("2").get(PLAYER)));

        final List<LiteScore> scores = new ArrayList<>();
        DGC.getCurrentPlayerScore("lap", DGC.LEADERBOARD_TYPE_GLOBAL, new DGC.GetPlayerScoreCallback() {
            public void onScoreFetched(LiteScore score) {
                scores.add(score);
            }

            public void onScoreFetchFail(String message) {
                heard.add(message);
            }
        });
        waitFor(() -> scores.size() == 1);
        assertEquals(1, scores.get(0).rank);
    }

    @Test
    public void i_sinaWebSignInSwitchesTheAccount() throws Exception {
        final Object before = ShadowDialog.getLatestDialog();
        DGC.switchSnsAccount(DGC.TYPE_SNS_SINA, new DGC.OnSwitchSnsAccountListener() {
            public void onSwitchSnsAccountSuccess() {
                heard.add("switched");
            }

            public void onSwitchSnsAccountFailed() {
                heard.add("not switched");
            }
        });
        final WebView[] page = new WebView[1];
        waitFor(() -> ShadowDialog.getLatestDialog() != before
                && (page[0] = (WebView) ShadowDialog.getLatestDialog().findViewById(142)) != null
                && shadowOf(page[0]).getLastLoadedUrl() != null);
        AppHost.signIn(page[0], "weibo7", "pass7");
        waitFor(() -> heard.contains("switched"));
        assertTrue(DGC.isBinded(DGC.TYPE_SNS_SINA));
    }

    @Test
    public void j_aFollowerIsShownByItsAccountName() throws Exception {
        // the player of test i's Sina account, which has made no game-center request
        server.gameCenter.friends.put("10002", new LinkedHashSet<>(Arrays.asList(PLAYER)));
        final List<String> names = new ArrayList<>();
        DGC.getFollowers(null, 1, new DGC.getFollowersCallback() {
            public void onFollowersGot(PlayerList players) {
                for (Player p : players) {
                    names.add(p.nickname);
                }
            }

            public void onFailed(String message) {
                heard.add(message);
            }
        });
        waitFor(() -> !names.isEmpty());
        assertEquals(Arrays.asList("weibo7", "alice", "bob"), names);
    }

    @Test
    public void k_anInstalledOfferGameCompletesItsCheckpoint() throws Exception {
        SkynetService service = Robolectric.buildService(SkynetService.class).create().get();
        // the service has downloaded the game of an offer for level 7
        ReflectionHelpers.<Map<String, SkynetDatabase.DownloadRecord>>getField(service, "cachedItems").put("com.example.offer",
                new SkynetDatabase.DownloadRecord(3, "", "", -1, 4, 2, 0, "of1",
                        "{\"cid\":\"level7\",\"aid\":\"of1\",\"pid\":\"" + PLAYER + "\"}", 0));
        service.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offer")));
        waitFor(() -> CheckpointManager.getInstance().checkpoints.stream().anyMatch(c -> c.id.equals("level7") && c.complete));
        DGC.checkpoint("level7", new DGC.CheckpointCallback() {
            public void onCheckPointFinished(String identifier) {
                heard.add("finished " + identifier);
            }

            public void onCheckPointFailed(String identifier) {
                heard.add("failed " + identifier);
            }
        });
        waitFor(() -> heard.contains("finished level7"));
    }
}
