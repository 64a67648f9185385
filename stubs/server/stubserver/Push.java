package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game's push servers and its game-network registration. Push: the locate
 * service names this server for every service; authorize gives tokens (to any device credential,
 * and to registered game-network accounts); endpoints keep each user's push registration id;
 * messages are kept for users with an endpoint and deleted by their sender or recipient.
 * Registration: the GenericXPlayer call creates game-network accounts.
 */
class Push {
    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> endpoints = new HashMap<>();
    private final Map<String, String[]> messages = new HashMap<>();
    private int sent;

    static void register(StubServer s) {
        Push push = new Push();
        s.http.createContext("/locate", e -> StubServer.send(e, 200, s.url().substring("http://".length())));
        s.http.createContext("/authorize", push::authorize);
        s.http.createContext("/transports/c2dm/endpoints/", push::endpoint);
        s.http.createContext("/messages/c2dm/", push::message);
        s.http.createContext("/ope/GenericXPlayer_v1.php", push::registerAccount);
    }

    private synchronized void authorize(HttpExchange e) throws IOException {
        Map<String, String> q = form(e.getRequestURI().getRawQuery());
        String user = q.getOrDefault("username", ""), type = q.get("credential_type");
        boolean known = "android".equals(type) ? !user.isEmpty()
                : "gllive".equals(type) && user.length() > 0 && q.get("password").equals(accounts.get(user));
        if (!known) {
            StubServer.send(e, 401, "");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, type + ":" + user);
        StubServer.send(e, 200, token + "\n");
    }

    private synchronized void endpoint(HttpExchange e) throws IOException {
        String user = tokens.get(form(new String(StubServer.body(e), StandardCharsets.UTF_8)).get("access_token"));
        if (user == null) {
            StubServer.send(e, 401, "");
            return;
        }
        endpoints.put(user, e.getRequestURI().getPath().substring("/transports/c2dm/endpoints/".length()));
        StubServer.send(e, 200, "");
    }

    /** POST /messages/c2dm/<user> sends a message; POST /messages/c2dm/me/<id> deletes one. */
    private synchronized void message(HttpExchange e) throws IOException {
        Map<String, String> f = form(new String(StubServer.body(e), StandardCharsets.UTF_8));
        String user = tokens.get(f.get("access_token"));
        String path = e.getRequestURI().getPath().substring("/messages/c2dm/".length());
        if (user == null) {
            StubServer.send(e, 401, "");
        } else if (path.startsWith("me/")) {
            String[] message = messages.get(path.substring(3));
            boolean mine = message != null && (user.equals(message[0]) || user.equals(message[1]));
            if (mine) {
                messages.remove(path.substring(3));
            }
            StubServer.send(e, mine ? 200 : 404, "");
        } else if (!endpoints.containsKey(path)) {
            StubServer.send(e, 404, "");
        } else {
            String id = String.valueOf(++sent);
            messages.put(id, new String[] {user, path, f.get("body")});
            StubServer.send(e, 200, "{\n  \"id\": \"" + id + "\"\n}");
        }
    }

    /** The b parameter packs "key|value|..." in 6-bit symbols, low bits first. */
    private synchronized void registerAccount(HttpExchange e) throws IOException {
        String blob = form(e.getRequestURI().getRawQuery()).getOrDefault("b", "");
        StringBuilder text = new StringBuilder();
        int bits = 0, count = 0;
        for (char c : blob.toCharArray()) {
            int v = c >= 'a' && c <= 'z' ? c - 'a' : c >= 'A' && c <= 'Z' ? c - 'A' + 26
                    : c >= '0' && c <= '9' ? c - '0' + 52 : c == '_' ? 62 : 63;
            bits |= v << count;
            count += 6;
            if (count >= 8) {
                text.append((char) (bits & 0xFF));
                bits >>= 8;
                count -= 8;
            }
        }
        String[] fields = text.toString().split("\\|");
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        String user = params.getOrDefault("u", ""), password = params.getOrDefault("p", "");
        String answer = user.isEmpty() ? "r|x|46" : password.isEmpty() ? "r|x|49"
                : accounts.containsKey(user) ? "r|x|48" : "r|s";
        if (answer.equals("r|s")) {
            accounts.put(user, password);
        }
        StubServer.send(e, 200, answer);
    }

    private static Map<String, String> form(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
