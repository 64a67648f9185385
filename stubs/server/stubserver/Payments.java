package stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payment routes of the SDK's API server: orders (payments/create, payments/check), redeem
 * codes (promotioncode/update) and the SMS limits (config/config_sms_limit). Orders and codes are
 * kept here; an order stays pending until the billing side (a test, playing the carrier) pays or
 * refuses it.
 */
public final class Payments {
    public static final int PAID = 1, PENDING = 2, REFUSED = 3;

    private static final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    /** code -> {product identifier, game id}; a used code is removed */
    private static final Map<String, String[]> codes = new HashMap<String, String[]>();
    private static String smsLimits = "{}";

    private Payments() {
    }

    private interface Route {
        JSONObject answer(Map<String, String> params) throws JSONException;
    }

    static void register(StubServer server) {
        route(server, "/payments/create", Payments::create);
        route(server, "/payments/check", Payments::check);
        route(server, "/promotioncode/update", Payments::redeem);
        route(server, "/config/config_sms_limit", p -> new JSONObject().put("result", new JSONObject(smsLimits)));
    }

    private static void route(StubServer server, String path, Route route) {
        server.http.createContext(path, exchange -> {
            try {
                StubServer.send(exchange, 200, route.answer(SdkApi.params(exchange)).toString());
            } catch (JSONException | RuntimeException e) {
                e.printStackTrace();
                StubServer.send(exchange, 400, e.toString());
            }
        });
    }

    /** The billing side's answer for an order: PAID or REFUSED. */
    public static synchronized void settle(String orderId, int status) throws JSONException {
        orders.get(orderId).put("status", status);
    }

    public static synchronized String lastOrderId() {
        String last = null;
        for (String id : orders.keySet()) {
            last = id;
        }
        return last;
    }

    /** A redeem code that gives the product once, for the given game. */
    public static synchronized void addCode(String code, String productIdentifier, String gameId) {
        codes.put(code, new String[] {productIdentifier, gameId});
    }

    /** The JSON that config/config_sms_limit answers in its result ("{}": keep the client's own). */
    public static synchronized void setSmsLimits(String json) {
        smsLimits = json;
    }

    private static synchronized JSONObject create(Map<String, String> p) throws JSONException {
        String id = String.valueOf(System.currentTimeMillis() * 100 + orders.size() % 100);
        JSONObject product = new JSONObject().put("id", p.getOrDefault("product_id", ""))
                .put("identifier", p.getOrDefault("product_identifier", ""));
        JSONObject order = new JSONObject().put("id", id).put("order_id", id).put("status", PENDING)
                .put("type", Integer.parseInt(p.getOrDefault("type", "0")))
                .put("paymethod", Integer.parseInt(p.getOrDefault("paymethod", "0")))
                .put("price", p.getOrDefault("price", "0")).put("product", product)
                .put("extral_info", p.getOrDefault("extral_info", "")).put("server_id", p.getOrDefault("server_id", ""));
        orders.put(id, order);
        return new JSONObject().put("result", order);
    }

    private static synchronized JSONObject check(Map<String, String> p) throws JSONException {
        JSONArray ids = new JSONArray(p.getOrDefault("order_id", "[]"));
        JSONArray results = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject order = orders.get(ids.optString(i));
            if (order != null) {
                results.put(order);
            }
        }
        return new JSONObject().put("result", results);
    }

    private static synchronized JSONObject redeem(Map<String, String> p) throws JSONException {
        String[] code = codes.remove(p.getOrDefault("code", ""));
        if (code == null) {
            return error(3001, "no such code");
        }
        return new JSONObject().put("result", new JSONObject().put("promotion_type", 2).put("coins", 0)
                .put("product", new JSONObject().put("identifier", code[0]))
                .put("game", new JSONObject().put("id", code[1])));
    }

    static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message));
    }
}
