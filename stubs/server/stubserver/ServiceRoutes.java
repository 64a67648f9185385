package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the server side of the SDK's download and push service (service.SkynetService):
 * the service config, the push (todo) list, statistics uploads, checkpoint updates (the offer's
 * checkpoint becomes complete for its player in Checkpoints), and a plain file server for the
 * promoted APKs that answers Range requests with 206.
 */
public class ServiceRoutes {
    /** The config that GET service/config hands out (ServiceConfig's JSON keys). */
    public static volatile String config = "{\"status\":\"enable\",\"allow_push\":\"true\",\"push_interval\":30,\"allow_check_download_completed\":true,\"allow_check_inactive_game\":true}";
    /** Push events (GameEvent JSON objects) waiting for the next GET service/todos; each goes out once. */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    /** The form fields of each POST service/statistics received. */
    public static final List<Map<String, String>> statistics = new CopyOnWriteArrayList<>();
    /** The form fields of each POST service/checkpoint received. */
    public static final List<Map<String, String>> checkpoints = new CopyOnWriteArrayList<>();
    /** The files served under service/apk/NAME. */
    public static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** While closed, a file answer stalls after each 8 KB, as a stalled network would. */
    public static volatile CountDownLatch stall;

    static void register(StubServer s) {
        s.http.createContext("/service/config", ex -> StubServer.send(ex, 200, "{\"result\":" + config + "}"));
        s.http.createContext("/service/todos", ex -> {
            List<String> out = new ArrayList<>(events);
            events.removeAll(out);
            StubServer.send(ex, 200, "{\"result\":[" + String.join(",", out) + "]}");
        });
        s.http.createContext("/service/statistics", ex -> record(ex, statistics));
        s.http.createContext("/service/checkpoint", ex -> record(ex, checkpoints));
        s.http.createContext("/service/apk/", ServiceRoutes::file);
    }

    private static void record(HttpExchange ex, List<Map<String, String>> into) throws IOException {
        Map<String, String> form = SdkApi.params(ex);
        into.add(form);
        if (into == checkpoints) {
            // the offer's checkpoint (cid) is complete for its player (pid)
            Checkpoints.markComplete(form.get("pid"), form.get("cid"));
        }
        StubServer.send(ex, 200, "{\"result\":{}}");
    }

    private static void file(HttpExchange ex) throws IOException {
        byte[] data = files.get(ex.getRequestURI().getPath().substring("/service/apk/".length()));
        if (data == null) {
            StubServer.send(ex, 404, "");
            return;
        }
        int from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from >= data.length) {
                StubServer.send(ex, 416, "");
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        ex.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            for (int at = from; at < data.length; at += 8192) {
                out.write(data, at, Math.min(8192, data.length - at));
                out.flush();
                CountDownLatch wait = stall;
                if (wait != null) {
                    wait.await(10, TimeUnit.SECONDS);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
