package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SDK's account server, beside SdkApi's OAuth routes: the accounts that log in
 * (by device, or by name and password), account/register, account/update_security, the SNS
 * accounts' logins (sns/social_login, and the web sign-in: sns/sinaGrantUrl, a sign-in page of its
 * own and sina_sns_callback), the player's open id for the game, and the game's version check.
 * State: the accounts, the SNS accounts, the Sina access tokens that the sign-in page gave, and the
 * game's latest and lowest allowed versions.
 */
public final class SdkAccounts {
    /** The game's latest version, and the lowest that may still run; tests may change them. */
    public volatile String latestVersion = "1.2.8";
    public volatile String lowestVersion = "1.0.0";

    static final class Account {
        String id, nickname, password, device;
    }

    private final Map<String, Account> accounts = new HashMap<>();
    /** SNS type "/" SNS name to its password and its player. */
    private final Map<String, String[]> snsAccounts = new HashMap<>();
    /** Access token that the sign-in page gave to its Sina account's player. */
    private final Map<String, String> sinaTokens = new HashMap<>();
    private final StubServer server;

    private SdkAccounts(StubServer server) {
        this.server = server;
    }

    static SdkAccounts register(StubServer s) {
        SdkAccounts a = new SdkAccounts(s);
        s.http.createContext("/account/register", a::register);
        s.http.createContext("/account/update_security", a::updateSecurity);
        s.http.createContext("/sns/social_login", a::socialLogin);
        s.http.createContext("/sns/sinaGrantUrl", a::sinaGrantUrl);
        s.http.createContext("/sns/signin", a::signIn);
        s.http.createContext("/sina_sns_callback", a::sinaCallback);
        s.http.createContext("/account/open_id", a::openId);
        s.http.createContext("/version/checkupdate", a::checkUpdate);
        return a;
    }

    /** The domain list that names base for each of the SDK's servers. */
    public static String domains(String base) {
        String url = quote(base + "/");
        return "{\"result\":{\"feed\":" + url + ",\"service\":" + url + ",\"secure\":" + url + ",\"exp\":86400}}";
    }

    /**
     * The player of an oauth/authenticate form: the device's own account (made on its first
     * login, login_type 4), or the named account whose password matches (login_type 0); null when
     * it does not.
     */
    synchronized String login(Map<String, String> form) {
        if ("4".equals(form.get("login_type"))) {
            String device = form.get("udid");
            for (Account a : accounts.values()) {
                if (device != null && device.equals(a.device)) {
                    return a.id;
                }
            }
            return add("Player" + (accounts.size() + 1), null, device).id;
        }
        Account a = byName(form.get("login_name"));
        return a != null && a.password != null && a.password.equals(form.get("login_password")) ? a.id : null;
    }

    /** The answer of account/verify_credentials for a player of a game (its client id). */
    synchronized String loginResult(String playerId, String game) {
        Account a = accounts.get(playerId);
        if (a == null) {
            a = new Account();
            a.id = a.nickname = playerId;
        }
        return "{\"player\":" + player(a) + ",\"game\":{\"id\":" + quote(game) + "},\"config_info\":{\"key\":\"offline\"},\"toast_info\":{\"show\":false}}";
    }

    /** The nickname of the player, or its id when it has no account. */
    synchronized String nickname(String playerId) {
        Account a = accounts.get(playerId);
        return a == null ? playerId : a.nickname;
    }

    /** A new named account (or an automatic one, type 1), logged in at once. */
    private synchronized void register(HttpExchange x) throws IOException {
        Map<String, String> p = SdkApi.decode(new String(StubServer.body(x), StandardCharsets.UTF_8));
        if (server.sdk.check(x, null) == null) {
            return;
        }
        String name = p.get("nickname"), password = p.get("password");
        if (name == null || password == null || password.isEmpty()) {
            SdkApi.error(x, 400, 400, "nickname and password are required");
            return;
        }
        if (byName(name) != null) {
            SdkApi.error(x, 409, 1002, "the account exists");
            return;
        }
        String[] session = server.sdk.grant(add(name, password, p.get("device_identifier")).id);
        StubServer.send(x, 200, "{\"result\":{\"token_key\":" + quote(session[0]) + ",\"token_secret\":"
                + quote(session[1]) + "}}");
    }

    /**
     * A login with the name and password of an SNS account (type 1 Sina, 2 Renren): answers the
     * player's session. QQ (type 4) signs in on the sign-in page, whose address it answers.
     */
    private synchronized void socialLogin(HttpExchange x) throws IOException {
        Map<String, String> p = SdkApi.decode(new String(StubServer.body(x), StandardCharsets.UTF_8));
        if (server.sdk.check(x, null) == null) {
            return;
        }
        if ("4".equals(p.get("type"))) {
            StubServer.send(x, 200, "{\"result\":{\"redirect\":" + quote(server.url() + "/sns/signin?type=4") + "}}");
            return;
        }
        String player = snsPlayer(p.get("type"), p.get("nickname"), p.get("password"));
        if (player == null) {
            SdkApi.error(x, 401, 1001, "wrong account or password");
            return;
        }
        StubServer.send(x, 200, "{\"result\":" + session(player) + "}");
    }

    /** The address of the Sina sign-in page, which sends the web view back to sina_sns_callback. */
    private void sinaGrantUrl(HttpExchange x) throws IOException {
        StubServer.body(x);
        if (server.sdk.check(x, null) != null) {
            String page = server.url() + "/sns/signin?type=1&redirect_uri="
                    + URLEncoder.encode(server.url() + "/sina_sns_callback", StandardCharsets.UTF_8);
            StubServer.send(x, 200, "{\"result\":{\"redirect\":" + quote(page) + "}}");
        }
    }

    /**
     * The sign-in page of an SNS account (type 1 Sina, 4 QQ): its form posts the name and password,
     * and the answer sends the web view on, Sina's to redirect_uri with an access token, QQ's to
     * skynet://sns/tencent with the player's session.
     */
    private synchronized void signIn(HttpExchange x) throws IOException {
        Map<String, String> q = SdkApi.decode(x.getRequestURI().getRawQuery());
        Map<String, String> p = SdkApi.decode(new String(StubServer.body(x), StandardCharsets.UTF_8));
        if (!"POST".equals(x.getRequestMethod())) {
            StubServer.send(x, 200, "<form method=\"post\"><input name=\"name\"><input name=\"password\" type=\"password\">"
                    + "<input type=\"submit\"></form>");
            return;
        }
        String player = snsPlayer(q.get("type"), p.get("name"), p.get("password"));
        if (player == null) {
            StubServer.send(x, 401, "wrong account or password");
            return;
        }
        if ("4".equals(q.get("type"))) {
            x.getResponseHeaders().set("Location",
                    "skynet://sns/tencent|" + URLEncoder.encode(session(player), StandardCharsets.UTF_8));
        } else {
            String token = UUID.randomUUID().toString();
            sinaTokens.put(token, player);
            x.getResponseHeaders().set("Location", q.get("redirect_uri") + "?access_token=" + token);
        }
        StubServer.send(x, 302, "");
    }

    /** The session of the Sina account whose access token the web view brought back. */
    private synchronized void sinaCallback(HttpExchange x) throws IOException {
        String player = sinaTokens.get(SdkApi.decode(x.getRequestURI().getRawQuery()).get("access_token"));
        if (server.sdk.check(x, null) == null) {
            return;
        }
        if (player == null) {
            SdkApi.error(x, 401, 401, "unknown access token");
            return;
        }
        StubServer.send(x, 200, "{\"result\":" + session(player) + "}");
    }

    /** The player of an SNS account: its first sign-in makes it; null when the password is wrong. */
    private String snsPlayer(String type, String name, String password) {
        String[] sns = snsAccounts.computeIfAbsent(type + "/" + name,
                k -> new String[] {password, add(name, null, null).id});
        return sns[0].equals(password) ? sns[1] : null;
    }

    /** A new session of the player: its token and secret. */
    private String session(String player) {
        String[] session = server.sdk.grant(player);
        return "{\"token_key\":" + quote(session[0]) + ",\"token_secret\":" + quote(session[1]) + "}";
    }

    /** A new password, and a new name when one is given; the old password must match one that is set. */
    private synchronized void updateSecurity(HttpExchange x) throws IOException {
        Map<String, String> p = SdkApi.decode(new String(StubServer.body(x), StandardCharsets.UTF_8));
        Account a = account(x, p);
        if (a == null) {
            return;
        }
        String name = p.get("nickname"), password = p.get("new_password");
        if (a.password != null && !a.password.equals(p.get("old_password"))) {
            SdkApi.error(x, 403, 1001, "wrong password");
        } else if (password == null || password.length() < 6) {
            SdkApi.error(x, 400, 400, "the new password is too short");
        } else if (name != null && byName(name) != null && byName(name) != a) {
            SdkApi.error(x, 409, 1002, "the account exists");
        } else {
            if (name != null) {
                a.nickname = name;
            }
            a.password = password;
            StubServer.send(x, 200, "{\"result\":" + player(a) + "}");
        }
    }

    private synchronized void openId(HttpExchange x) throws IOException {
        Map<String, String> p = SdkApi.decode(x.getRequestURI().getRawQuery());
        Account a = account(x, p);
        if (a != null) {
            StubServer.send(x, 200, "{\"result\":{\"openid\":" + quote(p.get("app_key") + "." + a.id)
                    + ",\"sessionid\":" + quote(UUID.randomUUID().toString()) + "}}");
        }
    }

    /** Whether the game's version is the latest, and whether it must update before it runs. */
    private void checkUpdate(HttpExchange x) throws IOException {
        String version = SdkApi.decode(x.getRequestURI().getRawQuery()).get("internal_version");
        StubServer.send(x, 200, "{\"result\":{\"next_version\":" + quote(latestVersion) + ",\"url\":"
                + quote(server.url() + "/download/game-" + latestVersion + ".apk") + ",\"is_latest\":"
                + (compare(version, latestVersion) >= 0) + ",\"is_force\":" + (compare(version, lowestVersion) < 0) + "}}");
    }

    /** Compares dotted versions number by number; a missing version is the lowest. */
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

    /** The account of the access token that signed the request, or null after an error answer. */
    private Account account(HttpExchange x, Map<String, String> params) throws IOException {
        Map<String, String> oauth = server.sdk.check(x, params);
        if (oauth == null) {
            return null;
        }
        Account a = accounts.get(server.sdk.playerOf(oauth.get("oauth_token")));
        if (a == null) {
            SdkApi.error(x, 401, 401, "not a player's token");
        }
        return a;
    }

    private Account add(String name, String password, String device) {
        Account a = new Account();
        a.id = String.valueOf(10001 + accounts.size());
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

    private static String player(Account a) {
        return "{\"id\":" + quote(a.id) + ",\"nickname\":" + quote(a.nickname) + ",\"has_password\":"
                + (a.password != null) + "}";
    }

    static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
