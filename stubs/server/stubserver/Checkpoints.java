package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the SDK's checkpoint (paid level) routes on its API server: GET checkpoint, all of
 * them or the one named by cp_id, as the player whose session signed the request has them (none
 * complete without a session), and GET checkpoint_group. Its state is the levels and groups below,
 * the levels that are complete for each player and the requirements that are paid; tests may
 * change them.
 */
public class Checkpoints {
    /** Level id to {name, desc, price, requirement id, group id or null}. */
    public static final Map<String, String[]> levels = new LinkedHashMap<>();
    /** Group id to its description. */
    public static final Map<String, String> groups = new LinkedHashMap<>();
    /** Player id to the levels complete for it. */
    public static final Map<String, Set<String>> complete = new HashMap<>();
    public static final Set<String> paid = new HashSet<>();

    static void register(StubServer server) {
        levels.clear();
        groups.clear();
        complete.clear();
        paid.clear();
        levels.put("level5", new String[] {"Level 5", "Unlock level 5", "2", "level5_key", "world2"});
        levels.put("level6", new String[] {"Level 6", "Unlock level 6", "2", "level6_key", "world2"});
        levels.put("level7", new String[] {"Level 7", "Unlock level 7", "3", "level7_key", null});
        levels.put("level8", new String[] {"Level 8", "Unlock level 8", "3", "level8_key", null});
        levels.put("level9", new String[] {"Level 9", "Unlock level 9", "4", "level9_key", null});
        groups.put("world2", "Unlock all of world 2 for 3 yuan");
        server.http.createContext("/checkpoint", x -> checkpoint(server, x));
        server.http.createContext("/checkpoint_group", Checkpoints::group);
    }

    /** Marks the level complete for the player. */
    static synchronized void markComplete(String player, String level) {
        complete.computeIfAbsent(player, k -> new HashSet<>()).add(level);
    }

    private static synchronized void checkpoint(StubServer server, HttpExchange x) throws IOException {
        Map<String, String> q = SdkApi.decode(x.getRequestURI().getRawQuery());
        Map<String, String> oauth = x.getRequestHeaders().containsKey("Authorization") ? server.sdk.check(x, q)
                : Collections.<String, String>emptyMap();
        if (oauth == null) {
            return;
        }
        Set<String> done = complete.getOrDefault(server.sdk.playerOf(oauth.get("oauth_token")),
                Collections.emptySet());
        String id = q.get("cp_id");
        if (id != null && !levels.containsKey(id)) {
            SdkApi.error(x, 404, 404, "no such checkpoint");
            return;
        }
        StringBuilder list = new StringBuilder();
        for (Map.Entry<String, String[]> e : levels.entrySet()) {
            if (id == null || id.equals(e.getKey())) {
                String[] l = e.getValue();
                list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(SdkAccounts.quote(e.getKey()))
                        .append(",\"name\":").append(SdkAccounts.quote(l[0]))
                        .append(",\"desc\":").append(SdkAccounts.quote(l[1])).append(",\"price\":").append(l[2])
                        .append(",\"actions1\":{\"id\":").append(SdkAccounts.quote(l[3]))
                        .append(",\"purchased\":").append(paid.contains(l[3])).append("}")
                        .append(",\"complete\":").append(done.contains(e.getKey()) ? 1 : 0)
                        .append(",\"group_id\":").append(SdkAccounts.quote(l[4])).append("}");
            }
        }
        StubServer.send(x, 200, "{\"result\":[" + list + "]}");
    }

    private static synchronized void group(HttpExchange x) throws IOException {
        StringBuilder list = new StringBuilder();
        for (Map.Entry<String, String> e : groups.entrySet()) {
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(SdkAccounts.quote(e.getKey()))
                    .append(",\"desc\":").append(SdkAccounts.quote(e.getValue())).append("}");
        }
        StubServer.send(x, 200, "{\"result\":[" + list + "]}");
    }
}
