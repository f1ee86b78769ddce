package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Stands in for the app's backend, which can't be had here: the status video API, the video
 * template API and the media files that they name. It serves the data files of stubs/data on a
 * free 127.0.0.1 port, pages and filters them, and keeps the likes of each device.
 */
public class StubBackend implements AutoCloseable {

    public static final int PAGE_SIZE = 10;
    private final Path dataDir;
    private final JsonObject data;
    private final HttpServer server;
    /** Video id to the devices that like it. */
    private final Map<Integer, Set<String>> likes = new ConcurrentHashMap<>();

    public StubBackend(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        try (Reader reader = Files.newBufferedReader(dataDir.resolve("backend.json"))) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/status", exchange -> reply(exchange, status(form(exchange))));
        server.createContext("/maker/ads", exchange -> reply(exchange, ads(form(exchange).get("app"))));
        server.createContext("/maker/videos", exchange -> reply(exchange, templates(body(exchange))));
        server.createContext("/maker/categories", exchange -> reply(exchange, msg(withMedia(data.getAsJsonArray("template_categories"), "image_url"))));
        server.createContext("/media/", this::media);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** The status API: its one endpoint's "action" picks the job; an unknown one answers 404. */
    private JsonElement status(Map<String, String> form) {
        String device = form.getOrDefault("device_id", "");
        int page = Integer.parseInt(form.getOrDefault("page", "1"));
        switch (form.getOrDefault("action", "")) {
            case "category":
                return data.getAsJsonArray("status_categories");
            case "status":
                return statuses(video -> true, "0".equals(form.get("sort")), page, device);
            case "search":
                String category = form.get("category");
                return statuses(video -> video.get("cat_name").getAsString().equals(category), true, page, device);
            case "like":
                Set<String> devices = likes.computeIfAbsent(Integer.parseInt(form.get("video_id")), id -> ConcurrentHashMap.newKeySet());
                if ("1".equals(form.get("liked"))) {
                    devices.add(device);
                } else {
                    devices.remove(device);
                }
                return new JsonObject();
            default:
                return null;
        }
    }

    private JsonArray statuses(Predicate<JsonObject> filter, boolean newestFirst, int page, String device) {
        JsonArray result = withMedia(page(data.getAsJsonArray("statuses"), filter, newestFirst, page), "video_url", "thumb_image");
        for (JsonElement element : result) {
            JsonObject video = element.getAsJsonObject();
            Set<String> devices = likes.getOrDefault(video.get("id").getAsInt(), Set.of());
            video.addProperty("likes", video.get("likes").getAsInt() + devices.size());
            video.addProperty("is_liked", devices.contains(device));
        }
        return result;
    }

    /** The ad config of one app: a list, empty for an app that has none. */
    private JsonElement ads(String app) {
        JsonArray result = new JsonArray();
        for (JsonElement ad : data.getAsJsonArray("ads")) {
            if (ad.getAsJsonObject().get("app").getAsString().equals(app)) {
                result.add(ad);
            }
        }
        return result;
    }

    /** Templates of {cat, page}: "Latest" is all of them. */
    private JsonElement templates(JsonObject request) {
        String cat = request.get("cat").getAsString();
        JsonArray result = page(data.getAsJsonArray("templates"),
                video -> cat.equals("Latest") || video.get("category").getAsString().equals(cat), true,
                request.get("page").getAsInt());
        return msg(withMedia(result, "video_url", "video_thumb"));
    }

    /** One page (from 1) of the items that pass the filter, sorted by id; past the end, empty. */
    private static JsonArray page(JsonArray items, Predicate<JsonObject> filter, boolean newestFirst, int page) {
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement item : items) {
            if (filter.test(item.getAsJsonObject())) {
                matching.add(item.getAsJsonObject());
            }
        }
        Comparator<JsonObject> byId = Comparator.comparingInt(item -> item.get("id").getAsInt());
        matching.sort(newestFirst ? byId.reversed() : byId);
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(page * PAGE_SIZE, matching.size()); i++) {
            result.add(matching.get(i));
        }
        return result;
    }

    /** Copies of the items with the media file names under the keys made URLs of this server. */
    private JsonArray withMedia(JsonArray items, String... keys) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            JsonObject copy = item.deepCopy().getAsJsonObject();
            for (String key : keys) {
                copy.addProperty(key, baseUrl() + "media/" + copy.get(key).getAsString());
            }
            result.add(copy);
        }
        return result;
    }

    private static JsonObject msg(JsonArray items) {
        JsonObject result = new JsonObject();
        result.add("msg", items);
        return result;
    }

    private void media(HttpExchange exchange) throws IOException {
        Path file = dataDir.resolve("media").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", file.toString().endsWith(".mp4") ? "video/mp4" : "image/png");
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    /** The query string and, for a form post, the body's fields. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static JsonObject body(HttpExchange exchange) {
        return JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void reply(HttpExchange exchange, JsonElement json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(json == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
