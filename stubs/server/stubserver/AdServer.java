package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK's ad server: ad blocks by key and the start-up rotation of blocks, the
 * exit ads, the popup ads of a banner id, the ads' pictures and the promotion page zips. Its
 * state is what a test gives it: the blocks and ads as JSON, and the small files of each page,
 * zipped on request. A picture is drawn from its name: /ad/images/WxH/RRGGBB.png. Every ad
 * request is recorded with its query.
 */
public class AdServer {
    /** Ad blocks by key: {"page_id":..,"block":{"page_url":..,"ads":[..]}}; the id is the key. */
    public static final Map<String, String> blocks = new ConcurrentHashMap<>();
    /** The keys of the blocks that the start-up ad takes in turn. */
    public static final List<String> rotation = new CopyOnWriteArrayList<>();
    /** The exit ads, a JSON array of ads with their weights (percentage). */
    public static volatile String exitAds = "[]";
    /** The popup ads of each banner id, a JSON array; the first is the current ad. */
    public static final Map<String, String> popupAds = new ConcurrentHashMap<>();
    /** The files of each promotion page (path in the zip to content), served as /ad/pages/NAME.zip. */
    public static final Map<String, Map<String, String>> pages = new ConcurrentHashMap<>();
    /** Each ad request received: its path and query. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    static void register(StubServer s) {
        s.http.createContext("/ad_block/adblock_info", AdServer::block);
        s.http.createContext("/ad_block/adblock_infos", AdServer::rotation);
        s.http.createContext("/promotion/banners", x -> answer(x, "{\"ads\":" + exitAds + "}"));
        s.http.createContext("/promotion/popup_banners", AdServer::popup);
        s.http.createContext("/ad/images/", AdServer::image);
        s.http.createContext("/ad/pages/", AdServer::page);
    }

    static Map<String, String> query(HttpExchange x) throws IOException {
        requests.add(x.getRequestURI().getPath() + "?" + x.getRequestURI().getRawQuery());
        return SdkApi.decode(x.getRequestURI().getRawQuery());
    }

    private static void answer(HttpExchange x, String result) throws IOException {
        query(x);
        StubServer.send(x, 200, "{\"result\":" + result + "}");
    }

    private static String withId(String key) {
        String json = blocks.get(key);
        return json == null ? null : "{\"id\":\"" + key + "\"," + json.trim().substring(1);
    }

    private static void block(HttpExchange x) throws IOException {
        String json = withId(query(x).getOrDefault("adblock_id", ""));
        if (json == null) {
            SdkApi.error(x, 404, 404, "no such ad block");
        } else {
            StubServer.send(x, 200, "{\"result\":" + json + "}");
        }
    }

    /**
     * The limit_count blocks of the rotation that end with the block of the next start: the app at
     * its start n (start_times) shows the block that it kept at the start before and asks for that
     * of start n + 1; with none kept it asks for two, and shows the first.
     */
    private static void rotation(HttpExchange x) throws IOException {
        Map<String, String> q = query(x);
        int limit = Integer.parseInt(q.getOrDefault("limit_count", "1"));
        int start = Integer.parseInt(q.getOrDefault("start_times", "1")) + 1 - limit;
        List<String> found = new ArrayList<>();
        for (int i = start; i >= 0 && i < rotation.size() && found.size() < limit; i++) {
            String json = withId(rotation.get(i));
            if (json != null) {
                found.add(json);
            }
        }
        StubServer.send(x, 200, "{\"result\":[" + String.join(",", found) + "]}");
    }

    private static void popup(HttpExchange x) throws IOException {
        String ads = popupAds.getOrDefault(query(x).getOrDefault("b", ""), "[]");
        Matcher first = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]*)\"").matcher(ads);
        String current = first.find() ? first.group(1) : "-1";
        StubServer.send(x, 200, "{\"result\":{\"current_ad\":\"" + current + "\",\"ads\":" + ads + "}}");
    }

    /** A solid picture of the size and colour that its path names. */
    private static void image(HttpExchange x) throws IOException {
        query(x);
        String[] parts = x.getRequestURI().getPath().substring("/ad/images/".length()).split("/");
        try {
            String[] size = parts[0].split("x");
            BufferedImage img = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]),
                    BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(new Color(Integer.parseInt(parts[1].replace(".png", ""), 16)));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            x.getResponseHeaders().set("Content-Type", "image/png");
            StubServer.send(x, 200, out.toByteArray());
        } catch (RuntimeException e) {
            StubServer.send(x, 404, "");
        }
    }

    /** The zip of a page's files. */
    private static void page(HttpExchange x) throws IOException {
        query(x);
        String name = x.getRequestURI().getPath().substring("/ad/pages/".length()).replace(".zip", "");
        Map<String, String> files = pages.get(name);
        if (files == null) {
            StubServer.send(x, 404, "");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, String> f : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(f.getKey()));
                zip.write(f.getValue().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        x.getResponseHeaders().set("Content-Type", "application/zip");
        StubServer.send(x, 200, out.toByteArray());
    }
}
