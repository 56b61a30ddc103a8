/*
 * Stand-in for Instagram, the Instagram part of the replacement server (StandInServer), under
 * /instagram.com/: a post's JSON at p/{code}/?__a=1 (graphql.shortcode_media), the stories tray
 * (api/v1/feed/reels_tray/) and a user's stories (api/v1/users/{pk}/full_detail_info), as
 * app.media.response.InstagramApi asks for them with the Cookie header it sends, and the media files
 * they name (files/insta/...). The sign-in page (accounts/login/) is a plain stand-in: a form whose
 * POST sets the session cookies for an account of the data. Answers come from the "instagram" part of
 * the data file: accounts (who they follow) and users (private or not, posts, stories).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class Instagram {
    private final String filesUrl;
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> posts = new HashMap<>();
    private final Map<String, Long> postOwners = new HashMap<>();
    /** Session id to the signed-in account's pk. */
    private final Map<String, Long> sessions = new HashMap<>();
    /** The media files the answers name (relative to files/): width, height, colour seed, 1 for a video. */
    private final Map<String, int[]> media = new HashMap<>();

    Instagram(JsonObject data, String baseUrl) {
        filesUrl = baseUrl + "files/";
        for (JsonElement a : data.getAsJsonArray("accounts")) {
            accounts.put(a.getAsJsonObject().get("username").getAsString(), a.getAsJsonObject());
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            long pk = u.getAsJsonObject().get("pk").getAsLong();
            users.put(pk, u.getAsJsonObject());
            media.put("insta/user_" + pk + ".jpg", new int[]{64, 64, (int) pk, 0});
            for (JsonElement p : u.getAsJsonObject().getAsJsonArray("posts")) {
                posts.put(p.getAsJsonObject().get("code").getAsString(), p.getAsJsonObject());
                postOwners.put(p.getAsJsonObject().get("code").getAsString(), pk);
            }
        }
    }

    synchronized void handle(HttpExchange ex, String method, String path, Map<String, String> query, Map<String, String> form) throws IOException {
        String[] parts = path.substring("/instagram.com/".length()).split("/");
        Long viewer = viewer(ex.getRequestHeaders().getFirst("Cookie"));
        if (path.equals("/instagram.com/accounts/login/")) {
            signIn(ex, method.equals("POST") ? form : null);
        } else if (parts.length == 2 && parts[0].equals("p") && posts.containsKey(parts[1]) && "1".equals(query.get("__a"))
                && visible(postOwners.get(parts[1]), viewer)) {
            JsonObject shortcodeMedia = post(posts.get(parts[1]));
            JsonObject graphql = new JsonObject();
            graphql.add("shortcode_media", shortcodeMedia);
            JsonObject answer = new JsonObject();
            answer.add("graphql", graphql);
            send(ex, 200, answer);
        } else if (path.startsWith("/instagram.com/api/v1/") && viewer == null) {
            send(ex, 403, fail("login_required"));
        } else if (path.equals("/instagram.com/api/v1/feed/reels_tray/")) {
            JsonArray tray = new JsonArray();
            for (JsonElement pk : account(viewer).getAsJsonArray("following")) {
                JsonObject u = users.get(pk.getAsLong());
                if (u.getAsJsonArray("stories").size() > 0) {
                    JsonObject reel = new JsonObject();
                    reel.addProperty("id", pk.getAsString());
                    reel.add("user", owner(u));
                    reel.addProperty("media_count", u.getAsJsonArray("stories").size());
                    tray.add(reel);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "ok");
            answer.add("tray", tray);
            send(ex, 200, answer);
        } else if (parts.length == 5 && parts[2].equals("users") && parts[4].equals("full_detail_info")
                && users.containsKey(Long.parseLong(parts[3]))) {
            JsonObject u = users.get(Long.parseLong(parts[3]));
            JsonArray items = new JsonArray();
            for (JsonElement s : u.getAsJsonArray("stories")) {
                if (visible(u.get("pk").getAsLong(), viewer)) {
                    items.add(story(u, s.getAsJsonObject()));
                }
            }
            JsonObject reelFeed = new JsonObject();
            reelFeed.add("items", items);
            JsonObject userDetail = new JsonObject();
            userDetail.add("user", owner(u));
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "ok");
            answer.add("reel_feed", reelFeed);
            answer.add("user_detail", userDetail);
            send(ex, 200, answer);
        } else {
            send(ex, 404, fail("Page not found"));
        }
    }

    /** Draws a media file an answer named; other names stay missing. */
    synchronized void make(String relative, File f) throws IOException {
        int[] m = media.get(relative);
        if (m != null && m[3] == 1) {
            Media.mp4(f, m[0], m[1], m[2]);
        } else if (m != null) {
            Media.png(f, m[0], m[1], m[2]);
        }
    }

    /** GET shows the form; a POST with an account's name and password signs in and sets the session cookies. */
    private void signIn(HttpExchange ex, Map<String, String> form) throws IOException {
        // Instagram's web sign-in posts to a separate AJAX endpoint with an encrypted password;
        // this form takes the plain password at accounts/login/ itself.
        JsonObject account = form == null ? null : accounts.get(form.getOrDefault("username", ""));
        String csrf = UUID.randomUUID().toString().replace("-", "");
        ex.getResponseHeaders().add("Set-Cookie", "csrftoken=" + csrf + "; Path=/");
        String page;
        if (account != null && account.get("password").getAsString().equals(form.get("password"))) {
            String session = account.get("pk").getAsString() + "%3A" + UUID.randomUUID().toString().replace("-", "");
            sessions.put(session, account.get("pk").getAsLong());
            ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; Path=/; HttpOnly");
            ex.getResponseHeaders().add("Set-Cookie", "ds_user_id=" + account.get("pk").getAsString() + "; Path=/");
            page = "<p>Signed in as " + account.get("username").getAsString() + "</p>";
        } else {
            page = (form == null ? "" : "<p>Sorry, your password was incorrect.</p>")
                    + "<form method=\"post\"><input name=\"username\"><input name=\"password\" type=\"password\">"
                    + "<button type=\"submit\">Log in</button></form>";
        }
        byte[] bytes = ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** The pk of the account whose session the Cookie header names (its ds_user_id must match), or null. */
    private Long viewer(String cookie) {
        Map<String, String> cookies = new HashMap<>();
        for (String c : (cookie == null ? "" : cookie).split(";")) {
            String[] nameValue = c.trim().split("=", 2);
            cookies.put(nameValue[0], nameValue.length > 1 ? nameValue[1] : "");
        }
        Long pk = sessions.get(cookies.get("sessionid"));
        return pk != null && pk.toString().equals(cookies.get("ds_user_id")) ? pk : null;
    }

    private JsonObject account(long pk) {
        for (JsonObject a : accounts.values()) {
            if (a.get("pk").getAsLong() == pk) {
                return a;
            }
        }
        return null;
    }

    /** A public user is seen by anyone; a private one by itself and its followers. */
    private boolean visible(long pk, Long viewer) {
        if (!users.get(pk).get("private").getAsBoolean() || Long.valueOf(pk).equals(viewer)) {
            return true;
        }
        for (JsonElement followed : viewer == null ? new JsonArray() : account(viewer).getAsJsonArray("following")) {
            if (followed.getAsLong() == pk) {
                return true;
            }
        }
        return false;
    }

    /** shortcode_media: one photo or video, or a sidecar whose children are under edge_sidecar_to_children. */
    private JsonObject post(JsonObject p) {
        String code = p.get("code").getAsString();
        JsonArray kinds = p.getAsJsonArray("media");
        JsonObject post = node(code + "_1", kinds.get(0).getAsString());
        if (kinds.size() > 1) {
            JsonArray edges = new JsonArray();
            for (int i = 0; i < kinds.size(); i++) {
                JsonObject edge = new JsonObject();
                edge.add("node", node(code + "_" + (i + 1), kinds.get(i).getAsString()));
                edges.add(edge);
            }
            JsonObject children = new JsonObject();
            children.add("edges", edges);
            post = node(code + "_1", "photo");
            post.addProperty("__typename", "GraphSidecar");
            post.add("edge_sidecar_to_children", children);
        }
        post.addProperty("shortcode", code);
        return post;
    }

    /** One media node: display_resources smallest first, and video_url for a video. */
    private JsonObject node(String name, String kind) {
        JsonObject node = new JsonObject();
        boolean video = kind.equals("video");
        node.addProperty("__typename", video ? "GraphVideo" : "GraphImage");
        node.addProperty("is_video", video);
        JsonArray resources = new JsonArray();
        // Heights here are always five quarters of the width (1080 gives 1350) for every post; on
        // Instagram they follow each image's own shape.
        for (int size : new int[]{640, 750, 1080}) {
            JsonObject r = new JsonObject();
            r.addProperty("src", url("insta/" + name + "_" + size + ".jpg", size / 10, size / 8, 0));
            r.addProperty("config_width", size);
            r.addProperty("config_height", size * 5 / 4);
            resources.add(r);
            node.addProperty("display_url", r.get("src").getAsString());
        }
        node.add("display_resources", resources);
        if (video) {
            node.addProperty("video_url", url("insta/" + name + ".mp4", 96, 160, 1));
        }
        return node;
    }

    /** A story as StoryItem reads it: media_type 1 photo or 2 video, the biggest candidate first. */
    private JsonObject story(JsonObject u, JsonObject s) {
        String id = s.get("id").getAsString() + "_" + u.get("pk").getAsString();
        boolean video = s.get("media").getAsString().equals("video");
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("media_type", video ? 2 : 1);
        JsonArray candidates = new JsonArray();
        // Story candidates always get a height of sixteen ninths of the width (1080 gives 1920),
        // whatever the media; Instagram's follow the upload.
        for (int size : new int[]{1080, 640}) {
            JsonObject c = new JsonObject();
            c.addProperty("url", url("insta/story_" + id + "_" + size + ".jpg", size / 10, size / 6, 0));
            c.addProperty("width", size);
            c.addProperty("height", size * 16 / 9);
            candidates.add(c);
        }
        JsonObject versions = new JsonObject();
        versions.add("candidates", candidates);
        item.add("image_versions2", versions);
        if (video) {
            JsonObject v = new JsonObject();
            v.addProperty("url", url("insta/story_" + id + ".mp4", 96, 160, 1));
            JsonArray videoVersions = new JsonArray();
            videoVersions.add(v);
            item.add("video_versions", videoVersions);
        }
        return item;
    }

    private JsonObject owner(JsonObject u) {
        JsonObject owner = new JsonObject();
        owner.add("pk", u.get("pk"));
        owner.add("username", u.get("username"));
        owner.addProperty("profile_pic_url", filesUrl + "insta/user_" + u.get("pk").getAsString() + ".jpg");
        return owner;
    }

    /** Lists the file for drawing and gives its address, with a query as the real media hosts add. */
    private String url(String relative, int w, int h, int video) {
        // The files are generated from these numbers rather than fetched media, with the seed
        // taken from the path's hash; the 1080 post resource, for example, is listed as 108 by
        // 135.
        media.put(relative, new int[]{w, h, Math.abs(relative.hashCode()) % 1000, video});
        return filesUrl + relative + "?_nc_ht=standin";
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        answer.addProperty("status", "fail");
        return answer;
    }

    private static void send(HttpExchange ex, int code, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
