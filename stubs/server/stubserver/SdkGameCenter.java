package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's game-center server: scores ranked per leaderboard, achievements,
 * friends and followers, messages and profiles, the game's properties and traced data, the
 * players' game archives and their SNS posts. Every request but an archive's download is signed
 * with a player's access token, which SdkApi checks; the answers come from this state.
 */
public class SdkGameCenter {
    private static final int PAGE_SIZE = 20;

    /** Leaderboard key, then player id, then the player's best score (by the board's sort_order). */
    public final Map<String, Map<String, Float>> scores = new HashMap<>();
    /** Player id, then achievement id, then the highest percentage reported (1 = unlocked). */
    public final Map<String, Map<String, Float>> achievements = new HashMap<>();
    /** Player id, then the ids of the players that it added as friends. */
    public final Map<String, Set<String>> friends = new HashMap<>();
    /** Player id to nickname, of every player that the server has seen. */
    public final Map<String, String> nicknames = new HashMap<>();
    /** Player id, then the profile fields that it sent (gender, birthdate, message). */
    public final Map<String, Map<String, String>> profiles = new HashMap<>();
    /** The posted messages, each "player id: text". */
    public final List<String> messages = new ArrayList<>();
    /** Player id, then the game's properties for it. */
    public final Map<String, Map<String, String>> properties = new HashMap<>();
    /** Player id, then each set of traced game data that it sent. */
    public final Map<String, List<Map<String, String>>> traces = new HashMap<>();
    /** Player id, then the SNS type, then the statuses posted there. */
    public final Map<String, Map<String, List<String>>> snsPosts = new HashMap<>();
    /** The game's leaderboards (key, and sort_order: 0 highest first, 1 lowest first) and achievements. */
    public volatile String offlineConfig = "{\"version\":1,\"leaderboards\":[{\"identifier\":\"score\",\"name\":\"Score\","
            + "\"key\":\"1\",\"sort_order\":0}],\"achievements\":[{\"identifier\":\"first_win\",\"name\":\"First win\"}]}";
    /** Player id "/" keyname to the stored archive. */
    private final Map<String, byte[]> archives = new HashMap<>();
    /** Download id to player id "/" keyname. */
    private final Map<String, String> downloads = new HashMap<>();

    private final StubServer server;

    private SdkGameCenter(StubServer server) {
        this.server = server;
    }

    static SdkGameCenter register(StubServer s) {
        SdkGameCenter g = new SdkGameCenter(s);
        s.http.createContext("/config/offline", g::offlineConfig);
        s.http.createContext("/highscores/create", g::createScores);
        s.http.createContext("/highscores/show", g::showScore);
        s.http.createContext("/highscores/sampling", g::sampling);
        s.http.createContext("/playerachievements/update", g::updateAchievements);
        s.http.createContext("/friends/list", x -> g.players(x, "list"));
        s.http.createContext("/friends/followers", x -> g.players(x, "followers"));
        s.http.createContext("/friends/bilateral", x -> g.players(x, "bilateral"));
        s.http.createContext("/friends/create", g::addFriend);
        s.http.createContext("/messages/create", g::postMessage);
        s.http.createContext("/players/update", g::updateProfile);
        s.http.createContext("/players/set_gameinfo", g::setProperties);
        s.http.createContext("/players/get_gameinfo", g::getProperties);
        s.http.createContext("/players/add_gen_gameinfo", g::trace);
        s.http.createContext("/players/upload_game_archive", g::uploadArchive);
        s.http.createContext("/players/get_game_archive_url", g::archiveUrl);
        s.http.createContext("/archives/", g::download);
        s.http.createContext("/sns/update_status", g::snsStatus);
        s.http.createContext("/sns/unbind", g::snsUnbind);
        s.http.createContext("/sns/followers", g::snsFollowers);
        return g;
    }

    /** The id of the player whose access token signed the request, or null after an error answer. */
    private String player(HttpExchange x, Map<String, String> params) throws IOException {
        Map<String, String> oauth = server.sdk.check(x, params);
        String id = oauth == null ? null : server.sdk.playerOf(oauth.get("oauth_token"));
        if (oauth != null && id == null) {
            SdkApi.error(x, 401, 401, "not a player's token");
        }
        if (id != null) {
            nicknames.putIfAbsent(id, server.accounts.nickname(id));
        }
        return id;
    }

    private void offlineConfig(HttpExchange x) throws IOException {
        if (player(x, SdkApi.params(x)) != null) {
            ok(x, offlineConfig);
        }
    }

    /** A parameter that holds one value or a JSON array of them, as its values. */
    static List<String> values(String param) {
        List<String> list = new ArrayList<>();
        if (param == null) {
            return list;
        }
        String s = param.trim();
        if (s.startsWith("[") && s.endsWith("]")) {
            for (String item : s.substring(1, s.length() - 1).split(",")) {
                if (!item.trim().isEmpty()) {
                    list.add(item.trim().replaceAll("^\"|\"$", ""));
                }
            }
        } else {
            list.add(s);
        }
        return list;
    }

    private synchronized void createScores(HttpExchange x) throws IOException {
        Map<String, String> p = SdkApi.params(x);
        String id = player(x, p);
        if (id == null) {
            return;
        }
        List<String> boards = values(p.get("leaderboard_id")), points = values(p.get("score"));
        if (boards.isEmpty() || boards.size() != points.size() || boards.contains("null")) {
            SdkApi.error(x, 400, 400, "leaderboard_id and score must pair up");
            return;
        }
        for (int i = 0; i < boards.size(); i++) {
            scores.computeIfAbsent(boards.get(i), k -> new HashMap<>())
                    .merge(id, Float.parseFloat(points.get(i)), lowestFirst(boards.get(i)) ? Math::min : Math::max);
        }
        ok(x, "{}");
    }

    /** The board's players, best first: everyone (type all or area) or the player and its friends. */
    private List<String> ranking(String board, String id, String type) {
        Map<String, Float> boardScores = scores.getOrDefault(board, Collections.emptyMap());
        List<String> ids = new ArrayList<>(boardScores.keySet());
        if ("friend".equals(type)) {
            Set<String> circle = new LinkedHashSet<>(friends.getOrDefault(id, Collections.emptySet()));
            circle.add(id);
            ids.retainAll(circle);
        }
        int order = lowestFirst(board) ? -1 : 1;
        ids.sort((a, b) -> order * Float.compare(boardScores.get(b), boardScores.get(a)));
        return ids;
    }

    /** Whether the board ranks its lowest score first: its sort_order in the game's config is 1. */
    private boolean lowestFirst(String board) {
        try {
            JSONArray boards = new JSONObject(offlineConfig).getJSONArray("leaderboards");
            for (int i = 0; i < boards.length(); i++) {
                if (boards.getJSONObject(i).optString("key").equals(board)) {
                    return boards.getJSONObject(i).optInt("sort_order") == 1;
                }
            }
        } catch (JSONException e) {
            // no leaderboards in the config: highest first
        }
        return false;
    }

    private synchronized void showScore(HttpExchange x) throws IOException {
        Map<String, String> p = SdkApi.params(x);
        String id = player(x, p);
        if (id == null) {
            return;
        }
        String board = p.get("leaderboard_id");
        List<String> ranking = ranking(board, id, p.get("type"));
        if (!ranking.contains(id)) {
            SdkApi.error(x, 404, 404, "no score on this leaderboard");
            return;
        }
        ok(x, "{\"score\":" + scores.get(board).get(id) + ",\"rank\":" + (ranking.indexOf(id) + 1)
                + ",\"player\":" + player(id) + "}");
    }

    /** Each leaderboard's scores, best first. */
    private synchronized void sampling(HttpExchange x) throws IOException {
        if (player(x, SdkApi.params(x)) == null) {
            return;
        }
        StringBuilder sb = new StringBuilder("{");
        for (String board : scores.keySet()) {
            List<String> points = new ArrayList<>();
            for (String id : ranking(board, null, "all")) {
                points.add(String.valueOf(scores.get(board).get(id)));
            }
            sb.append(sb.length() > 1 ? "," : "").append(SdkAccounts.quote(board)).append(":")
                    .append(points);
        }
        ok(x, sb.append("}").toString());
    }

    /**
     * Keeps each achievement's highest percentage; 1 unlocks it. An update of achievements that
     * were all unlocked before is refused with the message has_got_before.
     */
    private synchronized void updateAchievements(HttpExchange x) throws IOException {
        Map<String, String> p = SdkApi.params(x);
        String id = player(x, p);
        if (id == null) {
            return;
        }
        List<String> ids = values(p.get("achievement_id")), percentages = values(p.get("percentage"));
        if (ids.isEmpty() || ids.size() != percentages.size()) {
            SdkApi.error(x, 400, 400, "achievement_id and percentage must pair up");
            return;
        }
        Map<String, Float> own = achievements.computeIfAbsent(id, k -> new HashMap<>());
        boolean allUnlocked = true;
        for (String a : ids) {
            allUnlocked &= own.getOrDefault(a, 0f) >= 1f;
        }
        if (allUnlocked) {
            SdkApi.error(x, 409, 409, "has_got_before");
            return;
        }
        for (int i = 0; i < ids.size(); i++) {
            own.merge(ids.get(i), Math.min(1f, Float.parseFloat(percentages.get(i))), Math::max);
        }
        ok(x, "{}");
    }

    /** A page (from 1) of the friends of a player (the signing one when none is named). */
    private synchronized void players(HttpExchange x, String kind) throws IOException {
        Map<String, String> p = SdkApi.params(x);
        String id = player(x, p);
        if (id == null) {
            return;
        }
        String of = p.get("player_id") == null || p.get("player_id").isEmpty() ? id : p.get("player_id");
        List<String> ids = related(of, kind);
        int page = p.get("page") == null ? 1 : Math.max(1, Integer.parseInt(p.get("page")));
        List<String> json = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(ids.size(), page * PAGE_SIZE); i++) {
            json.add(player(ids.get(i)));
        }
        ok(x, json.toString());
    }

    /** The players whom of added (list), who added of (followers), or both (bilateral), by id. */
    private List<String> related(String of, String kind) {
        Set<String> following = friends.getOrDefault(of, Collections.emptySet());
        List<String> ids = new ArrayList<>();
        if (kind.equals("list")) {
            ids.addAll(following);
        } else {
            for (Map.Entry<String, Set<String>> e : friends.entrySet()) {
                if (e.getValue().contains(of) && (kind.equals("followers") || following.contains(e.getKey()))) {
                    ids.add(e.getKey());
                }
            }
        }
        Collections.sort(ids);
        return ids;
    }

    private synchronized void addFriend(HttpExchange x) throws IOException {
        Map<String, String> p = SdkApi.params(x);
        String id = player(x, p);
        if (id == null) {
            return;
        }
        String friend = p.get("friend_id");
        if (friend == null || friend.isEmpty() || friend.equals(id)) {
            SdkApi.error(x, 400, 400, "no friend to add");
            return;
        }
        if (!friends.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(friend)) {
            SdkApi.error(x, 409, 409, "already a friend");
            return;
        }
        ok(x, "{}");
    }

    private synchronized void postMessage(HttpExchange x) throws IOException {
        Map<String, String> p = SdkApi.params(x);
        String id = player(x, p);
        if (id == null) {
            return;
        }
        String text = p.get("message");
        if (text == null || text.isEmpty()) {
            SdkApi.error(x, 400, 400, "empty message");
            return;
        }
        messages.add(id + ": " + text);
        ok(x, "{}");
    }

    private synchronized void updateProfile(HttpExchange x) throws IOException {
        Map<String, String> p = SdkApi.params(x);
        String id = player(x, p);
        if (id == null) {
            return;
        }
        try {
            for (String key : new String[] {"gender", "birthdate"}) {
                if (p.containsKey(key)) {
                    Long.parseLong(p.get(key));
                }
            }
        } catch (NumberFormatException e) {
            SdkApi.error(x, 400, 400, "gender and birthdate are numbers");
            return;
        }
        Map<String, String> profile = profiles.computeIfAbsent(id, k -> new HashMap<>());
        for (String key : new String[] {"gender", "birthdate", "message"}) {
            if (p.containsKey(key)) {
                profile.put(key, p.get(key));
            }
        }
        if (p.containsKey("nickname")) {
            nicknames.put(id, p.get("nickname"));
        }
        ok(x, player(id));
    }

    /** Merges the properties into those of the signing player. */
    private synchronized void setProperties(HttpExchange x) throws IOException {
        Map<String, String> p = SdkApi.params(x);
        String id = player(x, p);
        if (id == null) {
            return;
        }
        Map<String, String> own = properties.computeIfAbsent(id, k -> new HashMap<>());
        own.putAll(p);
        own.remove("player_id");
        ok(x, "{}");
    }

    private synchronized void getProperties(HttpExchange x) throws IOException {
        String id = player(x, SdkApi.params(x));
        if (id == null) {
            return;
        }
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : properties.getOrDefault(id, Collections.emptyMap()).entrySet()) {
            sb.append(sb.length() > 1 ? "," : "").append(SdkAccounts.quote(e.getKey())).append(":")
                    .append(SdkAccounts.quote(e.getValue()));
        }
        ok(x, sb.append("}").toString());
    }

    private synchronized void trace(HttpExchange x) throws IOException {
        Map<String, String> p = SdkApi.params(x);
        String id = player(x, p);
        if (id == null) {
            return;
        }
        traces.computeIfAbsent(id, k -> new ArrayList<>()).add(new LinkedHashMap<>(p));
        ok(x, "{}");
    }

    /** The body is the archive; the key name is in the query, which the signature does not cover. */
    private synchronized void uploadArchive(HttpExchange x) throws IOException {
        String id = player(x, Collections.emptyMap());
        if (id == null) {
            return;
        }
        String name = SdkApi.decode(x.getRequestURI().getRawQuery()).get("keyname");
        if (name == null || name.isEmpty()) {
            SdkApi.error(x, 400, 400, "no keyname");
            return;
        }
        archives.put(id + "/" + name, StubServer.body(x));
        ok(x, "{}");
    }

    private synchronized void archiveUrl(HttpExchange x) throws IOException {
        Map<String, String> p = SdkApi.params(x);
        String id = player(x, p);
        if (id == null) {
            return;
        }
        String key = id + "/" + p.get("keyname");
        if (!archives.containsKey(key)) {
            SdkApi.error(x, 404, 404, "no such archive");
            return;
        }
        String download = UUID.randomUUID().toString();
        downloads.put(download, key);
        ok(x, "{\"url\":" + SdkAccounts.quote(server.url() + "/archives/" + download) + "}");
    }

    private synchronized void download(HttpExchange x) throws IOException {
        String key = downloads.get(x.getRequestURI().getPath().substring("/archives/".length()));
        if (key == null) {
            StubServer.send(x, 404, "");
        } else {
            StubServer.send(x, 200, archives.get(key));
        }
    }

    /** A status posted to the SNS account of the type (1 Sina, 2 Renren, 4 QQ). */
    private synchronized void snsStatus(HttpExchange x) throws IOException {
        boolean form = String.valueOf(x.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form");
        Map<String, String> p = form ? SdkApi.params(x) : SdkApi.decode(x.getRequestURI().getRawQuery());
        String id = player(x, form ? p : Collections.emptyMap());
        if (id == null) {
            return;
        }
        String status = p.get("status");
        if (status == null || status.isEmpty()) {
            SdkApi.error(x, 400, 400, "empty status");
            return;
        }
        snsPosts.computeIfAbsent(id, k -> new HashMap<>())
                .computeIfAbsent(p.getOrDefault("type", "1"), k -> new ArrayList<>()).add(status);
        ok(x, "{}");
    }

    /** Forgets the player's posts to the SNS account of the type, which no longer is bound. */
    private synchronized void snsUnbind(HttpExchange x) throws IOException {
        Map<String, String> p = SdkApi.params(x);
        String id = player(x, p);
        if (id == null) {
            return;
        }
        if (!Arrays.asList("1", "2", "4").contains(p.get("type"))) {
            SdkApi.error(x, 400, 400, "unknown SNS type");
            return;
        }
        snsPosts.getOrDefault(id, new HashMap<>()).remove(p.get("type"));
        ok(x, "{}");
    }

    /**
     * The SNS followers (kind followers), followees or both-way friends of the player, up to size:
     * the game-center players who follow it, whom it follows, or both.
     */
    private synchronized void snsFollowers(HttpExchange x) throws IOException {
        Map<String, String> p = SdkApi.params(x);
        String id = player(x, p);
        if (id == null) {
            return;
        }
        String kind = p.getOrDefault("kind", "");
        List<String> ids = related(id, kind.equals("followees") ? "list" : kind);
        int size = p.get("size") == null ? PAGE_SIZE : Integer.parseInt(p.get("size"));
        List<String> json = new ArrayList<>();
        for (String other : ids.subList(0, Math.min(size, ids.size()))) {
            json.add(player(other));
        }
        ok(x, json.toString());
    }

    private String player(String id) {
        Set<String> following = friends.getOrDefault(id, Collections.emptySet());
        Map<String, String> profile = profiles.getOrDefault(id, Collections.emptyMap());
        return "{\"id\":" + SdkAccounts.quote(id) + ",\"nickname\":" + SdkAccounts.quote(nicknames.getOrDefault(id, server.accounts.nickname(id)))
                + ",\"total_friends\":" + following.size() + ",\"gender\":" + profile.getOrDefault("gender", "0")
                + ",\"birthday\":" + profile.getOrDefault("birthdate", "null")
                + ",\"message\":" + SdkAccounts.quote(profile.get("message")) + "}";
    }

    private static void ok(HttpExchange x, String result) throws IOException {
        StubServer.send(x, 200, "{\"result\":" + result + "}");
    }
}
