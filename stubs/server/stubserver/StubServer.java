package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for every server that the app talks to: the game's data, update, push and billing
 * servers and the SDK's API, ad and file servers. One JDK HttpServer on 127.0.0.1 and a free
 * port; each area registers its routes, which answer from the requests and the area's own small
 * state. Tests and the start command start it; the app reaches it through its own settings.
 */
public class StubServer {
    public final HttpServer http;
    /** The SDK's API and OAuth routes. */
    public SdkApi sdk;
    /** The SDK's accounts and the game's versions. */
    public SdkAccounts accounts;
    /** The SDK's game-center routes and their state. */
    public SdkGameCenter gameCenter;
    /** The SDK's feedback and licence routes. */
    public SdkPages pages;

    private StubServer(HttpServer http) {
        this.http = http;
    }

    public static StubServer start() throws IOException {
        return start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
    }

    /** The same server over TLS, with the certificate of the given context. */
    public static StubServer startTls(SSLContext tls) throws IOException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        return start(https);
    }

    private static StubServer start(HttpServer http) {
        StubServer server = new StubServer(http);
        // routes of each area
        Checkpoints.register(server);
        Push.register(server);
        GameData.register(server);
        GameBilling.register(server);
        server.sdk = SdkApi.register(server);  // SDK
        server.accounts = SdkAccounts.register(server);
        server.gameCenter = SdkGameCenter.register(server);
        server.pages = SdkPages.register(server);
        ServiceRoutes.register(server);
        AdServer.register(server);  // ads
        Payments.register(server);
        http.start();
        return server;
    }

    /** The server's base address, e.g. http://127.0.0.1:12345 (https over TLS) */
    public String url() {
        return (http instanceof HttpsServer ? "https" : "http") + "://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }
}
