package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the game installer's servers: the data server, the new-version check and the
 * online service's wifi-mode answer. Its state is what a test gives it.
 *
 * The data server answers GET DATA_PATH with a 4-byte big-endian length N, N bytes of pack.info
 * (one line per file: folder, name, zip name, length, zip length, zip offset, CRC32, by tabs)
 * and the zips one after another, the offsets counted from byte N + 4. It honours a byte Range.
 * Each answer has the headers x-gl-version and x-gl-generic; with head=1 in the query it has
 * only them.
 */
public class GameData {
    public static final String DATA_PATH = "/android/gamedata.php";
    /** The data files by their path under the game's data folder, e.g. "data/track.bin". */
    public static final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The data version (x-gl-version). */
    public static int version = 1;
    /** The game version that the update check offers, or null for none. */
    public static String liveVersion = null;
    /** What the wifi-mode request answers: WIFI_ONLY, WIFI_3G or WIFI_3G_ORANGE_IL. */
    public static String wifiMode = "WIFI_3G";

    static void register(StubServer server) {
        files.clear();
        version = 1;
        liveVersion = null;
        wifiMode = "WIFI_3G";
        server.http.createContext(DATA_PATH, GameData::data);
        server.http.createContext("/partners/android/update_check.php", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            if (query == null || !query.contains("key=")) {
                StubServer.send(exchange, 400, "Error: No key");
            } else if (liveVersion == null) {
                StubServer.send(exchange, 200, "Error: No live release");
            } else {
                StubServer.send(exchange, 200, "VERSION_AVAILABLE: " + liveVersion + "\r\nDOWNLOAD_URL: "
                        + server.url() + "/download/game-" + liveVersion + ".apk");
            }
        });
        server.http.createContext("/wifi_mode.php", exchange -> StubServer.send(exchange, 200, wifiMode));
    }

    private static void data(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        exchange.getResponseHeaders().add("x-gl-version", String.valueOf(version));
        exchange.getResponseHeaders().add("x-gl-generic", "no");
        if (query != null && Arrays.asList(query.split("&")).contains("head=1")) {
            StubServer.send(exchange, 200, new byte[0]);
            return;
        }
        byte[] blob = blob();
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null) {
            StubServer.send(exchange, 200, blob);
            return;
        }
        String[] bounds = range.substring("bytes=".length()).split("-");
        int from = Integer.parseInt(bounds[0]);
        int to = bounds.length > 1 ? Math.min(Integer.parseInt(bounds[1]), blob.length - 1) : blob.length - 1;
        if (from > to) {
            StubServer.send(exchange, 416, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + blob.length);
        StubServer.send(exchange, 206, Arrays.copyOfRange(blob, from, to + 1));
    }

    private static byte[] blob() throws IOException {
        StringBuilder info = new StringBuilder();
        ByteArrayOutputStream zips = new ByteArrayOutputStream();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            String path = file.getKey();
            int slash = path.lastIndexOf('/');
            String folder = slash < 0 ? "." : ".\\" + path.substring(0, slash).replace('/', '\\');
            String name = path.substring(slash + 1);
            byte[] zip = zip(name, file.getValue());
            CRC32 crc = new CRC32();
            crc.update(file.getValue());
            info.append(folder).append('\t').append(name).append('\t').append(name).append(".zip\t")
                    .append(file.getValue().length).append('\t').append(zip.length).append('\t')
                    .append(zips.size()).append('\t').append(crc.getValue()).append('\n');
            zips.write(zip);
        }
        byte[] infoBytes = info.toString().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(infoBytes.length);
        data.write(infoBytes);
        zips.writeTo(data);
        return out.toByteArray();
    }

    private static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
        }
        return out.toByteArray();
    }
}
