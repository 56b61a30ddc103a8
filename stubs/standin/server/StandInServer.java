/*
 * Stand-in for the app's servers, which can't be had here: the content backend
 * (app.network.RetrofitClient.BASE_URL: video-ly/category, video-ly/videos/{id}, video-ly/all-video,
 * video-ly/video-details, video-ly/video-update, VideoCount/{id}), the online status feed (BASE_URLSTATUS:
 * category, videos/{category_id}), the feedback backend (BASE_URL_Feedback: feedback, get-selfie-data),
 * the house-ads backend (app.network.ads.RetrofitClient.BASE_URL: ad-list) and the files their answers name
 * (thumbnails, preview videos, template zips). One JDK com.sun.net.httpserver on 127.0.0.1 and a free port,
 * answering from its data file stubs/standin/data/standin.json (or the file named by -Dstandin.data).
 * Instagram (posts, stories tray, a user's stories, sign-in page) is its Instagram part, under /instagram.com/.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers the app's JSON calls and serves generated media from one local HTTP server, using a data
 * file read once into maps keyed by id. Each request goes through handle, which logs it, applies
 * the file or API failure switches, then sends /files/ paths to serveFile, /instagram.com/ paths
 * to the Instagram part and the rest to the synchronized route, whose unmatched paths get a 404
 * JSON answer. Pictures, videos and template folders are made on first request into a temp
 * directory under a lock on filesDir, and stop deletes it. Counter calls change the loaded
 * template objects, so later answers show the new counts.
 */
public class StandInServer {
    static final int PAGE_SIZE = 10;
    static final int FEED_PAGE_SIZE = 5;

    /** http://127.0.0.1:port/ and the five base URLs under it, each ending in a slash. */
    public final String baseUrl, contentUrl, statusUrl, feedbackUrl, adsUrl, instagramUrl;
    /** While set, every API call answers HTTP 500 (files are still served). */
    public volatile boolean serverError;
    /** The next this-many API calls answer HTTP 500. */
    public final AtomicInteger failNext = new AtomicInteger();
    /** The next this-many file answers are HTTP 500. */
    public final AtomicInteger failNextFiles = new AtomicInteger();
    /** Pause in ms after each 1 KB of a file answer, to make a download slow enough to watch or cancel. */
    public volatile int fileChunkDelayMs;
    /** Every feedback form received (field name to value), in arrival order. */
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    /** Every request as "METHOD /path?query", followed by " " and its form body when it had one. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final Map<Integer, JsonObject> templates = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> feedItems = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> feedUsers = new HashMap<>();
    private final Map<Integer, Integer> zipSizes = new HashMap<>();
    private final Map<String, int[]> pictures = new HashMap<>();
    private final Map<Integer, List<JsonObject>> shuffled = new HashMap<>();
    private final File filesDir;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Instagram instagram;

    public static StandInServer start() throws IOException {
        return new StandInServer(new File(System.getProperty("standin.data", "stubs/standin/data/standin.json")));
    }

    StandInServer(File dataFile) throws IOException {
        try (Reader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, JsonObject.class);
        }
        for (JsonElement t : data.getAsJsonArray("templates")) {
            templates.put(t.getAsJsonObject().get("id").getAsInt(), t.getAsJsonObject());
        }
        for (JsonElement f : data.getAsJsonArray("feed_items")) {
            feedItems.put(f.getAsJsonObject().get("id").getAsInt(), f.getAsJsonObject());
        }
        for (JsonElement u : data.getAsJsonArray("feed_users")) {
            feedUsers.put(u.getAsJsonObject().get("id").getAsInt(), u.getAsJsonObject());
        }
        filesDir = Files.createTempDirectory("standin-files").toFile();
        listPictures();

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "standin-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        contentUrl = baseUrl + "api/";
        statusUrl = contentUrl + "video-status/";
        adsUrl = contentUrl + "temp-ads/";
        feedbackUrl = baseUrl + "feedback-api/";
        instagramUrl = baseUrl + "instagram.com/";
        instagram = new Instagram(data.getAsJsonObject("instagram"), baseUrl);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        try {
            Files.walk(filesDir.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("app.network.RetrofitClient.BASE_URL          = " + server.contentUrl);
        System.out.println("app.network.RetrofitClient.BASE_URLSTATUS    = " + server.statusUrl);
        System.out.println("app.network.RetrofitClient.BASE_URL_Feedback = " + server.feedbackUrl);
        System.out.println("app.network.ads.RetrofitClient.BASE_URL      = " + server.adsUrl);
        System.out.println("app.media.response.InstagramApi.BASE_URL     = " + server.instagramUrl + "api/v1/");
        System.out.println("Insta.LoginActivity.LOGIN_URL                = " + server.instagramUrl + "accounts/login/");
        System.out.println("Insta.InstagramActivity.INSTAGRAM_HOST       = 127.0.0.1 (post links: " + server.instagramUrl + "p/{code}/)");
        System.out.println("files                                        = " + server.baseUrl + "files/");
    }

    /** Names each picture an answer can point at; a picture is drawn when it is first asked for. */
    private void listPictures() {
        for (JsonElement c : data.getAsJsonArray("categories")) {
            int id = c.getAsJsonObject().get("id").getAsInt();
            pictures.put("category/" + id + ".png", new int[]{120, 120, id});
        }
        for (JsonObject t : templates.values()) {
            int id = t.get("id").getAsInt();
            boolean portrait = t.get("width").getAsInt() < t.get("height").getAsInt();
            pictures.put("thumb/" + id + ".png", new int[]{portrait ? 90 : 160, portrait ? 160 : 90, id});
        }
        for (JsonElement c : data.getAsJsonArray("feed_categories")) {
            int id = c.getAsJsonObject().get("id").getAsInt();
            pictures.put("status-category/" + id + ".png", new int[]{120, 120, id + 50});
        }
        for (int id : feedUsers.keySet()) {
            pictures.put("user/" + id + ".png", new int[]{64, 64, id + 80});
        }
        for (int id : feedItems.keySet()) {
            pictures.put("status-thumb/" + id + ".png", new int[]{90, 160, id});
        }
        for (JsonElement a : data.getAsJsonArray("ads")) {
            int id = a.getAsJsonObject().get("id").getAsInt();
            pictures.put("ad-icon/" + id + ".png", new int[]{96, 96, id + 30});
            pictures.put("ad-media/" + id + ".png", new int[]{320, 180, id + 40});
        }
        pictures.put("game.png", new int[]{200, 80, 99});
    }

    private File file(String relative) {
        return new File(filesDir, relative);
    }

    /** The template's folder: one placeholder picture per image of its data, and its system_log.json. */
    private File templateDir(JsonObject t) throws IOException {
        int id = t.get("id").getAsInt();
        File dir = file("template/" + id);
        synchronized (filesDir) {
            if (!dir.exists()) {
                int n = 0;
                for (JsonElement image : t.getAsJsonArray("images")) {
                    JsonObject i = image.getAsJsonObject();
                    Media.png(new File(dir, i.get("name").getAsString()), i.get("w").getAsInt(), i.get("h").getAsInt(), id * 7 + ++n);
                }
                JsonObject log = new JsonObject();
                log.add("texts", t.get("texts"));
                log.add("images", t.get("images"));
                log.add("image_multiple_hightwidth", t.get("image_multiple_hightwidth"));
                Files.write(new File(dir, "system_log.json").toPath(), gson.toJson(log).getBytes(StandardCharsets.UTF_8));
            }
        }
        return dir;
    }

    /**
     * The template's folder zipped: its images (under the folders their names give, as zip tools write them:
     * file entries only, no folder entries) and system_log.json.
     */
    private byte[] zip(JsonObject t) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            java.nio.file.Path dir = templateDir(t).toPath();
            List<java.nio.file.Path> files = new ArrayList<>();
            try (java.util.stream.Stream<java.nio.file.Path> walk = Files.walk(dir)) {
                walk.filter(Files::isRegularFile).sorted().forEach(files::add);
            }
            for (java.nio.file.Path f : files) {
                zip.putNextEntry(new ZipEntry(dir.relativize(f).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(f));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private int assetSize(JsonObject t) {
        try {
            if (!zipSizes.containsKey(t.get("id").getAsInt())) {
                zipSizes.put(t.get("id").getAsInt(), zip(t).length);
            }
            return zipSizes.get(t.get("id").getAsInt());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(method + " " + ex.getRequestURI() + (body.isEmpty() ? "" : " " + body));
            if (path.startsWith("/files/") && failNextFiles.getAndUpdate(n -> Math.max(n - 1, 0)) > 0) {
                send(ex, 500, answer(false, "Server error", null));
            } else if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (serverError || failNext.getAndUpdate(n -> Math.max(n - 1, 0)) > 0) {
                send(ex, 500, answer(false, "Server error", null));
            } else if (path.startsWith("/instagram.com/")) {
                instagram.handle(ex, method, path, parseForm(ex.getRequestURI().getRawQuery()), parseForm(body));
            } else {
                JsonObject answer = route(method, path, parseForm(ex.getRequestURI().getRawQuery()), parseForm(body));
                if (answer == null) {
                    send(ex, 404, answer(false, "No such endpoint: " + method + " " + path, null));
                } else {
                    send(ex, 200, answer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, answer(false, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject route(String method, String path, Map<String, String> query, Map<String, String> form) {
        boolean get = method.equals("GET"), post = method.equals("POST");
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        if (get && path.equals("/api/video-ly/category")) {
            return categories();
        } else if (post && path.startsWith("/api/video-ly/videos/")) {
            return templatePage(lastSegment(path), page, form);
        } else if (post && path.equals("/api/video-ly/all-video")) {
            return allVideos();
        } else if (post && path.equals("/api/video-ly/video-details")) {
            JsonObject t = templates.get(Integer.parseInt(form.get("video_id")));
            return t == null ? answer(false, "Video not found", null)
                    : answer(true, "success", page(Collections.singletonList(t), 1, 1, this::entry));
        } else if (post && path.equals("/api/video-ly/video-update")) {
            String[] counters = {null, "views", "shares", "saves"};
            int type = Integer.parseInt(form.get("type"));
            return count(Integer.parseInt(form.get("video_id")), type >= 1 && type <= 3 ? counters[type] : null);
        } else if (get && path.startsWith("/api/VideoCount/")) {
            return count(lastSegment(path), "downloads");
        } else if (get && path.equals("/api/video-status/category")) {
            return feedCategories();
        } else if (get && path.startsWith("/api/video-status/videos/")) {
            return feedPage(lastSegment(path), page);
        } else if (post && path.equals("/api/temp-ads/ad-list")) {
            return ads(Integer.parseInt(form.get("app_id")));
        } else if (post && path.equals("/feedback-api/feedback")) {
            feedback.add(form);
            if (form.getOrDefault("title", "").trim().isEmpty() || form.getOrDefault("description", "").trim().isEmpty()) {
                return answer(false, "Title and description are required", null);
            }
            return answer(true, "Thank you for your feedback", null);
        } else if (get && path.equals("/feedback-api/get-selfie-data")) {
            JsonObject selfie = new JsonObject();
            selfie.add("flage", data.getAsJsonObject("selfie").get("flage"));
            selfie.addProperty("url", baseUrl + "files/game.png");
            return answer(true, "success", selfie);
        }
        return null;
    }

    private JsonObject categories() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", c.get("id"));
            item.add("category_name", c.get("name"));
            item.addProperty("category_icon", baseUrl + "files/category/" + c.get("id").getAsInt() + ".png");
            list.add(item);
        }
        return answer(true, "success", list);
    }

    /**
     * Category 0 is every template. The first flag set among random, latest, oldest, popular picks the
     * order: random shuffles on page 1 and keeps that order for the later pages, latest is newest first,
     * oldest oldest first, popular most viewed first; no flag is newest first.
     */
    private JsonObject templatePage(int categoryId, int page, Map<String, String> form) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : templates.values()) {
            if (categoryId == 0 || t.get("category_id").getAsInt() == categoryId) {
                list.add(t);
            }
        }
        Comparator<JsonObject> created = Comparator.comparing(t -> t.get("created_at").getAsString());
        boolean random = "true".equals(form.get("random")), latest = "true".equals(form.get("latest"));
        if (random) {
            if (page == 1 || !shuffled.containsKey(categoryId)) {
                Collections.shuffle(list);
                shuffled.put(categoryId, list);
            }
            list = shuffled.get(categoryId);
        } else if (!latest && "true".equals(form.get("oldest"))) {
            list.sort(created);
        } else if (!latest && "true".equals(form.get("popular"))) {
            list.sort(Comparator.comparing((JsonObject t) -> t.get("views").getAsLong()).reversed());
        } else {
            list.sort(created.reversed());
        }
        return answer(true, "success", page(list, page, PAGE_SIZE, this::entry));
    }

    private JsonObject allVideos() {
        JsonArray list = new JsonArray();
        for (JsonObject t : templates.values()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", t.get("id").getAsString());
            item.add("title", t.get("title"));
            list.add(item);
        }
        return answer(true, "success", list);
    }

    /** Adds one to the template's counter and answers the template as it now is. */
    private JsonObject count(int id, String counter) {
        JsonObject t = templates.get(id);
        if (t == null || counter == null) {
            return answer(false, t == null ? "Video not found" : "Unknown type", null);
        }
        t.addProperty(counter, (t.has(counter) ? t.get(counter).getAsLong() : 0) + 1);
        return answer(true, "success", entry(t));
    }

    /** A template as TemplateEntry / VideoTemplate read it. */
    private JsonObject entry(JsonObject t) {
        int id = t.get("id").getAsInt();
        JsonArray images = t.getAsJsonArray("images");
        JsonObject first = images.get(0).getAsJsonObject();
        JsonObject e = new JsonObject();
        e.addProperty("id", String.valueOf(id));
        e.add("title", t.get("title"));
        e.addProperty("video_thumb", baseUrl + "files/video/" + id + ".mp4");
        e.addProperty("thumbnail", baseUrl + "files/thumb/" + id + ".png");
        e.addProperty("video_view", t.get("views").getAsString());
        e.addProperty("video_share_count", t.get("shares").getAsString());
        e.addProperty("video_save_count", t.get("saves").getAsString());
        e.addProperty("zip_file", baseUrl + "files/zip/template_" + id + ".zip");
        e.add("width", t.get("width"));
        e.add("height", t.get("height"));
        e.add("crop_width", first.get("w"));
        e.add("crop_height", first.get("h"));
        e.addProperty("no_of_image", images.size());
        e.add("duration", t.get("duration"));
        e.addProperty("asset_size", assetSize(t));
        e.add("is_watermark", t.get("is_watermark"));
        e.add("texts", t.get("texts"));
        return e;
    }

    private JsonObject feedCategories() {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("feed_categories")) {
            sorted.add(e.getAsJsonObject());
        }
        sorted.sort(Comparator.comparing((JsonObject c) -> c.get("pos").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject c : sorted) {
            JsonObject item = new JsonObject();
            item.add("id", c.get("id"));
            item.add("category_name", c.get("name"));
            item.addProperty("category_icon", baseUrl + "files/status-category/" + c.get("id").getAsInt() + ".png");
            item.add("category_pos", c.get("pos"));
            item.add("category_type", c.get("type"));
            list.add(item);
        }
        return answer(true, "success", list);
    }

    /** One category's feed, newest first; a page past the last one is empty. */
    private JsonObject feedPage(int categoryId, int page) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : feedItems.values()) {
            if (f.get("category_id").getAsInt() == categoryId) {
                list.add(f);
            }
        }
        list.sort(Comparator.comparing((JsonObject f) -> f.get("created_at").getAsString()).reversed());
        return answer(true, "success", page(list, page, FEED_PAGE_SIZE, this::feedItem));
    }

    /** A feed item as FeedResponse.FeedPage.FeedItem reads it, with its user joined in. */
    private JsonObject feedItem(JsonObject f) {
        int id = f.get("id").getAsInt();
        JsonObject u = feedUsers.get(f.get("user_id").getAsInt());
        JsonObject user = new JsonObject();
        user.addProperty("id", u.get("id").getAsString());
        user.add("username", u.get("username"));
        user.add("followers", u.get("followers"));
        user.addProperty("profile", baseUrl + "files/user/" + u.get("id").getAsInt() + ".png");
        JsonObject e = new JsonObject();
        e.addProperty("id", String.valueOf(id));
        e.add("user_id", f.get("user_id"));
        e.addProperty("catid", f.get("category_id").getAsString());
        e.add("title", f.get("title"));
        e.add("hashtags", f.get("hashtags"));
        e.addProperty("video_thumb", baseUrl + "files/status/" + id + ".mp4");
        e.addProperty("thumbnail", baseUrl + "files/status-thumb/" + id + ".png");
        e.addProperty("is_active", 1);
        e.addProperty("liked", "0");
        e.add("created_at", f.get("created_at"));
        e.add("updated_at", f.get("created_at"));
        e.addProperty("video_view", f.get("views").getAsString());
        e.addProperty("video_share_count", f.get("shares").getAsString());
        e.addProperty("video_save_count", f.get("saves").getAsString());
        e.addProperty("video_like", f.get("likes").getAsString());
        e.addProperty("like_count", f.get("likes").getAsString());
        e.add("user", user);
        return e;
    }

    /** The house ads of one app, as AdsResponse.AdItem reads them. */
    private JsonObject ads(int appId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("ads")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("app_id").getAsInt() != appId) {
                continue;
            }
            int id = a.get("id").getAsInt();
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(id));
            item.add("ads_name", a.get("name"));
            item.add("ads_title", a.get("title"));
            item.add("ads_package_name", a.get("package_name"));
            item.addProperty("ads_icon", baseUrl + "files/ad-icon/" + id + ".png");
            item.addProperty("ads_media", baseUrl + "files/ad-media/" + id + ".png");
            item.addProperty("ads_url", "https://play.google.com/store/apps/details?id=" + a.get("package_name").getAsString());
            list.add(item);
        }
        return answer(true, "success", list);
    }

    /** A page as TemplatePage / FeedPage read it: current_page, last_page (strings) and data. */
    private JsonObject page(List<JsonObject> list, int page, int size, Function<JsonObject, JsonObject> item) {
        JsonArray items = new JsonArray();
        for (int i = Math.max(page - 1, 0) * size; page >= 1 && i < list.size() && i < page * size; i++) {
            items.add(item.apply(list.get(i)));
        }
        JsonObject p = new JsonObject();
        p.addProperty("current_page", String.valueOf(page));
        p.addProperty("last_page", String.valueOf(Math.max(1, (list.size() + size - 1) / size)));
        p.add("data", items);
        return p;
    }

    private void serveFile(HttpExchange ex, String relative) throws IOException, InterruptedException {
        byte[] bytes = null;
        if (relative.matches("zip/template_\\d+\\.zip")) {
            JsonObject t = templates.get(idIn(relative));
            bytes = t == null ? null : zip(t);
        } else if (!relative.contains("..")) {
            File f = file(relative);
            synchronized (filesDir) {
                if (!f.exists()) {
                    make(relative, f);
                }
            }
            bytes = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        }
        if (bytes == null) {
            send(ex, 404, answer(false, "No such file: " + relative, null));
            return;
        }
        String type = relative.endsWith(".png") ? "image/png" : relative.endsWith(".jpg") ? "image/jpeg" : relative.endsWith(".mp4") ? "video/mp4" : "application/zip";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        for (int i = 0; i < bytes.length; i += 1024) {
            out.write(bytes, i, Math.min(1024, bytes.length - i));
            if (fileChunkDelayMs > 0 && i + 1024 < bytes.length) {
                out.flush();
                Thread.sleep(fileChunkDelayMs);
            }
        }
    }

    /** Draws a listed picture, or makes video/{template id}.mp4 (in the template's orientation), status/{feed item id}.mp4 or an Instagram file. */
    private void make(String relative, File f) throws IOException {
        int[] picture = pictures.get(relative);
        if (picture != null) {
            Media.png(f, picture[0], picture[1], picture[2]);
        } else if (relative.matches("video/\\d+\\.mp4")) {
            JsonObject t = templates.get(idIn(relative));
            if (t != null) {
                boolean portrait = t.get("width").getAsInt() < t.get("height").getAsInt();
                Media.mp4(f, portrait ? 96 : 160, portrait ? 160 : 96, t.get("id").getAsInt());
            }
        } else if (relative.matches("status/\\d+\\.mp4")) {
            int id = idIn(relative);
            if (feedItems.containsKey(id)) {
                Media.mp4(f, 96, 160, id);
            }
        } else if (relative.startsWith("insta/")) {
            instagram.make(relative, f);
        }
    }

    /** The number just before the extension: 3 for "video/3.mp4", 15 for "zip/template_15.zip". */
    private static int idIn(String relative) {
        return Integer.parseInt(relative.replaceAll(".*?(\\d+)\\.\\w+$", "$1"));
    }

    private static int lastSegment(String path) {
        return Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> form = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JsonObject answer(boolean status, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private void send(HttpExchange ex, int code, JsonObject json) throws IOException {
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
