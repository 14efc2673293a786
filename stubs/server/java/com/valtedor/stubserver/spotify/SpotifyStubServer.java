/*
 * A small working replacement for the streaming service's Web API and accounts server, which
 * can't be had here. JDK HttpServer + Gson, bound to 127.0.0.1. It serves the catalogue in
 * stubs/server/data/spotify-catalog.json (system property "spotify.catalog" names another file):
 *
 *  accounts  GET  /authorize        sign-in page; with user=ID it issues a one-time code and
 *                                   redirects (302) to redirect_uri/?code=...
 *            POST /api/token        authorization_code or refresh_token grant -> access token
 *  Web API   GET  /v1/me, /v1/browse/new-releases, /v1/browse/categories,
 *                 /v1/browse/categories/{id}/playlists, /v1/albums/{id}, /v1/tracks/{id},
 *                 /v1/me/playlists, /v1/playlists/{id}/tracks, /v1/search
 *            POST /v1/users/{id}/playlists, /v1/playlists/{id}/tracks
 *            PUT  /v1/playlists/{id}     DELETE /v1/playlists/{id}/tracks
 *  images    GET  /images/{key}-{size}.png  (a plain square in a colour made from the key)
 *
 * Web API calls need "Authorization: Bearer <access token>"; an unknown or expired token gets 401
 * {"error":{"status":401,"message":...}}. Lists page with limit/offset and give total and next.
 * Playlists created or changed here live in memory until the server stops. Access tokens last
 * "spotify.stub.expires" seconds (default 3600).
 *
 * Run: java -cp <classes>:<gson.jar> com.valtedor.stubserver.spotify.SpotifyStubServer [port]
 * (default port 8082); in-process: String base = SpotifyStubServer.start(0); ... stop().
 */
package com.valtedor.stubserver.spotify;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class SpotifyStubServer {

    // ---- catalogue file shape ----
    static class Catalog {
        List<User> users = new ArrayList<>();
        List<Artist> artists = new ArrayList<>();
        List<Album> albums = new ArrayList<>();
        List<Playlist> playlists = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
    }

    static class User {
        String id;
        String display_name;
        String country;
        String product;
        List<String> playlists = new ArrayList<>();
    }

    static class Artist {
        String id;
        String name;
    }

    static class Album {
        String id;
        String name;
        String release_date;
        List<String> artists = new ArrayList<>();
        boolean new_release;
        List<Track> tracks = new ArrayList<>();
    }

    static class Track {
        String id;
        String name;
        long duration_ms;
        List<String> artists;
        transient Album album;
        transient int number;
    }

    static class Playlist {
        String id;
        String name;
        String owner;
        boolean isPublic;
        String description = "";
        List<String> tracks = new ArrayList<>();
        transient List<String> addedAt = new ArrayList<>();
        transient int version = 1;
    }

    static class Category {
        String id;
        String name;
        List<String> playlists = new ArrayList<>();
    }

    static class Grant {
        final String user;
        final String redirectUri;
        final String scope;
        final long expiresAt;

        Grant(String user, String redirectUri, String scope, long expiresAt) {
            this.user = user;
            this.redirectUri = redirectUri;
            this.scope = scope;
            this.expiresAt = expiresAt;
        }
    }

    /** An error answer: Web API errors use {"error":{status,message}}, accounts errors OAuth form. */
    static class ApiError extends Exception {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class Reply {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        String location;

        static Reply json(int status, JsonElement json) {
            Reply r = new Reply();
            r.status = status;
            r.body = json == null ? new byte[0] : json.toString().getBytes(StandardCharsets.UTF_8);
            return r;
        }
    }

    private static final Gson gson = new Gson();
    private static final SecureRandom random = new SecureRandom();

    private static HttpServer server;
    private static ExecutorService executor;
    private static String base;

    private static Map<String, User> users;
    private static Map<String, Artist> artists;
    private static Map<String, Album> albums;
    private static Map<String, Track> tracks;
    private static Map<String, Playlist> playlists;
    private static Map<String, Category> categories;
    private static final Map<String, Grant> codes = new HashMap<>();
    private static final Map<String, Grant> accessTokens = new HashMap<>();
    private static final Map<String, Grant> refreshTokens = new HashMap<>();
    private static int createdPlaylists;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8082;
        System.out.println("Spotify stub server at " + start(port));
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port) and returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        stop();
        System.setProperty("java.awt.headless", "true");
        load(System.getProperty("spotify.catalog", "stubs/server/data/spotify-catalog.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", SpotifyStubServer::handle);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "spotify-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private static void load(String file) throws IOException {
        Catalog catalog;
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            // "public" is a Java keyword: copy it to isPublic before binding.
            for (JsonElement p : root.getAsJsonArray("playlists")) {
                JsonObject o = p.getAsJsonObject();
                o.addProperty("isPublic", o.has("public") && o.get("public").getAsBoolean());
            }
            catalog = gson.fromJson(root, Catalog.class);
        }
        users = new LinkedHashMap<>();
        artists = new LinkedHashMap<>();
        albums = new LinkedHashMap<>();
        tracks = new LinkedHashMap<>();
        playlists = new LinkedHashMap<>();
        categories = new LinkedHashMap<>();
        codes.clear();
        accessTokens.clear();
        refreshTokens.clear();
        createdPlaylists = 0;
        for (User u : catalog.users) users.put(u.id, u);
        for (Artist a : catalog.artists) artists.put(a.id, a);
        for (Album a : catalog.albums) {
            albums.put(a.id, a);
            int n = 1;
            for (Track t : a.tracks) {
                t.album = a;
                t.number = n++;
                if (t.artists == null) t.artists = a.artists;
                tracks.put(t.id, t);
            }
        }
        String now = isoNow();
        for (Playlist p : catalog.playlists) {
            playlists.put(p.id, p);
            p.addedAt = new ArrayList<>();
            for (int i = 0; i < p.tracks.size(); i++) p.addedAt.add(now);
        }
        for (Category c : catalog.categories) categories.put(c.id, c);
    }

    // ---- request plumbing ----

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            synchronized (SpotifyStubServer.class) {
                if (path.equals("/authorize")) {
                    reply = authorize(query);
                } else if (path.equals("/api/token")) {
                    reply = token(ex, body);
                } else if (path.startsWith("/images/")) {
                    reply = image(path.substring("/images/".length()));
                } else if (path.startsWith("/v1/")) {
                    try {
                        reply = api(ex.getRequestMethod(), path, query, body, ex.getRequestHeaders().getFirst("Authorization"));
                    } catch (ApiError e) {
                        reply = apiError(e.status, e.getMessage());
                    }
                } else {
                    reply = apiError(404, "Service not found");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = apiError(500, "Server error: " + e);
        }
        if (reply.location != null) ex.getResponseHeaders().set("Location", reply.location);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) ex.getResponseBody().write(reply.body);
        ex.close();
    }

    private static Reply apiError(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("status", status);
        error.addProperty("message", message);
        JsonObject root = new JsonObject();
        root.add("error", error);
        return Reply.json(status, root);
    }

    private static Reply oauthError(String error, String description) {
        JsonObject root = new JsonObject();
        root.addProperty("error", error);
        root.addProperty("error_description", description);
        return Reply.json(400, root);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.put(k, v);
        }
        return map;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String newToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static String isoNow() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    // ---- accounts ----

    private static Reply authorize(Map<String, String> q) {
        // The real accounts service makes the person sign in with their own credentials and
        // accepts only a client_id and redirect_uri registered for the app; this stub accepts any
        // non-empty client_id and redirect_uri, and a known user id in the query signs that user
        // in with no password.
        String clientId = q.get("client_id");
        String redirectUri = q.get("redirect_uri");
        if (clientId == null || clientId.isEmpty()) return page(400, "<p>INVALID_CLIENT: Invalid client</p>");
        if (redirectUri == null || redirectUri.isEmpty()) return page(400, "<p>INVALID_CLIENT: Invalid redirect URI</p>");
        String scope = q.containsKey("scope") ? q.get("scope") : "";
        String state = q.get("state");
        if (!"code".equals(q.get("response_type"))) {
            return redirect(redirectUri, "error", "unsupported_response_type", state);
        }
        if ("deny".equals(q.get("action"))) {
            return redirect(redirectUri, "error", "access_denied", state);
        }
        String user = q.get("user");
        if (user != null && users.containsKey(user)) {
            String code = newToken(24);
            codes.put(code, new Grant(user, redirectUri, scope, System.currentTimeMillis() + 600_000L));
            return redirect(redirectUri, "code", code, state);
        }
        StringBuilder form = new StringBuilder();
        form.append("<h1>Sign in</h1><form method=\"get\" action=\"/authorize\">");
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (e.getKey().equals("user") || e.getKey().equals("action")) continue;
            form.append("<input type=\"hidden\" name=\"").append(html(e.getKey()))
                    .append("\" value=\"").append(html(e.getValue())).append("\">");
        }
        boolean first = true;
        for (User u : users.values()) {
            form.append("<p><label><input type=\"radio\" name=\"user\" value=\"").append(html(u.id)).append('"')
                    .append(first ? " checked" : "").append("> ").append(html(u.display_name)).append("</label></p>");
            first = false;
        }
        form.append("<p>Scopes: ").append(html(scope)).append("</p>")
                .append("<button type=\"submit\" name=\"action\" value=\"agree\">Agree</button> ")
                .append("<button type=\"submit\" name=\"action\" value=\"deny\">Cancel</button></form>");
        return page(200, form.toString());
    }

    private static Reply page(int status, String bodyHtml) {
        Reply r = new Reply();
        r.status = status;
        r.contentType = "text/html; charset=utf-8";
        r.body = ("<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Sign in</title></head><body>" + bodyHtml + "</body></html>").getBytes(StandardCharsets.UTF_8);
        return r;
    }

    /** redirect_uri without a path gets "/" before the query: sptestsdk://localhost/?code=... */
    private static Reply redirect(String redirectUri, String key, String value, String state) {
        String target = redirectUri;
        int scheme = target.indexOf("://");
        if (scheme >= 0 && target.indexOf('/', scheme + 3) < 0 && target.indexOf('?') < 0) target += "/";
        target += (target.indexOf('?') < 0 ? "?" : "&") + key + "=" + enc(value);
        if (state != null) target += "&state=" + enc(state);
        Reply r = page(302, "<p>Redirecting...</p>");
        r.location = target;
        return r;
    }

    private static Reply token(HttpExchange ex, byte[] body) throws IOException {
        if (!ex.getRequestMethod().equals("POST")) return apiError(405, "Method not allowed");
        Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        // Only the presence of a Basic header or a client_id field is checked here, so any client
        // id or secret is accepted; the real token endpoint verifies the client credentials and
        // answers invalid_client when they are wrong.
        if ((auth == null || !auth.startsWith("Basic ")) && !form.containsKey("client_id")) {
            return oauthError("invalid_client", "Invalid client");
        }
        String grantType = form.get("grant_type");
        long now = System.currentTimeMillis();
        String user;
        String scope;
        String refresh = null;
        if ("authorization_code".equals(grantType)) {
            Grant code = codes.remove(form.get("code") == null ? "" : form.get("code"));
            if (code == null || code.expiresAt < now) return oauthError("invalid_grant", "Invalid authorization code");
            if (!code.redirectUri.equals(form.get("redirect_uri"))) return oauthError("invalid_grant", "Invalid redirect URI");
            user = code.user;
            scope = code.scope;
            refresh = newToken(32);
            refreshTokens.put(refresh, new Grant(user, null, scope, Long.MAX_VALUE));
        } else if ("refresh_token".equals(grantType)) {
            Grant grant = refreshTokens.get(form.get("refresh_token") == null ? "" : form.get("refresh_token"));
            if (grant == null) return oauthError("invalid_grant", "Invalid refresh token");
            user = grant.user;
            scope = grant.scope;
        } else {
            return oauthError("unsupported_grant_type", "grant_type must be authorization_code or refresh_token");
        }
        int expiresIn = Integer.getInteger("spotify.stub.expires", 3600);
        String access = newToken(32);
        accessTokens.put(access, new Grant(user, null, scope, now + expiresIn * 1000L));
        JsonObject root = new JsonObject();
        root.addProperty("access_token", access);
        root.addProperty("token_type", "Bearer");
        root.addProperty("scope", scope);
        root.addProperty("expires_in", expiresIn);
        if (refresh != null) root.addProperty("refresh_token", refresh);
        return Reply.json(200, root);
    }

    private static Reply image(String name) throws IOException {
        if (!name.matches("[A-Za-z0-9_]+-[0-9]{1,3}\\.png")) return apiError(404, "Not found");
        String key = name.substring(0, name.lastIndexOf('-'));
        int size = Math.max(1, Math.min(640, Integer.parseInt(name.substring(name.lastIndexOf('-') + 1, name.length() - 4))));
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((key.hashCode() & 0xffff) / 65535f, 0.55f, 0.8f);
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        Reply r = new Reply();
        r.contentType = "image/png";
        r.body = out.toByteArray();
        return r;
    }

    // ---- Web API ----

    private static Reply api(String method, String path, Map<String, String> q, byte[] body, String auth) throws Exception {
        // Only the bearer token is checked, so the scope recorded in its grant never limits a
        // call; the real Web API answers 403 when a token lacks the scope a call needs, such as
        // the one for changing playlists.
        String user = authUser(auth);
        List<String> seg = new ArrayList<>();
        for (String s : path.substring("/v1/".length()).split("/")) {
            if (!s.isEmpty()) seg.add(URLDecoder.decode(s, "UTF-8"));
        }
        String route = seg.isEmpty() ? "" : seg.get(0);
        int n = seg.size();
        if (route.equals("me") && n == 1) {
            only(method, "GET");
            return Reply.json(200, userJson(users.get(user), true));
        } else if (route.equals("me") && n == 2 && seg.get(1).equals("playlists")) {
            only(method, "GET");
            List<JsonElement> items = new ArrayList<>();
            for (String id : users.get(user).playlists) {
                if (playlists.containsKey(id)) items.add(playlistJson(playlists.get(id)));
            }
            return Reply.json(200, page("/v1/me/playlists", q, new String[0], items, 20, 50));
        } else if (route.equals("browse") && n == 2 && seg.get(1).equals("new-releases")) {
            only(method, "GET");
            List<JsonElement> items = new ArrayList<>();
            for (Album a : albums.values()) if (a.new_release) items.add(albumJson(a));
            return Reply.json(200, wrap("albums", page("/v1/browse/new-releases", q, new String[0], items, 20, 50)));
        } else if (route.equals("browse") && n == 2 && seg.get(1).equals("categories")) {
            only(method, "GET");
            List<JsonElement> items = new ArrayList<>();
            for (Category c : categories.values()) items.add(categoryJson(c));
            return Reply.json(200, wrap("categories", page("/v1/browse/categories", q, new String[]{"locale", "country"}, items, 20, 50)));
        } else if (route.equals("browse") && n == 4 && seg.get(1).equals("categories") && seg.get(3).equals("playlists")) {
            only(method, "GET");
            Category c = categories.get(seg.get(2));
            if (c == null) throw new ApiError(404, "Specified id doesn't exist");
            List<JsonElement> items = new ArrayList<>();
            for (String id : c.playlists) if (playlists.containsKey(id)) items.add(playlistJson(playlists.get(id)));
            return Reply.json(200, wrap("playlists", page("/v1/browse/categories/" + enc(c.id) + "/playlists", q, new String[0], items, 20, 50)));
        } else if (route.equals("albums") && n == 2) {
            only(method, "GET");
            Album a = albums.get(seg.get(1));
            if (a == null) throw new ApiError(404, "Non existing id: 'spotify:album:" + seg.get(1) + "'");
            JsonObject album = albumJson(a);
            List<JsonElement> items = new ArrayList<>();
            for (Track t : a.tracks) items.add(trackJson(t, false));
            album.add("tracks", page("/v1/albums/" + enc(a.id) + "/tracks", new HashMap<String, String>(), new String[0], items, 50, 50));
            return Reply.json(200, album);
        } else if (route.equals("tracks") && n == 2) {
            only(method, "GET");
            Track t = tracks.get(seg.get(1));
            if (t == null) throw new ApiError(404, "Non existing id: 'spotify:track:" + seg.get(1) + "'");
            return Reply.json(200, trackJson(t, true));
        } else if (route.equals("users") && n == 3 && seg.get(2).equals("playlists")) {
            only(method, "POST");
            if (!seg.get(1).equals(user)) throw new ApiError(403, "You cannot create a playlist for another user");
            JsonObject in = jsonBody(body);
            if (!in.has("name") || in.get("name").getAsString().trim().isEmpty()) throw new ApiError(400, "Missing required field: name");
            Playlist p = new Playlist();
            p.id = "pl_new_" + (++createdPlaylists) + "_" + newToken(4).replace('-', 'x');
            p.name = in.get("name").getAsString();
            p.owner = user;
            p.isPublic = !in.has("public") || in.get("public").getAsBoolean();
            p.description = in.has("description") ? in.get("description").getAsString() : "";
            playlists.put(p.id, p);
            users.get(user).playlists.add(0, p.id);
            return Reply.json(201, playlistJson(p));
        } else if (route.equals("playlists") && n == 2) {
            only(method, "PUT");
            Playlist p = ownPlaylist(seg.get(1), user);
            JsonObject in = jsonBody(body);
            if (in.has("name")) {
                if (in.get("name").getAsString().trim().isEmpty()) throw new ApiError(400, "Playlist name must not be empty");
                p.name = in.get("name").getAsString();
            }
            if (in.has("public")) p.isPublic = in.get("public").getAsBoolean();
            if (in.has("description")) p.description = in.get("description").getAsString();
            p.version++;
            return Reply.json(200, null);
        } else if (route.equals("playlists") && n == 3 && seg.get(2).equals("tracks")) {
            return playlistTracks(method, seg.get(1), q, body, user);
        } else if (route.equals("search") && n == 1) {
            only(method, "GET");
            return search(q, user);
        }
        throw new ApiError(404, "Service not found");
    }

    private static String authUser(String auth) throws ApiError {
        if (auth == null || !auth.startsWith("Bearer ")) throw new ApiError(401, "No token provided");
        Grant g = accessTokens.get(auth.substring("Bearer ".length()).trim());
        if (g == null) throw new ApiError(401, "Invalid access token");
        if (g.expiresAt < System.currentTimeMillis()) throw new ApiError(401, "The access token expired");
        return g.user;
    }

    private static void only(String method, String allowed) throws ApiError {
        if (!method.equals(allowed)) throw new ApiError(405, "Method not allowed");
    }

    private static JsonObject jsonBody(byte[] body) throws ApiError {
        try {
            JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // reported below
        }
        throw new ApiError(400, "Error parsing JSON.");
    }

    private static Playlist ownPlaylist(String id, String user) throws ApiError {
        Playlist p = playlists.get(id);
        if (p == null) throw new ApiError(404, "Not found.");
        if (!p.owner.equals(user)) throw new ApiError(403, "You cannot modify a playlist you don't own");
        return p;
    }

    private static Reply playlistTracks(String method, String id, Map<String, String> q, byte[] body, String user) throws ApiError {
        if (method.equals("GET")) {
            Playlist p = playlists.get(id);
            if (p == null) throw new ApiError(404, "Not found.");
            List<JsonElement> items = new ArrayList<>();
            for (int i = 0; i < p.tracks.size(); i++) {
                Track t = tracks.get(p.tracks.get(i));
                JsonObject item = new JsonObject();
                item.addProperty("added_at", p.addedAt.get(i));
                JsonObject by = new JsonObject();
                by.addProperty("id", p.owner);
                by.addProperty("type", "user");
                by.addProperty("uri", "spotify:user:" + p.owner);
                item.add("added_by", by);
                item.addProperty("is_local", false);
                item.add("track", t == null ? JsonNull.INSTANCE : trackJson(t, true));
                items.add(item);
            }
            return Reply.json(200, page("/v1/playlists/" + enc(id) + "/tracks", q, new String[0], items, 100, 100));
        }
        Playlist p = ownPlaylist(id, user);
        if (method.equals("POST")) {
            List<String> uris = new ArrayList<>();
            if (body.length > 0) {
                JsonObject in = jsonBody(body);
                if (in.has("uris")) for (JsonElement e : in.getAsJsonArray("uris")) uris.add(e.getAsString());
            } else if (q.containsKey("uris")) {
                uris.addAll(Arrays.asList(q.get("uris").split(",")));
            }
            if (uris.isEmpty()) throw new ApiError(400, "No uris provided");
            if (uris.size() > 100) throw new ApiError(400, "You can add a maximum of 100 tracks per request.");
            List<String> ids = new ArrayList<>();
            for (String uri : uris) ids.add(trackIdOf(uri));
            String now = isoNow();
            for (String tid : ids) {
                p.tracks.add(tid);
                p.addedAt.add(now);
            }
            p.version++;
            return Reply.json(201, snapshot(p));
        } else if (method.equals("DELETE")) {
            JsonObject in = jsonBody(body);
            if (!in.has("tracks")) throw new ApiError(400, "Missing tracks");
            for (JsonElement e : in.getAsJsonArray("tracks")) {
                String tid = trackIdOf(e.getAsJsonObject().get("uri").getAsString());
                for (int i = p.tracks.size() - 1; i >= 0; i--) {
                    if (p.tracks.get(i).equals(tid)) {
                        p.tracks.remove(i);
                        p.addedAt.remove(i);
                    }
                }
            }
            p.version++;
            return Reply.json(200, snapshot(p));
        }
        throw new ApiError(405, "Method not allowed");
    }

    private static String trackIdOf(String uri) throws ApiError {
        String prefix = "spotify:track:";
        if (uri == null || !uri.startsWith(prefix) || !tracks.containsKey(uri.substring(prefix.length()))) {
            throw new ApiError(400, "Invalid track uri: " + uri);
        }
        return uri.substring(prefix.length());
    }

    private static JsonObject snapshot(Playlist p) {
        JsonObject o = new JsonObject();
        // The snapshot id is built from the playlist id and the version counter, so it can be read
        // and predicted; real snapshot ids are opaque strings, so clients should only pass them
        // back and not parse them.
        o.addProperty("snapshot_id", p.id + "-" + p.version);
        return o;
    }

    private static Reply search(Map<String, String> q, String user) throws ApiError {
        String text = q.get("q");
        String types = q.get("type");
        if (text == null || text.trim().isEmpty()) throw new ApiError(400, "No search query");
        if (types == null || types.isEmpty()) throw new ApiError(400, "Missing parameter type");
        // Search here is a plain case-insensitive substring test on names, and for albums and
        // tracks also on artist names. The real Web API also understands field filters such as
        // artist: or year: inside q, which this stub treats as ordinary text.
        String needle = text.trim().toLowerCase(Locale.ROOT);
        JsonObject root = new JsonObject();
        String[] keep = {"q", "type"};
        for (String type : types.split(",")) {
            List<JsonElement> items = new ArrayList<>();
            if (type.equals("album")) {
                for (Album a : albums.values()) {
                    if (matches(needle, a.name, a.artists)) items.add(albumJson(a));
                }
            } else if (type.equals("playlist")) {
                for (Playlist p : playlists.values()) {
                    if ((p.isPublic || p.owner.equals(user)) && p.name.toLowerCase(Locale.ROOT).contains(needle)) {
                        items.add(playlistJson(p));
                    }
                }
            } else if (type.equals("track")) {
                for (Track t : tracks.values()) {
                    if (matches(needle, t.name, t.artists)) items.add(trackJson(t, true));
                }
            } else if (type.equals("artist")) {
                for (Artist a : artists.values()) {
                    if (a.name.toLowerCase(Locale.ROOT).contains(needle)) items.add(artistJson(a.id));
                }
            } else {
                throw new ApiError(400, "Bad search type field " + type);
            }
            root.add(type + "s", page("/v1/search", q, keep, items, 20, 50));
        }
        return Reply.json(200, root);
    }

    private static boolean matches(String needle, String name, List<String> artistIds) {
        if (name.toLowerCase(Locale.ROOT).contains(needle)) return true;
        for (String id : artistIds) {
            Artist a = artists.get(id);
            if (a != null && a.name.toLowerCase(Locale.ROOT).contains(needle)) return true;
        }
        return false;
    }

    // ---- JSON objects ----

    /** A paging object over all, cut by the limit and offset parameters. */
    private static JsonObject page(String path, Map<String, String> q, String[] keep, List<JsonElement> all,
                                   int defaultLimit, int maxLimit) throws ApiError {
        int limit;
        int offset;
        try {
            limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : defaultLimit;
            offset = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0;
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Invalid limit or offset");
        }
        if (limit < 1 || limit > maxLimit) throw new ApiError(400, "Invalid limit");
        if (offset < 0) throw new ApiError(400, "Invalid offset");
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) items.add(all.get(i));
        StringBuilder extra = new StringBuilder();
        for (String k : keep) if (q.containsKey(k)) extra.append('&').append(k).append('=').append(enc(q.get(k)));
        JsonObject page = new JsonObject();
        page.addProperty("href", base + path + "?offset=" + offset + "&limit=" + limit + extra);
        page.add("items", items);
        page.addProperty("limit", limit);
        if (offset + limit < all.size()) {
            page.addProperty("next", base + path + "?offset=" + (offset + limit) + "&limit=" + limit + extra);
        } else {
            page.add("next", JsonNull.INSTANCE);
        }
        page.addProperty("offset", offset);
        if (offset > 0) {
            page.addProperty("previous", base + path + "?offset=" + Math.max(0, offset - limit) + "&limit=" + limit + extra);
        } else {
            page.add("previous", JsonNull.INSTANCE);
        }
        page.addProperty("total", all.size());
        return page;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonArray images(String key, int... sizes) {
        JsonArray arr = new JsonArray();
        for (int size : sizes) {
            JsonObject img = new JsonObject();
            img.addProperty("height", size);
            img.addProperty("url", base + "/images/" + key + "-" + size + ".png");
            img.addProperty("width", size);
            arr.add(img);
        }
        return arr;
    }

    private static JsonObject userJson(User u, boolean me) {
        JsonObject o = new JsonObject();
        o.addProperty("display_name", u.display_name);
        o.addProperty("href", base + "/v1/users/" + enc(u.id));
        o.addProperty("id", u.id);
        o.add("images", new JsonArray());
        o.addProperty("type", "user");
        o.addProperty("uri", "spotify:user:" + u.id);
        if (me) {
            o.addProperty("country", u.country);
            o.addProperty("product", u.product);
        }
        return o;
    }

    private static JsonObject artistJson(String id) {
        Artist a = artists.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("href", base + "/v1/artists/" + enc(id));
        o.addProperty("id", id);
        o.addProperty("name", a == null ? id : a.name);
        o.addProperty("type", "artist");
        o.addProperty("uri", "spotify:artist:" + id);
        return o;
    }

    private static JsonArray artistsJson(List<String> ids) {
        JsonArray arr = new JsonArray();
        for (String id : ids) arr.add(artistJson(id));
        return arr;
    }

    private static JsonObject albumJson(Album a) {
        JsonObject o = new JsonObject();
        // Every album is reported with album_type "album" here, unlike the real Web API, which
        // also reports single and compilation.
        o.addProperty("album_type", "album");
        o.add("artists", artistsJson(a.artists));
        o.addProperty("href", base + "/v1/albums/" + enc(a.id));
        o.addProperty("id", a.id);
        o.add("images", images(a.id, 640, 300, 64));
        o.addProperty("name", a.name);
        o.addProperty("release_date", a.release_date);
        // Precision is always "day" in this stub; the real Web API can also give "year" or "month"
        // with a shorter release_date.
        o.addProperty("release_date_precision", "day");
        o.addProperty("total_tracks", a.tracks.size());
        o.addProperty("type", "album");
        o.addProperty("uri", "spotify:album:" + a.id);
        return o;
    }

    private static JsonObject trackJson(Track t, boolean withAlbum) {
        JsonObject o = new JsonObject();
        if (withAlbum) o.add("album", albumJson(t.album));
        o.add("artists", artistsJson(t.artists));
        // The disc number is always 1 and explicit is always false here, while the real Web API
        // reports each track's actual disc and content flag.
        o.addProperty("disc_number", 1);
        o.addProperty("duration_ms", t.duration_ms);
        o.addProperty("explicit", false);
        o.addProperty("href", base + "/v1/tracks/" + enc(t.id));
        o.addProperty("id", t.id);
        o.addProperty("name", t.name);
        o.addProperty("track_number", t.number);
        o.addProperty("type", "track");
        o.addProperty("uri", "spotify:track:" + t.id);
        return o;
    }

    private static JsonObject playlistJson(Playlist p) {
        JsonObject o = new JsonObject();
        // Playlists are never reported as collaborative in this stub, unlike the real Web API,
        // which reports the playlist's actual setting.
        o.addProperty("collaborative", false);
        o.addProperty("description", p.description);
        o.addProperty("href", base + "/v1/playlists/" + enc(p.id));
        o.addProperty("id", p.id);
        o.add("images", p.tracks.isEmpty() ? new JsonArray() : images(p.id, 640, 300, 60));
        o.addProperty("name", p.name);
        User owner = users.get(p.owner);
        o.add("owner", owner == null ? JsonNull.INSTANCE : userJson(owner, false));
        o.addProperty("public", p.isPublic);
        o.addProperty("snapshot_id", p.id + "-" + p.version);
        JsonObject tracksRef = new JsonObject();
        tracksRef.addProperty("href", base + "/v1/playlists/" + enc(p.id) + "/tracks");
        tracksRef.addProperty("total", p.tracks.size());
        o.add("tracks", tracksRef);
        o.addProperty("type", "playlist");
        o.addProperty("uri", "spotify:playlist:" + p.id);
        return o;
    }

    private static JsonObject categoryJson(Category c) {
        JsonObject o = new JsonObject();
        o.addProperty("href", base + "/v1/browse/categories/" + enc(c.id));
        o.add("icons", images(c.id, 274));
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        return o;
    }
}
