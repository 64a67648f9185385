package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK's account server: the domain list, OAuth 1.0 sessions (each signed request
 * checked with HMAC-SHA1), device and named accounts, and the version check. Its state is the
 * accounts and tokens it has handed out, and the game's latest version.
 */
public class SdkAccounts {
    /** The one client the server knows: the game's key and secret, as the SDK's config names them. */
    public static final String CLIENT_ID = "racing-android";
    public static final String CLIENT_SECRET = "racing-android-secret";

    /** The game's latest version and the lowest one that may still run; tests may change them. */
    public static volatile String latestVersion = "1.2.8";
    public static volatile String lowestVersion = "1.0.0";

    static final class Account {
        String id, nickname, password, device;
    }

    static final class Token {
        final String secret = UUID.randomUUID().toString();
        Account account;
        boolean access;
    }

    private final String base;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();

    private SdkAccounts(String base) {
        this.base = base;
    }

    static void register(StubServer s) {
        SdkAccounts a = new SdkAccounts(s.url());
        s.http.createContext("/sdk/domain.dat", a::domains);
        s.http.createContext("/oauth/request_token", a::requestToken);
        s.http.createContext("/oauth/authenticate", a::authenticate);
        s.http.createContext("/oauth/access_token", a::accessToken);
        s.http.createContext("/account/verify_credentials", a::verifyCredentials);
        s.http.createContext("/account/register", a::register);
        s.http.createContext("/account/update_security", a::updateSecurity);
        s.http.createContext("/account/open_id", a::openId);
        s.http.createContext("/version/checkupdate", a::checkUpdate);
    }

    /** The address that the SDK's domainListUrl setting takes. */
    public static String domainListUrl(StubServer s) {
        return s.url() + "/sdk/domain.dat";
    }

    private void domains(HttpExchange x) throws IOException {
        String url = quote(base + "/");
        StubServer.send(x, 200, "{\"result\":{\"feed\":" + url + ",\"service\":" + url + ",\"secure\":" + url
                + ",\"exp\":86400}}");
    }

    private synchronized void requestToken(HttpExchange x) throws IOException {
        if (signed(x, params(x)) == null) {
            return;
        }
        String key = UUID.randomUUID().toString();
        Token token = new Token();
        tokens.put(key, token);
        StubServer.send(x, 200, "oauth_token=" + key + "&oauth_token_secret=" + token.secret
                + "&oauth_callback_confirmed=true");
    }

    /** Authorizes a request token for a device (login_type 4) or a named account (0). */
    private synchronized void authenticate(HttpExchange x) throws IOException {
        Map<String, String> p = params(x);
        Token token = tokens.get(p.get("oauth_token"));
        if (token == null || token.access) {
            error(x, 401, 401, "invalid request token");
            return;
        }
        if ("4".equals(p.get("login_type"))) {
            String device = p.get("udid");
            for (Account a : accounts.values()) {
                if (device != null && device.equals(a.device)) {
                    token.account = a;
                }
            }
            if (token.account == null) {
                token.account = add("Player" + (accounts.size() + 1), null, device);
            }
        } else if ("0".equals(p.get("login_type"))) {
            Account a = byName(p.get("login_name"));
            if (a == null || a.password == null || !a.password.equals(p.get("login_password"))) {
                error(x, 401, 1001, "wrong account or password");
                return;
            }
            token.account = a;
        } else {
            error(x, 400, 400, "unsupported login_type");
            return;
        }
        StubServer.send(x, 200, "oauth_token=" + p.get("oauth_token"));
    }

    private synchronized void accessToken(HttpExchange x) throws IOException {
        Token request = signed(x, params(x));
        if (request == null) {
            return;
        }
        if (request.access || request.account == null) {
            error(x, 401, 401, "request token not authorized");
            return;
        }
        tokens.values().remove(request);
        StubServer.send(x, 200, session(request.account));
    }

    private String session(Account account) {
        String key = UUID.randomUUID().toString();
        Token token = new Token();
        token.account = account;
        token.access = true;
        tokens.put(key, token);
        return "oauth_token=" + key + "&oauth_token_secret=" + token.secret;
    }

    private synchronized void verifyCredentials(HttpExchange x) throws IOException {
        Account a = account(x, params(x));
        if (a != null) {
            StubServer.send(x, 200, "{\"result\":" + loginResult(a) + "}");
        }
    }

    /** A new named account (or an automatic one, type 1), logged in at once. */
    private synchronized void register(HttpExchange x) throws IOException {
        Map<String, String> p = params(x);
        if (signed(x, p) == null) {
            return;
        }
        String name = p.get("nickname"), password = p.get("password");
        if (name == null || password == null || password.isEmpty()) {
            error(x, 400, 400, "nickname and password are required");
            return;
        }
        if (byName(name) != null) {
            error(x, 409, 1002, "the account exists");
            return;
        }
        Map<String, String> s = form(session(add(name, password, p.get("device_identifier"))));
        StubServer.send(x, 200, "{\"result\":{\"token_key\":" + quote(s.get("oauth_token"))
                + ",\"token_secret\":" + quote(s.get("oauth_token_secret")) + "}}");
    }

    /** A new password, and a new name when one is given; the old password must match one that is set. */
    private synchronized void updateSecurity(HttpExchange x) throws IOException {
        Map<String, String> p = params(x);
        Account a = account(x, p);
        if (a == null) {
            return;
        }
        String name = p.get("nickname"), password = p.get("new_password");
        if (a.password != null && !a.password.equals(p.get("old_password"))) {
            error(x, 403, 1001, "wrong password");
            return;
        }
        if (password == null || password.length() < 6) {
            error(x, 400, 400, "the new password is too short");
            return;
        }
        if (name != null && byName(name) != null && byName(name) != a) {
            error(x, 409, 1002, "the account exists");
            return;
        }
        if (name != null) {
            a.nickname = name;
        }
        a.password = password;
        StubServer.send(x, 200, "{\"result\":" + player(a) + "}");
    }

    private synchronized void openId(HttpExchange x) throws IOException {
        Map<String, String> p = params(x);
        Account a = account(x, p);
        if (a != null) {
            StubServer.send(x, 200, "{\"result\":{\"openid\":" + quote(p.get("app_key") + "." + a.id)
                    + ",\"sessionid\":" + quote(UUID.randomUUID().toString()) + "}}");
        }
    }

    private void checkUpdate(HttpExchange x) throws IOException {
        String version = params(x).get("internal_version");
        boolean latest = compare(version, latestVersion) >= 0;
        boolean forced = compare(version, lowestVersion) < 0;
        StubServer.send(x, 200, "{\"result\":{\"next_version\":" + quote(latestVersion) + ",\"url\":"
                + quote(base + "/download/game-" + latestVersion + ".apk") + ",\"is_latest\":" + latest
                + ",\"is_force\":" + forced + "}}");
    }

    /** Compares dotted versions by their numbers; a missing version is the lowest. */
    static int compare(String a, String b) {
        if (a == null || a.isEmpty()) {
            return -1;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private Account add(String name, String password, String device) {
        Account a = new Account();
        a.id = String.valueOf(10000 + accounts.size() + 1);
        a.nickname = name;
        a.password = password;
        a.device = device;
        accounts.put(a.id, a);
        return a;
    }

    private Account byName(String name) {
        for (Account a : accounts.values()) {
            if (a.nickname.equals(name)) {
                return a;
            }
        }
        return null;
    }

    private String player(Account a) {
        return "{\"id\":" + quote(a.id) + ",\"nickname\":" + quote(a.nickname) + ",\"has_password\":"
                + (a.password != null) + "}";
    }

    private String loginResult(Account a) {
        return "{\"player\":" + player(a) + ",\"game\":{\"id\":" + quote(CLIENT_ID) + "}}";
    }

    /** The account of the access token that signed the request, or null after an error answer. */
    private Account account(HttpExchange x, Map<String, String> params) throws IOException {
        Token token = signed(x, params);
        if (token == null) {
            return null;
        }
        if (!token.access) {
            error(x, 401, 401, "not an access token");
            return null;
        }
        return token.account;
    }

    /**
     * Checks the request's OAuth signature: the client's secret, and the token's when the header
     * names one. The base string holds the oauth_ parameters and, for token-signed requests, the
     * request's own. Returns the token (a blank one for client-only requests), or null after
     * answering 401.
     */
    private Token signed(HttpExchange x, Map<String, String> params) throws IOException {
        Map<String, String> oauth = header(x.getRequestHeaders().getFirst("Authorization"));
        String signature = oauth.remove("oauth_signature");
        Token token = oauth.containsKey("oauth_token") ? tokens.get(oauth.get("oauth_token")) : new Token();
        if (signature == null || !CLIENT_ID.equals(oauth.get("oauth_consumer_key")) || token == null) {
            error(x, 401, 401, "unknown client or token");
            return null;
        }
        Map<String, String> signedParams = new HashMap<>(oauth);
        if (oauth.containsKey("oauth_token")) {
            signedParams.putAll(params);
        }
        String url = base + x.getRequestURI().getPath();
        String expected = sign(x.getRequestMethod(), url, signedParams,
                oauth.containsKey("oauth_token") ? token.secret : "");
        if (!expected.equals(signature)) {
            error(x, 401, 401, "bad signature");
            return null;
        }
        return token;
    }

    static String sign(String method, String url, Map<String, String> params, String tokenSecret) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet()) {
            pairs.add(encode(e.getKey()) + "=" + encode(e.getValue()));
        }
        Collections.sort(pairs);
        String baseString = method.toUpperCase() + "&" + encode(url) + "&" + encode(String.join("&", pairs));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((encode(CLIENT_SECRET) + "&" + encode(tokenSecret))
                    .getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(baseString.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String encode(String s) {
        return s == null ? "" : URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20")
                .replace("*", "%2A").replace("%7E", "~");
    }

    private static Map<String, String> header(String value) {
        Map<String, String> map = new HashMap<>();
        if (value != null && value.startsWith("OAuth ")) {
            for (String part : value.substring(6).split(",")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2) {
                    map.put(decode(kv[0]), decode(kv[1].replaceAll("^\"|\"$", "")));
                }
            }
        }
        return map;
    }

    /** The query's parameters and, for a form post, the body's. */
    private static Map<String, String> params(HttpExchange x) throws IOException {
        Map<String, String> map = form(x.getRequestURI().getRawQuery());
        map.putAll(form(new String(StubServer.body(x), StandardCharsets.UTF_8)));
        return map;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> map = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void error(HttpExchange x, int status, int code, String message) throws IOException {
        StubServer.send(x, status, "{\"error\":{\"code\":" + code + ",\"message\":" + quote(message) + "}}");
    }
}
