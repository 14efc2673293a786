/*
 * A small working replacement for the streaming service's web API (the v1 REST endpoints that
 * com.valtedor.tidalcloudapi.CloudApi calls), which can't be had here. It serves the catalogue in
 * stubs/server/data/tidal-catalog.json (artists, albums, tracks, playlists, genres, moods, featured
 * lists and users with passwords), signs users in against it, keeps favourites, user playlists
 * and sessions in memory while it runs, and streams each track as a generated WAV tone that lasts
 * the track's duration in the catalogue.
 * Only the JDK's HttpServer and Gson are used.
 *
 * Run: java -cp <classes>:<gson.jar> com.valtedor.stubserver.tidal.TidalServer [port] [catalog]
 * (port 8081 on 127.0.0.1 by default), then start the app with -Dtidal.base.url=<printed URL>.
 * In-process: TidalServer.start(port) returns that URL (port 0 picks a free one); stop() ends it.
 */
package com.valtedor.stubserver.tidal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TidalServer implements HttpHandler {

    public static final String DEFAULT_CATALOG = "stubs/server/data/tidal-catalog.json";
    private static final String[] FAVORITE_TYPES = {"tracks", "albums", "artists", "playlists"};

    private static HttpServer server;
    private static ExecutorService executor;

    private final JsonObject catalog;
    private final Map<Long, JsonObject> artists = new HashMap<>();
    private final Map<Long, JsonObject> albums = new HashMap<>();
    private final Map<Long, JsonObject> tracks = new LinkedHashMap<>();
    /** Editorial and user playlists by uuid; each holds "tracks" (ids) and "version" (its ETag). */
    private final Map<String, JsonObject> playlists = new LinkedHashMap<>();
    private final Map<Long, JsonObject> users = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();
    /** userId -> type -> (item key -> created date), in the order they were added. */
    private final Map<Long, Map<String, LinkedHashMap<String, String>>> favorites = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        String base = start(port, args.length > 1 ? args[1] : System.getProperty("tidal.catalog", DEFAULT_CATALOG));
        System.out.println("Streaming service replacement at " + base + " (use -Dtidal.base.url=" + base + ")");
    }

    public static String start(int port) throws IOException {
        return start(port, System.getProperty("tidal.catalog", DEFAULT_CATALOG));
    }

    /**
     * Starts on 127.0.0.1 and returns the base URL that CloudApi's tidal.base.url takes, e.g.
     * http://127.0.0.1:8081/v1.
     */
    public static synchronized String start(int port, String catalogPath) throws IOException {
        stop();
        JsonObject catalog;
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(catalogPath)), StandardCharsets.UTF_8)) {
            catalog = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/", new TidalServer(catalog));
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    TidalServer(JsonObject catalog) {
        this.catalog = catalog;
        for (JsonElement e : catalog.getAsJsonArray("artists")) artists.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : catalog.getAsJsonArray("albums")) albums.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : catalog.getAsJsonArray("tracks")) tracks.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : catalog.getAsJsonArray("playlists")) addPlaylist(e.getAsJsonObject().deepCopy(), 0);
        for (JsonElement e : catalog.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            long id = user.get("id").getAsLong();
            users.put(id, user);
            Map<String, LinkedHashMap<String, String>> fav = new HashMap<>();
            for (String type : FAVORITE_TYPES) {
                LinkedHashMap<String, String> set = new LinkedHashMap<>();
                if (user.has("favorites") && user.getAsJsonObject("favorites").has(type)) {
                    for (JsonElement k : user.getAsJsonObject("favorites").getAsJsonArray(type)) set.put(k.getAsString(), now());
                }
                fav.put(type, set);
            }
            favorites.put(id, fav);
            if (user.has("playlists")) {
                for (JsonElement p : user.getAsJsonArray("playlists")) {
                    JsonObject pl = p.getAsJsonObject().deepCopy();
                    pl.addProperty("type", "USER");
                    addPlaylist(pl, id);
                }
            }
        }
    }

    private void addPlaylist(JsonObject pl, long creatorId) {
        JsonObject creator = new JsonObject();
        creator.addProperty("id", creatorId);
        if (creatorId != 0) creator.addProperty("name", users.get(creatorId).get("username").getAsString());
        pl.add("creator", creator);
        pl.addProperty("version", 1);
        if (!pl.has("created")) pl.addProperty("created", now());
        if (!pl.has("lastUpdated")) pl.addProperty("lastUpdated", pl.get("created").getAsString());
        playlists.put(pl.get("uuid").getAsString(), pl);
    }

    /** One answer: status, body, content type and extra headers. */
    static class Reply {
        int status;
        byte[] body;
        /** Instead of body, a long body written as it goes (a track's WAV), and its length. */
        Body stream;
        long length;
        String type = "application/json;charset=UTF-8";
        Map<String, String> headers = new HashMap<>();

        Reply(int status, String body) {
            this.status = status;
            this.body = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        }
    }

    interface Body {
        void writeTo(OutputStream os) throws IOException;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/v1";
            List<String> path = new ArrayList<>();
            for (String s : ex.getRequestURI().getRawPath().substring("/v1/".length()).split("/")) {
                path.add(URLDecoder.decode(s, "UTF-8"));
            }
            synchronized (this) {
                reply = route(ex.getRequestMethod(), path, params, ex.getRequestHeaders(), base);
            }
        } catch (RuntimeException e) {
            reply = error(400, 1002, "Bad request: " + e);
        }
        Headers out = ex.getResponseHeaders();
        out.set("Content-Type", reply.type);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) out.set(h.getKey(), h.getValue());
        long length = reply.stream != null ? reply.length : reply.body.length;
        if (length == 0) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, length);
            try (OutputStream os = ex.getResponseBody()) {
                if (reply.stream != null) reply.stream.writeTo(os);
                else os.write(reply.body);
            } catch (IOException e) {
                // the player closed a stream before its end (a seek, or another track)
            }
        }
        ex.close();
    }

    private Reply route(String method, List<String> p, Map<String, String> q, Headers headers, String base) {
        String head = p.get(0);
        int n = p.size();
        boolean get = method.equals("GET"), post = method.equals("POST"), delete = method.equals("DELETE");
        if (head.equals("login") && post && n == 2 && p.get(1).equals("username")) return login(q);
        if (head.equals("logout") && post && n == 1) return logout(q);
        if (head.equals("featured") && get && n == 3) {
            JsonObject kind = catalog.getAsJsonObject("featured").getAsJsonObject(p.get(1));
            if (kind == null) return error(404, 2001, "Unknown list: " + p.get(1));
            return listOf(p.get(2), kind.getAsJsonArray(p.get(2)), q, base);
        }
        if ((head.equals("rising") || head.equals("discovery")) && get && n == 3 && p.get(1).equals("new")) {
            return listOf(p.get(2), catalog.getAsJsonObject(head).getAsJsonArray(p.get(2)), q, base);
        }
        if ((head.equals("genres") || head.equals("moods")) && get) {
            if (n == 1) return tagList(head);
            if (n == 3) return tagged(head, p.get(1), p.get(2), q, base);
        }
        if (head.equals("albums") && get && n == 3 && p.get(2).equals("tracks")) {
            long id = Long.parseLong(p.get(1));
            if (!albums.containsKey(id)) return error(404, 2001, "Album not found");
            JsonArray list = new JsonArray();
            for (JsonObject t : tracks.values()) if (t.get("album").getAsLong() == id) list.add(trackJson(t, base));
            return page(list, q);
        }
        if (head.equals("artists") && get && n == 3 && p.get(2).equals("albums")) {
            long id = Long.parseLong(p.get(1));
            if (!artists.containsKey(id)) return error(404, 2001, "Artist not found");
            JsonArray list = new JsonArray();
            for (JsonObject a : albums.values()) if (a.get("artist").getAsLong() == id) list.add(albumJson(a, base));
            return page(list, q);
        }
        if (head.equals("playlists") && n >= 2) return playlist(method, p, q, headers, base);
        if (head.equals("users") && n >= 2) return user(method, p, q, base);
        if (head.equals("tracks") && get && n == 3 && p.get(2).equals("streamUrl")) {
            if (session(q) == null) return noSession();
            JsonObject t = tracks.get(Long.parseLong(p.get(1)));
            if (t == null || !streamReady(t)) return error(404, 2001, "Track not available");
            JsonObject o = new JsonObject();
            o.addProperty("url", base + "/media/tracks/" + t.get("id").getAsLong() + ".wav");
            o.addProperty("trackId", t.get("id").getAsLong());
            // The requested sound quality is echoed back as sent, even when it is absent or
            // unknown. The real service answers with the quality it actually delivers, which can
            // be lower than the one asked for.
            o.addProperty("soundQuality", q.get("soundQuality"));
            return ok(o);
        }
        if (head.equals("search") && get && n == 1) return search(q, base);
        if (head.equals("media") && get && n == 3 && p.get(1).equals("tracks") && p.get(2).endsWith(".wav")) {
            JsonObject t = tracks.get(Long.parseLong(p.get(2).substring(0, p.get(2).length() - 4)));
            if (t == null) return error(404, 2001, "Track not found");
            return wavReply(t, headers.getFirst("Range"));
        }
        return error(404, 2001, "Not found: " + method + " /v1/" + String.join("/", p));
    }

    // ---- sign-in

    private Reply login(Map<String, String> q) {
        for (JsonObject u : users.values()) {
            if (u.get("username").getAsString().equals(q.get("username")) && u.get("password").getAsString().equals(q.get("password"))) {
                // Sessions made here last until logout or until the server stops, whereas the real
                // service's sessions can expire on their own.
                String sessionId = UUID.randomUUID().toString();
                sessions.put(sessionId, u.get("id").getAsLong());
                JsonObject o = new JsonObject();
                o.addProperty("userId", u.get("id").getAsLong());
                o.addProperty("sessionId", sessionId);
                o.addProperty("countryCode", u.get("countryCode").getAsString());
                return ok(o);
            }
        }
        return error(401, 3001, "Invalid username or password");
    }

    private Reply logout(Map<String, String> q) {
        if (q.get("sessionId") == null || sessions.remove(q.get("sessionId")) == null) return noSession();
        return new Reply(204, null);
    }

    private Long session(Map<String, String> q) {
        return q.get("sessionId") == null ? null : sessions.get(q.get("sessionId"));
    }

    private Reply noSession() {
        return error(401, 6001, "The session is not valid. Please log in again.");
    }

    // ---- users: member data, playlists, favourites

    private Reply user(String method, List<String> p, Map<String, String> q, String base) {
        Long uid = session(q);
        if (uid == null) return noSession();
        long id = Long.parseLong(p.get(1));
        if (id != uid) return error(403, 4005, "Not allowed for this user");
        JsonObject u = users.get(id);
        if (p.size() == 2 && method.equals("GET")) {
            JsonObject o = new JsonObject();
            o.addProperty("userId", id);
            o.addProperty("id", id);
            o.addProperty("username", u.get("username").getAsString());
            o.addProperty("email", u.get("email").getAsString());
            o.addProperty("countryCode", u.get("countryCode").getAsString());
            return ok(o);
        }
        if (p.size() == 3 && p.get(2).equals("playlists")) {
            if (method.equals("GET")) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject pl : playlists.values()) if (creatorOf(pl) == id) list.add(playlistJson(pl, base));
                return page(sorted(list, q, "title"), q);
            }
            if (method.equals("POST")) {
                if (q.get("title") == null || q.get("title").trim().isEmpty()) return error(400, 1002, "A title is needed");
                JsonObject pl = new JsonObject();
                pl.addProperty("uuid", UUID.randomUUID().toString());
                pl.addProperty("title", q.get("title"));
                pl.addProperty("description", q.get("description") == null ? "" : q.get("description"));
                pl.addProperty("type", "USER");
                pl.add("tracks", new JsonArray());
                addPlaylist(pl, id);
                Reply r = new Reply(201, playlistJson(pl, base).toString());
                r.headers.put("ETag", etag(pl));
                return r;
            }
        }
        if (p.size() >= 4 && p.get(2).equals("favorites") && Arrays.asList(FAVORITE_TYPES).contains(p.get(3))) {
            String type = p.get(3);
            LinkedHashMap<String, String> set = favorites.get(id).get(type);
            if (p.size() == 4 && method.equals("GET")) {
                List<JsonObject> list = new ArrayList<>();
                for (Map.Entry<String, String> e : set.entrySet()) {
                    JsonObject item = itemJson(type, e.getKey(), base);
                    if (item == null) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("created", e.getValue());
                    o.add("item", item);
                    list.add(o);
                }
                return page(sorted(list, q, null), q);
            }
            if (p.size() == 4 && method.equals("POST")) {
                String key = q.get(type.equals("playlists") ? "uuid" : type.substring(0, type.length() - 1) + "Id");
                if (key == null || itemJson(type, key, base) == null) return error(404, 2001, "Item not found");
                if (!set.containsKey(key)) set.put(key, now());
                return new Reply(200, null);
            }
            if (p.size() == 5 && method.equals("DELETE")) {
                if (set.remove(p.get(4)) == null) return error(404, 2001, "Item is not a favourite");
                return new Reply(200, null);
            }
        }
        return error(404, 2001, "Not found");
    }

    // ---- playlists

    private Reply playlist(String method, List<String> p, Map<String, String> q, Headers headers, String base) {
        JsonObject pl = playlists.get(p.get(1));
        if (pl == null) return error(404, 2001, "Playlist not found");
        JsonArray ids = pl.getAsJsonArray("tracks");
        if (p.size() == 2 && method.equals("GET")) {
            Reply r = ok(playlistJson(pl, base));
            r.headers.put("ETag", etag(pl));
            return r;
        }
        if (p.size() == 3 && p.get(2).equals("tracks") && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : ids) list.add(trackJson(tracks.get(e.getAsLong()), base));
            return page(list, q);
        }
        // Everything below changes a user playlist: its creator's session and, for the items, the
        // current ETag in If-None-Match are needed.
        Long uid = session(q);
        if (uid == null) return noSession();
        if (creatorOf(pl) != uid) return error(403, 4005, "Not allowed to change this playlist");
        if (p.size() == 2 && method.equals("DELETE")) {
            playlists.remove(p.get(1));
            return new Reply(204, null);
        }
        boolean add = p.size() == 3 && p.get(2).equals("tracks") && method.equals("POST");
        boolean remove = p.size() == 4 && p.get(2).equals("items") && method.equals("DELETE");
        if (!add && !remove) return error(404, 2001, "Not found");
        if (!etag(pl).equals(headers.getFirst("If-None-Match"))) return error(412, 7001, "The playlist was changed; reload it and try again");
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : ids) list.add(e);
        if (add) {
            List<JsonElement> added = new ArrayList<>();
            for (String s : q.getOrDefault("trackIds", "").split(",")) {
                if (s.trim().isEmpty()) continue;
                JsonObject t = tracks.get(Long.parseLong(s.trim()));
                if (t == null) return error(404, 2001, "Track not found: " + s);
                added.add(t.get("id"));
            }
            int to = Math.max(0, Math.min(list.size(), Integer.parseInt(q.getOrDefault("toIndex", String.valueOf(list.size())))));
            list.addAll(to, added);
        } else {
            TreeSet<Integer> indices = new TreeSet<>(Collections.<Integer>reverseOrder());
            for (String s : p.get(3).split(",")) indices.add(Integer.parseInt(s.trim()));
            if (indices.first() >= list.size() || indices.last() < 0) return error(400, 1002, "No such item index");
            for (int i : indices) list.remove(i);
        }
        JsonArray changed = new JsonArray();
        for (JsonElement e : list) changed.add(e);
        pl.add("tracks", changed);
        pl.addProperty("version", pl.get("version").getAsInt() + 1);
        pl.addProperty("lastUpdated", now());
        Reply r = new Reply(200, null);
        r.headers.put("ETag", etag(pl));
        return r;
    }

    private static long creatorOf(JsonObject pl) {
        return pl.getAsJsonObject("creator").get("id").getAsLong();
    }

    private static String etag(JsonObject pl) {
        return "\"" + pl.get("version").getAsInt() + "\"";
    }

    // ---- catalogue lists

    /** A featured/rising/discovery list: ids (or uuids) of the given kind, paged. */
    private Reply listOf(String what, JsonArray keys, Map<String, String> q, String base) {
        if (keys == null || !Arrays.asList("playlists", "albums", "tracks").contains(what)) return error(404, 2001, "Not found");
        JsonArray list = new JsonArray();
        for (JsonElement k : keys) {
            JsonObject item = itemJson(what, k.getAsString(), base);
            if (item != null) list.add(item);
        }
        return page(list, q);
    }

    private Reply tagList(String kind) {
        JsonArray out = new JsonArray();
        for (JsonElement e : catalog.getAsJsonArray(kind)) {
            JsonObject tag = e.getAsJsonObject();
            String path = tag.get("path").getAsString();
            JsonObject o = tag.deepCopy();
            boolean hasPlaylists = false, hasAlbums = false;
            for (JsonObject pl : playlists.values()) hasPlaylists |= tagged(pl, kind, path);
            for (JsonObject a : albums.values()) hasAlbums |= tagged(a, kind, path);
            o.addProperty("hasPlaylists", hasPlaylists);
            // hasArtists and hasVideos are fixed at false, and hasTracks copies hasAlbums. The
            // real service reports each of these for the genre or mood itself.
            o.addProperty("hasArtists", false);
            o.addProperty("hasAlbums", hasAlbums);
            o.addProperty("hasTracks", hasAlbums);
            o.addProperty("hasVideos", false);
            out.add(o);
        }
        Reply r = new Reply(200, out.toString());
        return r;
    }

    private Reply tagged(String kind, String path, String what, Map<String, String> q, String base) {
        boolean known = false;
        for (JsonElement e : catalog.getAsJsonArray(kind)) known |= e.getAsJsonObject().get("path").getAsString().equals(path);
        if (!known) return error(404, 2001, "Unknown " + kind + ": " + path);
        JsonArray list = new JsonArray();
        if (what.equals("playlists")) {
            for (JsonObject pl : playlists.values()) if (tagged(pl, kind, path)) list.add(playlistJson(pl, base));
        } else if (what.equals("albums")) {
            for (JsonObject a : albums.values()) if (tagged(a, kind, path)) list.add(albumJson(a, base));
        } else if (what.equals("tracks")) {
            for (JsonObject t : tracks.values()) if (tagged(albums.get(t.get("album").getAsLong()), kind, path)) list.add(trackJson(t, base));
        } else {
            return error(404, 2001, "Not found");
        }
        return page(list, q);
    }

    private static boolean tagged(JsonObject o, String kind, String path) {
        if (!o.has(kind)) return false;
        for (JsonElement e : o.getAsJsonArray(kind)) if (e.getAsString().equals(path)) return true;
        return false;
    }

    private Reply search(Map<String, String> q, String base) {
        String query = q.getOrDefault("query", "").toLowerCase();
        List<String> types = Arrays.asList(q.getOrDefault("types", "ARTISTS,ALBUMS,PLAYLISTS,TRACKS,VIDEOS").toUpperCase().split(","));
        JsonObject out = new JsonObject();
        if (types.contains("ARTISTS")) {
            JsonArray list = new JsonArray();
            for (JsonObject a : artists.values()) if (matches(a, "name", query)) list.add(artistJson(a, base));
            out.add("artists", pageJson(list, q));
        }
        if (types.contains("ALBUMS")) {
            JsonArray list = new JsonArray();
            for (JsonObject a : albums.values()) if (matches(a, "title", query)) list.add(albumJson(a, base));
            out.add("albums", pageJson(list, q));
        }
        if (types.contains("PLAYLISTS")) {
            JsonArray list = new JsonArray();
            for (JsonObject pl : playlists.values()) if (creatorOf(pl) == 0 && matches(pl, "title", query)) list.add(playlistJson(pl, base));
            out.add("playlists", pageJson(list, q));
        }
        if (types.contains("TRACKS")) {
            JsonArray list = new JsonArray();
            for (JsonObject t : tracks.values()) if (matches(t, "title", query)) list.add(trackJson(t, base));
            out.add("tracks", pageJson(list, q));
        }
        // Video search always gives an empty page in this stub, whereas the real service's search
        // can also return music videos.
        if (types.contains("VIDEOS")) out.add("videos", pageJson(new JsonArray(), q));
        return ok(out);
    }

    private static boolean matches(JsonObject o, String field, String query) {
        return o.get(field).getAsString().toLowerCase().contains(query);
    }

    // ---- JSON shapes read by the app

    private JsonObject itemJson(String type, String key, String base) {
        try {
            if (type.equals("playlists")) return playlists.containsKey(key) ? playlistJson(playlists.get(key), base) : null;
            long id = Long.parseLong(key);
            if (type.equals("tracks")) return tracks.containsKey(id) ? trackJson(tracks.get(id), base) : null;
            if (type.equals("albums")) return albums.containsKey(id) ? albumJson(albums.get(id), base) : null;
            if (type.equals("artists")) return artists.containsKey(id) ? artistJson(artists.get(id), base) : null;
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    private JsonObject artistJson(JsonObject a, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.get("id").getAsLong());
        o.addProperty("name", a.get("name").getAsString());
        // Each artist is always given type MAIN here, whereas the real service also marks featured
        // artists with other types.
        o.addProperty("type", "MAIN");
        o.addProperty("picture", a.has("picture") ? a.get("picture").getAsString() : null);
        o.addProperty("url", base + "/artists/" + a.get("id").getAsLong());
        return o;
    }

    private JsonArray artistsOf(long artistId, String base) {
        JsonArray list = new JsonArray();
        list.add(artistJson(artists.get(artistId), base));
        return list;
    }

    private JsonObject albumJson(JsonObject a, String base) {
        long id = a.get("id").getAsLong();
        int count = 0;
        long duration = 0;
        for (JsonObject t : tracks.values()) {
            if (t.get("album").getAsLong() == id) {
                count++;
                duration += t.get("duration").getAsLong();
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", a.get("title").getAsString());
        o.addProperty("cover", a.get("cover").getAsString());
        o.addProperty("duration", duration);
        o.addProperty("numberOfTracks", count);
        o.addProperty("releaseDate", a.get("releaseDate").getAsString());
        o.addProperty("url", base + "/albums/" + id);
        // Every album is reported as streamable here, even when some of its tracks have
        // streamReady false. The real service reports each album's own availability.
        o.addProperty("streamReady", true);
        o.addProperty("audioQuality", a.get("audioQuality").getAsString());
        o.add("artist", artistJson(artists.get(a.get("artist").getAsLong()), base));
        o.add("artists", artistsOf(a.get("artist").getAsLong(), base));
        return o;
    }

    private static boolean streamReady(JsonObject t) {
        return !t.has("streamReady") || t.get("streamReady").getAsBoolean();
    }

    private JsonObject trackJson(JsonObject t, String base) {
        JsonObject album = albums.get(t.get("album").getAsLong());
        JsonObject o = new JsonObject();
        o.addProperty("id", t.get("id").getAsLong());
        o.addProperty("title", t.get("title").getAsString());
        o.addProperty("duration", t.get("duration").getAsLong());
        o.addProperty("trackNumber", t.get("trackNumber").getAsInt());
        // Every track is put on volume 1 here, whereas the real service gives the disc number of
        // tracks on multi-disc albums.
        o.addProperty("volumeNumber", 1);
        o.addProperty("url", base + "/tracks/" + t.get("id").getAsLong());
        o.addProperty("streamReady", streamReady(t));
        o.addProperty("audioQuality", album.get("audioQuality").getAsString());
        o.add("artist", artistJson(artists.get(t.get("artist").getAsLong()), base));
        o.add("artists", artistsOf(t.get("artist").getAsLong(), base));
        JsonObject al = new JsonObject();
        al.addProperty("id", album.get("id").getAsLong());
        al.addProperty("title", album.get("title").getAsString());
        al.addProperty("cover", album.get("cover").getAsString());
        o.add("album", al);
        return o;
    }

    private JsonObject playlistJson(JsonObject pl, String base) {
        long duration = 0;
        for (JsonElement e : pl.getAsJsonArray("tracks")) duration += tracks.get(e.getAsLong()).get("duration").getAsLong();
        JsonObject o = new JsonObject();
        String uuid = pl.get("uuid").getAsString();
        o.addProperty("uuid", uuid);
        o.addProperty("title", pl.get("title").getAsString());
        o.addProperty("description", pl.has("description") ? pl.get("description").getAsString() : "");
        o.addProperty("image", pl.has("image") ? pl.get("image").getAsString() : null);
        o.addProperty("type", pl.get("type").getAsString());
        o.addProperty("url", base + "/playlists/" + uuid);
        o.addProperty("numberOfTracks", pl.getAsJsonArray("tracks").size());
        o.addProperty("duration", duration);
        o.addProperty("created", pl.get("created").getAsString());
        o.addProperty("lastUpdated", pl.get("lastUpdated").getAsString());
        o.add("creator", pl.getAsJsonObject("creator").deepCopy());
        return o;
    }

    /**
     * The order CloudApi asks for: order NAME sorts by the item's title or name, DATE by created;
     * orderDirection DESC reverses it.
     */
    private static List<JsonObject> sorted(List<JsonObject> list, Map<String, String> q, final String field) {
        final String order = q.getOrDefault("order", "DATE");
        Comparator<JsonObject> cmp = new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return key(a).compareTo(key(b));
            }

            private String key(JsonObject o) {
                if (!order.equals("NAME")) return o.get("created").getAsString();
                JsonObject item = field == null ? o.getAsJsonObject("item") : o;
                return (item.has("title") ? item.get("title") : item.get("name")).getAsString().toLowerCase();
            }
        };
        List<JsonObject> out = new ArrayList<>(list);
        Collections.sort(out, cmp);
        if ("DESC".equals(q.get("orderDirection"))) Collections.reverse(out);
        return out;
    }

    private Reply page(List<JsonObject> list, Map<String, String> q) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) array.add(o);
        return page(array, q);
    }

    private Reply page(JsonArray all, Map<String, String> q) {
        return ok(pageJson(all, q));
    }

    /** limit and offset as sent (defaults 10 and 0), with the total before paging. */
    private static JsonObject pageJson(JsonArray all, Map<String, String> q) {
        int offset = Math.max(0, Integer.parseInt(q.getOrDefault("offset", "0")));
        int limit = Math.max(0, Integer.parseInt(q.getOrDefault("limit", "10")));
        JsonArray items = new JsonArray();
        for (int i = offset; i < all.size() && i < (long) offset + limit; i++) items.add(all.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("limit", limit);
        o.addProperty("offset", offset);
        o.addProperty("totalNumberOfItems", all.size());
        o.add("items", items);
        return o;
    }

    private static Reply ok(JsonObject o) {
        return new Reply(200, o.toString());
    }

    /** The service's error JSON: HTTP status, a sub-status and a message for the user. */
    private static Reply error(int status, int subStatus, String userMessage) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("subStatus", subStatus);
        o.addProperty("userMessage", userMessage);
        return new Reply(status, o.toString());
    }

    // ---- audio

    /** The track's WAV; a Range header (bytes=a-b) gets a 206 with that part. */
    private Reply wavReply(JsonObject t, String range) {
        JsonObject album = albums.get(t.get("album").getAsLong());
        Wav wav = new Wav(t.get("title").getAsString(), artists.get(t.get("artist").getAsLong()).get("name").getAsString(),
                album.get("title").getAsString(), t.get("duration").getAsLong(), 220 + 40 * (int) (t.get("id").getAsLong() % 12));
        long size = wav.size(), start = 0, end = size - 1;
        Reply r = new Reply(200, null);
        r.type = "audio/wav";
        r.headers.put("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            start = se[0].isEmpty() ? Math.max(0, size - Long.parseLong(se[1])) : Long.parseLong(se[0]);
            end = se[0].isEmpty() || se[1].isEmpty() ? size - 1 : Math.min(size - 1, Long.parseLong(se[1]));
            if (start >= size || start > end) {
                Reply bad = new Reply(416, null);
                bad.headers.put("Content-Range", "bytes */" + size);
                return bad;
            }
            r.status = 206;
            r.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        long from = start, to = end + 1;
        r.length = to - from;
        r.stream = os -> wav.write(os, from, to);
        return r;
    }

    /**
     * A 44.1 kHz 16-bit stereo PCM sine tone at freq Hz that lasts the given seconds, with a
     * LIST/INFO chunk that names the title (INAM), artist (IART) and album (IPRD). Only the header
     * is kept; the samples are made as they are written, a chunk at a time, so a track of minutes
     * takes little memory.
     */
    static class Wav {
        static final int RATE = 44100;
        final byte[] header;
        final long frames;
        final int freq;

        Wav(String title, String artist, String album, long seconds, int freq) {
            ByteArrayOutputStream info = new ByteArrayOutputStream();
            info.write('I');
            info.write('N');
            info.write('F');
            info.write('O');
            infoChunk(info, "INAM", title);
            infoChunk(info, "IART", artist);
            infoChunk(info, "IPRD", album);
            byte[] list = info.toByteArray();
            this.frames = RATE * seconds;
            this.freq = freq;
            long dataSize = frames * 4;
            ByteBuffer b = ByteBuffer.allocate(12 + 24 + 8 + list.length + 8).order(ByteOrder.LITTLE_ENDIAN);
            b.put(ascii("RIFF")).putInt((int) (b.capacity() + dataSize - 8)).put(ascii("WAVE"));
            b.put(ascii("fmt ")).putInt(16).putShort((short) 1).putShort((short) 2).putInt(RATE).putInt(RATE * 4).putShort((short) 4).putShort((short) 16);
            b.put(ascii("LIST")).putInt(list.length).put(list);
            b.put(ascii("data")).putInt((int) dataSize);
            header = b.array();
        }

        long size() {
            return header.length + frames * 4;
        }

        /** Writes bytes from (inclusive) to to (exclusive) of the file. */
        void write(OutputStream os, long from, long to) throws IOException {
            if (from < header.length) {
                os.write(header, (int) from, (int) (Math.min(to, header.length) - from));
                from = header.length;
            }
            ByteBuffer b = ByteBuffer.allocate(64 * 1024).order(ByteOrder.LITTLE_ENDIAN);
            int fade = RATE / 50;
            for (long i = (from - header.length) / 4; from < to; ) {
                long chunkStart = header.length + i * 4;
                b.clear();
                for (; b.hasRemaining() && i < frames; i++) {
                    double gain = Math.min(1.0, Math.min(i, frames - 1 - i) / (double) fade);
                    short s = (short) (Math.sin(2 * Math.PI * freq * i / RATE) * 8000 * gain);
                    b.putShort(s).putShort(s);
                }
                int n = (int) (Math.min(to, header.length + i * 4) - from);
                os.write(b.array(), (int) (from - chunkStart), n);
                from += n;
            }
        }
    }

    private static void infoChunk(ByteArrayOutputStream out, String id, String text) {
        byte[] value = (text + "\0").getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(8 + value.length + (value.length % 2)).order(ByteOrder.LITTLE_ENDIAN);
        b.put(ascii(id)).putInt(value.length).put(value);
        out.write(b.array(), 0, b.capacity());
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    // ---- plumbing

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
