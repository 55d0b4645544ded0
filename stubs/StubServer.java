/*
 * Stand-in for the app's server (server.example: 123supermind/, math_server/, youtubeapi/),
 * its diagram images (assets.example/origami/), YouTube's oembed and Twitch's streams API, none
 * of which can be reached here. JDK only. Every answer is computed from the request, the data
 * file (stub-data.properties) and the images in the folder origami/ beside it.
 * Start: java stubs/StubServer.java [port, default 8080] [data file]
 * then set the app's "server_url" preference to http://127.0.0.1:PORT.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class StubServer {
    /**
     * What the app sent, by page: the uids of new users, clicks and shares, the reported ids, and
     * each playlist page asked for (id@page_token).
     */
    public static final Map<String, List<String>> records = Collections.synchronizedMap(new HashMap<>());
    public static final Properties data = new Properties();
    static File images;

    public static HttpServer start(int port, String dataFile) throws IOException {
        try (Reader in = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            data.load(in);
        }
        images = new File(new File(dataFile).getAbsoluteFile().getParentFile(), "origami");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/stub-data.properties");
        System.out.println("Stand-in server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static List<String> recorded(String page) {
        return records.getOrDefault(page, Collections.emptyList());
    }

    static void record(String page, String value) {
        records.computeIfAbsent(page, k -> Collections.synchronizedList(new ArrayList<>())).add(value);
        System.out.println(page + ": " + value);
    }

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String path = ex.getRequestURI().getPath();
        String page = path.substring(path.lastIndexOf('/') + 1);
        String uid = q.getOrDefault("uid", "");
        File image = new File(images, page);
        if (path.equals("/origami/" + page) && image.isFile()) {
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            send(ex, 200, Files.readAllBytes(image.toPath()));
            return;
        }
        String body;
        int status = 200;
        if (path.startsWith("/kraken/streams/")) {
            // Twitch's streams API answers a live channel with a larger stream object that also
            // carries fields such as game, viewers and preview; this stub gives only _id and
            // channel.name, and treats a channel as live only when it is in the comma list "live"
            // in the data file.
            body = List.of(data.getProperty("live", "").split(",")).contains(page)
                    ? "{\"stream\":{\"_id\":1,\"channel\":{\"name\":" + json(page) + "}}}" : "{\"stream\":null}";
        } else if (path.equals("/oembed")) {
            String url = q.getOrDefault("url", "");
            // YouTube's oembed answers with more fields than title, such as author_name and
            // thumbnail_url; this stub returns only title, which it looks up by the text after
            // "v=" in the url parameter.
            String title = data.getProperty("video." + url.substring(url.indexOf("v=") + 2));
            body = title == null ? "Not Found" : "{\"title\":" + json(title) + "}";
            status = title == null ? 404 : 200;
        } else if (page.equals("check_ads.php")) {
            body = data.getProperty("ads." + q.get("app"), "{\"error\":1}");
        } else if (page.equals("youtube_api.php")) {
            String token = q.getOrDefault("set_page_token", "0");
            record(page, q.getOrDefault("playlistId", "") + "@" + token);
            body = playlistPage(q.getOrDefault("playlistId", ""), token);
        } else if (page.equals("insertnewuser.php")) {
            if (!recorded(page).contains(uid)) record(page, uid);
            body = uid.isEmpty() || q.get("code") == null ? "error" : "ok";
        } else if (page.equals("insertclick.php") || page.equals("notifyshared.php")) {
            record(page, uid);
            body = "ok";
        } else if (page.equals("notify_broken_vid.php")) {
            record(page, q.getOrDefault("brok_id", ""));
            body = "ok";
        } else if (page.equals("checkUserClicks.php")) {
            body = String.valueOf(Collections.frequency(recorded("insertclick.php"), uid));
        } else if (page.equals("checkonline.php")) {
            body = q.containsKey("seccode") ? "ok" : "error";
        } else if (page.equals("download_video_data.php")) {
            StringBuilder sb = new StringBuilder();
            for (String video : data.getProperty("download", "").split(",")) {
                String[] f = video.split("\\|");
                sb.append(sb.length() == 0 ? "" : ",").append("{\"vid_id\":").append(json(f[0]))
                        .append(",\"vid_name\":").append(json(f[1])).append(",\"vid_name_es\":").append(json(f[2])).append('}');
            }
            body = "{\"videos\":[" + sb + "]}";
        } else {
            body = "Not Found";
            status = 404;
        }
        send(ex, status, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One page of a playlist; page_token names the next page while more remain. */
    static String playlistPage(String id, String token) {
        String channel = data.getProperty("playlist." + id + ".channel");
        if (channel == null) return "{\"error\":2}";
        String[] items = data.getProperty("playlist." + id + ".items").split(",");
        int size = Integer.parseInt(data.getProperty("page_size", "2"));
        int from = Integer.parseInt(token);
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < Math.min(from + size, items.length); i++) {
            String[] f = items[i].split("\\|");
            sb.append(i > from ? "," : "").append("{\"vid_id\":").append(json(f[0])).append(",\"title\":").append(json(f[1])).append('}');
        }
        String next = from + size < items.length ? ",\"page_token\":\"" + (from + size) + "\"" : "";
        return "{\"channel\":" + json(channel) + ",\"items\":[" + sb + "]" + next + "}";
    }

    static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
