package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK's API and OAuth servers (one host serves all of their paths): the domain
 * list, OAuth 1.0 token issue with HMAC-SHA1 checks, and account/verify_credentials. Answers use
 * the SDK's envelope {"result": ...}; errors are {"error":{"code":..,"message":..}} with the HTTP
 * status 401 (bad signature or token) or 404 (unknown path). State: the registered clients and
 * the tokens issued, each with its secret.
 */
public final class SdkApi {
    /** Client id to client secret. */
    public final Map<String, String> clients = Collections.synchronizedMap(new HashMap<>());
    /** Issued token to its secret. */
    private final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<>());
    /** Access token to player id. */
    private final Map<String, String> players = Collections.synchronizedMap(new HashMap<>());
    private final SecureRandom random = new SecureRandom();
    private final StubServer server;

    private SdkApi(StubServer server) {
        this.server = server;
    }

    static SdkApi register(StubServer s) {
        SdkApi api = new SdkApi(s);
        s.http.createContext("/sdk/sdk-live-domain.dat", api::domains);
        s.http.createContext("/oauth/request_token", api::requestToken);
        s.http.createContext("/oauth/authenticate", api::authenticate);
        s.http.createContext("/oauth/access_token", api::accessToken);
        s.http.createContext("/account/verify_credentials", api::verifyCredentials);
        return api;
    }

    /** The server list: every address is this server. */
    private void domains(HttpExchange ex) throws IOException {
        StubServer.send(ex, 200, SdkAccounts.domains(server.url()));
    }

    private void requestToken(HttpExchange ex) throws IOException {
        Map<String, String> oauth = check(ex, null);
        if (oauth == null) {
            return;
        }
        StubServer.send(ex, 200, issue());
    }

    /** A login of a known request token, as the account that SdkAccounts finds for it. */
    private void authenticate(HttpExchange ex) throws IOException {
        Map<String, String> form = decode(new String(StubServer.body(ex), StandardCharsets.UTF_8));
        String token = form.get("oauth_token");
        if (token == null || !tokens.containsKey(token)) {
            error(ex, 401, 401, "unknown request token");
            return;
        }
        String player = server.accounts.login(form);
        if (player == null) {
            error(ex, 401, 1001, "wrong account or password");
            return;
        }
        players.put(token, player);
        StubServer.send(ex, 200, "oauth_token=" + token + "&oauth_verifier=ok");
    }

    private void accessToken(HttpExchange ex) throws IOException {
        Map<String, String> oauth = check(ex, null);
        if (oauth == null) {
            return;
        }
        String player = players.remove(oauth.get("oauth_token"));
        if (player == null) {
            error(ex, 401, 401, "request token not authorized");
            return;
        }
        tokens.remove(oauth.get("oauth_token"));
        String answer = issue();
        players.put(decode(answer).get("oauth_token"), player);
        StubServer.send(ex, 200, answer);
    }

    private void verifyCredentials(HttpExchange ex) throws IOException {
        Map<String, String> oauth = check(ex, decode(ex.getRequestURI().getRawQuery()));
        if (oauth == null) {
            return;
        }
        StubServer.send(ex, 200, "{\"result\":" + server.accounts.loginResult(players.get(oauth.get("oauth_token")),
                oauth.get("oauth_consumer_key")) + "}");
    }

    /** An access token (with its secret) of the player, as a finished login leaves it. */
    public String[] grant(String playerId) {
        Map<String, String> answer = decode(issue());
        players.put(answer.get("oauth_token"), playerId);
        return new String[] {answer.get("oauth_token"), answer.get("oauth_token_secret")};
    }

    /** The player of an access token. */
    String playerOf(String token) {
        return players.get(token);
    }

    private String issue() {
        String token = Long.toHexString(random.nextLong());
        String secret = Long.toHexString(random.nextLong());
        tokens.put(token, secret);
        return "oauth_token=" + token + "&oauth_token_secret=" + secret;
    }

    /**
     * Checks the request's OAuth header: a known client, a known token when one is named, and the
     * HMAC-SHA1 signature over the oauth parameters and the given request parameters (given none,
     * over the address with its query). Answers 401 and returns null when it fails.
     */
    Map<String, String> check(HttpExchange ex, Map<String, String> params) throws IOException {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        Map<String, String> oauth = new HashMap<>();
        if (header != null && header.startsWith("OAuth ")) {
            for (String part : header.substring(6).split(",\\s*")) {
                int eq = part.indexOf('=');
                if (eq > 0) {
                    oauth.put(dec(part.substring(0, eq)), dec(part.substring(eq + 1).replace("\"", "")));
                }
            }
        }
        String clientSecret = clients.get(oauth.get("oauth_consumer_key"));
        String token = oauth.get("oauth_token");
        String tokenSecret = token == null ? "" : tokens.get(token);
        String signature = oauth.remove("oauth_signature");
        if (clientSecret == null || tokenSecret == null || signature == null) {
            error(ex, 401, 401, "unknown client or token");
            return null;
        }
        Map<String, String> signed = new HashMap<>(oauth);
        if (params != null) {
            signed.putAll(params);
        }
        String query = ex.getRequestURI().getRawQuery();
        String url = server.url() + ex.getRequestURI().getPath() + (params == null && query != null ? "?" + query : "");
        if (!signature.equals(sign(ex.getRequestMethod(), url, signed, clientSecret, tokenSecret))) {
            error(ex, 401, 401, "bad signature");
            return null;
        }
        return oauth;
    }

    static String sign(String method, String url, Map<String, String> params, String consumerSecret,
            String tokenSecret) {
        List<String> pairs = new ArrayList<>();
        params.forEach((k, v) -> pairs.add(enc(k) + "=" + enc(v)));
        Collections.sort(pairs);
        String base = method.toUpperCase() + "&" + enc(url) + "&" + enc(String.join("&", pairs));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((enc(consumerSecret) + "&" + enc(tokenSecret))
                    .getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void error(HttpExchange ex, int status, int code, String message) throws IOException {
        StubServer.send(ex, status, "{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\"}}");
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8).replace("+", "%20")
                .replace("*", "%2A").replace("%7E", "~");
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** The query's parameters and, for a form post, the body's. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = decode(ex.getRequestURI().getRawQuery());
        map.putAll(decode(new String(StubServer.body(ex), StandardCharsets.UTF_8)));
        return map;
    }

    static Map<String, String> decode(String form) {
        Map<String, String> map = new HashMap<>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(dec(pair.substring(0, eq)), dec(pair.substring(eq + 1)));
                }
            }
        }
        return map;
    }
}
