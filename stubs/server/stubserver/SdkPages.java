package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's feedback and licence servers: feedback/create keeps each signed,
 * non-empty feedback; license/check, like any licence server's stand-in, always refuses.
 * State: the feedback texts received.
 */
public final class SdkPages {
    /** The texts of the feedback received, in order. */
    public final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
    private final StubServer server;

    private SdkPages(StubServer server) {
        this.server = server;
    }

    static SdkPages register(StubServer s) {
        SdkPages pages = new SdkPages(s);
        s.http.createContext("/feedback/create", pages::feedback);
        s.http.createContext("/license/check", ex -> StubServer.send(ex, 200, "{\"result\":{\"legal\":false}}"));
        return pages;
    }

    private void feedback(HttpExchange ex) throws IOException {
        Map<String, String> p = SdkApi.decode(new String(StubServer.body(ex), StandardCharsets.UTF_8));
        if (server.sdk.check(ex, p) == null) {
            return;
        }
        String desc = p.get("desc");
        if (desc == null || desc.trim().isEmpty()) {
            SdkApi.error(ex, 400, 400, "the feedback is empty");
            return;
        }
        feedback.add(desc);
        StubServer.send(ex, 200, "{\"result\":{\"id\":" + feedback.size() + "}}");
    }
}
