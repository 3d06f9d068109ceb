// Backend stand-in (test/demo server, not part of the app): the in-memory state, seeded from the data folder.
package com.garnetec.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Everything the server knows: configuration, collections, users and sessions, files and the
 * per-user records of the services. Callers hold the store's monitor while they use it.
 * Seed files (data folder): configuration.json, actors.json, strings.json, users.json,
 * objects/<collection>.json, rooms.json, comments.json, memberships.json, onboarding.json,
 * notifications.json, files/<fileId>.<ext>, static/*, login.html. In seed text {{now}},
 * {{now+3d}}, {{now-2h}} become timestamps; {{base}} stays and is answered as the caller's
 * http://host/<project>/ URL.
 */
public final class Store {
    static final String ANONYMOUS_GROUP = "00000000-0000-0000-0000-000000000000";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'+00:00'");

    final Path dataDir;
    JsonObject configuration;
    JsonArray actors;
    JsonArray strings;
    String configUpdatedAt;
    String loginPage;

    /** Collection name -> items by id (insertion order) and deleted ids with their time. */
    final Map<String, Map<String, JsonObject>> collections = new LinkedHashMap<>();
    final Map<String, Map<String, String>> deleted = new HashMap<>();

    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Integer> refreshTokens = new HashMap<>();
    final Map<String, JsonObject> installations = new HashMap<>();
    final Map<Integer, String> lastActivity = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();

    final List<JsonObject> favorites = new ArrayList<>();
    /** "schema/object" -> user id -> rating. */
    final Map<String, Map<Integer, Integer>> ratings = new HashMap<>();
    final Map<String, JsonObject> comments = new LinkedHashMap<>();
    /** comment id -> user id -> like. */
    final Map<String, Map<Integer, Integer>> commentLikes = new HashMap<>();
    final List<JsonObject> memberships = new ArrayList<>();
    /** "schema/object" -> user id -> views. */
    final Map<String, Map<Integer, Integer>> views = new HashMap<>();

    final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> messages = new HashMap<>();
    /** "user/room" -> last read time, -> per-user change time, -> notifications flag. */
    final Map<String, String> lastReadAt = new HashMap<>();
    final Map<String, String> roomUserStamp = new HashMap<>();
    final Map<String, Boolean> roomNotifications = new HashMap<>();
    /** user id -> room id -> time the room went away for that user. */
    final Map<Integer, Map<String, String>> removedRooms = new HashMap<>();

    final List<JsonObject> plans = new ArrayList<>();
    /** "user/task" -> {"completed","earnedRatingPointsCount","updatedAt","blockId"}. */
    final Map<String, JsonObject> taskStates = new HashMap<>();

    /** Analytics hits posted to the batch endpoint, one Measurement Protocol line each. */
    final List<String> analyticsHits = new ArrayList<>();

    final List<JsonObject> notifications = new ArrayList<>();
    /** "user/notification" -> time it was marked read. */
    final Map<String, String> notificationReads = new HashMap<>();
    /** notification id -> time it was deleted. */
    final Map<String, String> deletedNotifications = new HashMap<>();

    boolean unavailable;
    private long lastMicros;
    private int counter;

    static final class Session {
        final String id;
        final int userId;
        final String refreshToken;
        final boolean anonymous;
        String installId;

        Session(String id, int userId, String refreshToken, boolean anonymous, String installId) {
            this.id = id;
            this.userId = userId;
            this.refreshToken = refreshToken;
            this.anonymous = anonymous;
            this.installId = installId;
        }
    }

    static final class StoredFile {
        final JsonObject meta;
        byte[] bytes;
        String contentType;

        StoredFile(JsonObject meta, byte[] bytes, String contentType) {
            this.meta = meta;
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    Store(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        configUpdatedAt = now();
        configuration = read("configuration.json").getAsJsonObject();
        actors = read("actors.json").getAsJsonArray();
        strings = optional("strings.json").getAsJsonArray();
        Path login = dataDir.resolve("login.html");
        loginPage = Files.exists(login) ? Files.readString(login) : "";

        for (JsonElement s : configuration.getAsJsonArray("dataSettings")) {
            String name = s.getAsJsonObject().get("collectionName").getAsString();
            collections.put(name, new LinkedHashMap<>());
            deleted.put(name, new HashMap<>());
        }
        Path objects = dataDir.resolve("objects");
        if (Files.isDirectory(objects)) {
            try (DirectoryStream<Path> dir = Files.newDirectoryStream(objects, "*.json")) {
                for (Path p : dir) {
                    String name = p.getFileName().toString().replaceFirst("\\.json$", "");
                    collections.computeIfAbsent(name, k -> new LinkedHashMap<>());
                    deleted.computeIfAbsent(name, k -> new HashMap<>());
                    for (JsonElement e : parse(Files.readString(p)).getAsJsonArray()) putItem(name, stamp(e.getAsJsonObject()));
                }
            }
        }
        for (JsonElement e : optional("users.json").getAsJsonArray()) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("id").getAsInt(), u);
        }
        loadFiles();
        for (JsonElement e : optional("comments.json").getAsJsonArray()) {
            JsonObject c = stamp(e.getAsJsonObject());
            comments.put(c.get("id").getAsString(), c);
        }
        for (JsonElement e : optional("memberships.json").getAsJsonArray()) memberships.add(stamp(e.getAsJsonObject()));
        for (JsonElement e : optional("notifications.json").getAsJsonArray()) notifications.add(stamp(e.getAsJsonObject()));
        for (JsonElement e : optional("onboarding.json").getAsJsonArray()) plans.add(stamp(e.getAsJsonObject()));
        for (JsonElement e : optional("rooms.json").getAsJsonArray()) {
            JsonObject room = stamp(e.getAsJsonObject());
            JsonArray seeded = room.has("messages") ? room.remove("messages").getAsJsonArray() : new JsonArray();
            rooms.put(room.get("id").getAsString(), room);
            List<JsonObject> list = new ArrayList<>();
            messages.put(room.get("id").getAsString(), list);
            for (JsonElement m : seeded) {
                JsonObject msg = m.getAsJsonObject();
                msg.addProperty("roomID", room.get("id").getAsString());
                if (!msg.has("id")) msg.addProperty("id", newId("msg"));
                if (!msg.has("type")) msg.addProperty("type", 1);
                if (!msg.has("attachments")) msg.add("attachments", new JsonArray());
                stamp(msg);
                list.add(msg);
            }
        }
    }

    private void loadFiles() throws IOException {
        Path dir = dataDir.resolve("files");
        if (!Files.isDirectory(dir)) return;
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(dir)) {
            for (Path p : stream) {
                String name = p.getFileName().toString();
                String id = name.replaceFirst("\\.[^.]+$", "");
                JsonObject meta = new JsonObject();
                meta.addProperty("id", id);
                meta.addProperty("name", name);
                meta.addProperty("isFile", true);
                files.put(id, new StoredFile(meta, Files.readAllBytes(p), contentTypeOf(name)));
            }
        }
    }

    static String contentTypeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".css")) return "text/css";
        if (n.endsWith(".js")) return "application/javascript";
        return "application/octet-stream";
    }

    private JsonElement read(String name) throws IOException {
        return parse(Files.readString(dataDir.resolve(name)));
    }

    private JsonElement optional(String name) throws IOException {
        Path p = dataDir.resolve(name);
        return Files.exists(p) ? parse(Files.readString(p)) : new JsonArray();
    }

    /** Seed text with its {{now...}} placeholders resolved. */
    private static JsonElement parse(String text) {
        Matcher m = Pattern.compile("\\{\\{now(?:([+-]\\d+)([dhm]))?}}").matcher(text);
        StringBuilder sb = new StringBuilder();
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        while (m.find()) {
            Instant t = now;
            if (m.group(1) != null) {
                long n = Long.parseLong(m.group(1));
                t = t.plus(n, m.group(2).equals("d") ? ChronoUnit.DAYS : m.group(2).equals("h") ? ChronoUnit.HOURS : ChronoUnit.MINUTES);
            }
            m.appendReplacement(sb, format(t));
        }
        m.appendTail(sb);
        return JsonParser.parseString(sb.toString());
    }

    // ---- time and ids ----

    /** A fresh timestamp, strictly later than any handed out before, so updatedAt values order changes. */
    synchronized String now() {
        Instant t = Instant.now();
        long micros = t.getEpochSecond() * 1_000_000L + t.getNano() / 1000;
        if (micros <= lastMicros) micros = lastMicros + 1;
        lastMicros = micros;
        return format(Instant.ofEpochSecond(micros / 1_000_000L, (micros % 1_000_000L) * 1000));
    }

    static String format(Instant t) {
        return STAMP.format(t.atOffset(ZoneOffset.UTC));
    }

    /** Parses the timestamp forms in use (offset "+03:00", "+0300" or "Z", any fraction); null when not a timestamp. */
    static Instant instant(String s) {
        if (s == null || s.length() < 19 || s.charAt(10) != 'T') return null;
        String t = s.replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2");
        try {
            return OffsetDateTime.parse(t).toInstant();
        } catch (RuntimeException e) {
            try {
                return LocalDateTime.parse(t).toInstant(ZoneOffset.UTC);
            } catch (RuntimeException e2) {
                return null;
            }
        }
    }

    /** True when stamp is later than since; a missing or unreadable since means "from the beginning". */
    static boolean after(String stamp, String since) {
        Instant s = instant(since);
        if (s == null) return true;
        Instant t = instant(stamp);
        return t == null || t.isAfter(s);
    }

    synchronized String newId(String prefix) {
        return prefix + "-" + (++counter) + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    JsonObject stamp(JsonObject o) {
        String t = now();
        if (!o.has("createdAt")) o.addProperty("createdAt", t);
        if (!o.has("updatedAt")) o.addProperty("updatedAt", o.get("createdAt").getAsString());
        return o;
    }

    // ---- collections ----

    Map<String, JsonObject> collection(String name) {
        return collections.get(name);
    }

    void putItem(String collection, JsonObject item) {
        if (!item.has("id")) item.addProperty("id", newId(collection));
        collections.get(collection).put(item.get("id").getAsString(), item);
        deleted.get(collection).remove(item.get("id").getAsString());
    }

    void removeItem(String collection, String id) {
        collections.get(collection).remove(id);
        deleted.get(collection).put(id, now());
    }

    /** A copy of the analytics hits received so far, for tests. */
    public synchronized List<String> analyticsHits() {
        return new ArrayList<>(analyticsHits);
    }

    /** Copies of the favorites clients set ({"userId","schemaId","objectId","isDeleted",...}), for tests. */
    public synchronized List<JsonObject> favorites() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : favorites) list.add(f.deepCopy());
        return list;
    }

    /** A copy of an object's ratings by user id, for tests. */
    public synchronized Map<Integer, Integer> ratings(String schemaId, String objectId) {
        return new HashMap<>(ratings.getOrDefault(schemaId + "/" + objectId, new HashMap<>()));
    }

    /** The bytes uploaded (or seeded) for a file id, null when none, for tests. */
    public synchronized byte[] fileBytes(String fileId) {
        StoredFile f = files.get(fileId);
        return f == null || f.bytes == null ? null : f.bytes.clone();
    }

    /** A favorite an administrator set for the user, which the user can't remove (isMandatory), for tests. */
    public synchronized void addMandatoryFavorite(int userId, String schemaId, String objectId) {
        JsonObject fav = new JsonObject();
        fav.addProperty("id", newId("fav"));
        fav.addProperty("userId", userId);
        fav.addProperty("schemaId", schemaId);
        fav.addProperty("objectId", objectId);
        fav.addProperty("isMandatory", "true");
        fav.addProperty("isDeleted", false);
        stamp(fav);
        favorites.add(fav);
    }

    /** A copy of a comment's likes by user id, for tests. */
    public synchronized Map<Integer, Integer> likesOfComment(String commentId) {
        return new HashMap<>(commentLikes.getOrDefault(commentId, new HashMap<>()));
    }

    /** Copies of an object's comments (deleted ones included), for tests. */
    public synchronized List<JsonObject> comments(String schemaId, String objectId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments.values()) {
            if (c.get("schemaId").getAsString().equals(schemaId) && c.get("objectId").getAsString().equals(objectId)) list.add(c.deepCopy());
        }
        return list;
    }

    /** A copy of an object's counted views by user id, for tests. */
    public synchronized Map<Integer, Integer> views(String schemaId, String objectId) {
        return new HashMap<>(views.getOrDefault(schemaId + "/" + objectId, new HashMap<>()));
    }

    /** Whether the user marked the notification read (PUT notifications/markAsRead), for tests. */
    public synchronized boolean notificationRead(int userId, String notificationId) {
        return notificationReads.containsKey(userId + "/" + notificationId);
    }

    /** Copies of the event memberships ({"id","userId","eventSchemaId","eventObjectId","status","type","isDeleted"}), for tests. */
    public synchronized List<JsonObject> memberships() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : memberships) list.add(m.deepCopy());
        return list;
    }

    /** Adds the membership given as JSON, or replaces the one with its id, as an organizer's change. */
    public synchronized void putMembership(String json) {
        JsonObject membership = JsonParser.parseString(json).getAsJsonObject();
        memberships.removeIf(m -> m.get("id").equals(membership.get("id")));
        membership.addProperty("updatedAt", now());
        memberships.add(membership);
    }

    /** A copy of a collection's items, for tests that check what clients stored. */
    public synchronized List<JsonObject> items(String collection) {
        Map<String, JsonObject> c = collections.get(collection);
        List<JsonObject> list = new ArrayList<>();
        if (c != null) for (JsonObject o : c.values()) list.add(o.deepCopy());
        return list;
    }

    // ---- users and profiles ----

    String profileSchema() {
        for (JsonElement e : configuration.getAsJsonArray("servicesParams")) {
            JsonObject s = e.getAsJsonObject();
            if ("userProfile".equals(s.get("name").getAsString()) && s.has("params")) {
                return s.getAsJsonObject("params").get("schemaId").getAsString();
            }
        }
        return "profiles";
    }

    JsonObject profileOf(int userId) {
        Map<String, JsonObject> profiles = collection(profileSchema());
        if (profiles == null) return null;
        for (JsonObject p : profiles.values()) {
            if (p.has("userId") && !p.get("userId").isJsonNull() && p.get("userId").getAsInt() == userId) return p;
        }
        return null;
    }

    List<String> groupsOf(int userId) {
        List<String> groups = new ArrayList<>();
        JsonObject user = users.get(userId);
        if (user != null && user.has("isAnonymous") && user.get("isAnonymous").getAsBoolean()) {
            groups.add(ANONYMOUS_GROUP);
            return groups;
        }
        JsonObject profile = profileOf(userId);
        if (profile != null && profile.has("groupIds") && profile.get("groupIds").isJsonArray()) {
            for (JsonElement g : profile.getAsJsonArray("groupIds")) groups.add(g.getAsString());
        }
        return groups;
    }

    Session newSession(int userId, boolean anonymous, String installId, String refreshToken) {
        String token = refreshToken != null ? refreshToken : "rt-" + UUID.randomUUID();
        Session s = new Session("s-" + UUID.randomUUID(), userId, token, anonymous, installId);
        sessions.put(s.id, s);
        refreshTokens.put(token, userId);
        return s;
    }

    /** Forgets every session id but keeps refresh tokens, so the next call of each client gets 401 and refreshes. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** Adds a notification for the user, as the services do when something happens; returns its id. */
    public synchronized String addNotification(int userId, String type, String title, String body, String deepLink) {
        JsonObject n = new JsonObject();
        n.addProperty("id", newId("notification"));
        n.addProperty("userId", userId);
        n.addProperty("type", type);
        n.addProperty("title", title);
        n.addProperty("body", body);
        n.addProperty("deepLink", deepLink);
        n.add("data", new JsonObject());
        notifications.add(stamp(n));
        return n.get("id").getAsString();
    }

    /** Deletes a notification; the next updates answer lists its id under "deleted". */
    public synchronized void deleteNotification(String id) {
        if (notifications.removeIf(n -> n.get("id").getAsString().equals(id))) deletedNotifications.put(id, now());
    }

    /** While on, every call is answered 503 Service Unavailable, as a server that is down. */
    public synchronized void setUnavailable(boolean on) {
        unavailable = on;
    }

    /** Switches between anonymous login (empty authForm) and the web-form login page as configuration authForm. */
    public synchronized void setFormLogin(boolean on) {
        configuration.addProperty("authForm", on ? loginPage : "");
        configUpdatedAt = now();
    }

    /** Forgets every session and refresh token, so the next refresh of each client fails too. */
    public synchronized void revokeTokens() {
        sessions.clear();
        refreshTokens.clear();
    }

    /** A copy of the session with this id as {"userId","isAnonymous","installId","refreshToken"}; null when unknown. */
    public synchronized JsonObject session(String sessionId) {
        Session s = sessions.get(sessionId);
        if (s == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("userId", s.userId);
        o.addProperty("isAnonymous", s.anonymous);
        o.addProperty("installId", s.installId);
        o.addProperty("refreshToken", s.refreshToken);
        return o;
    }

    /** A copy of the installation with this id as clients stored it; null when unknown. */
    public synchronized JsonObject installation(String id) {
        JsonObject o = installations.get(id);
        return o == null ? null : o.deepCopy();
    }

    /** Sets a key of the configuration to the given JSON (e.g. "availableLanguages"), as a change clients load. */
    public synchronized void setConfiguration(String key, String json) {
        configuration.add(key, JsonParser.parseString(json));
        configUpdatedAt = now();
    }

    /** Adds or replaces the configuration service of this name with the given params JSON. */
    public synchronized void setService(String name, String paramsJson) {
        JsonArray services = configuration.getAsJsonArray("servicesParams");
        for (int i = 0; i < services.size(); i++) {
            if (name.equals(services.get(i).getAsJsonObject().get("name").getAsString())) {
                services.remove(i);
                break;
            }
        }
        JsonObject service = new JsonObject();
        service.addProperty("name", name);
        service.add("params", JsonParser.parseString(paramsJson));
        services.add(service);
        configUpdatedAt = now();
    }

    /** Adds or replaces the actor of the same key, given as JSON {"key","name","params"}. */
    public synchronized void putActor(String json) {
        JsonObject actor = JsonParser.parseString(json).getAsJsonObject();
        for (int i = 0; i < actors.size(); i++) {
            if (actors.get(i).getAsJsonObject().get("key").getAsInt() == actor.get("key").getAsInt()) {
                actors.remove(i);
                break;
            }
        }
        actors.add(actor);
        configUpdatedAt = now();
    }

    /** Back to the seed's configuration and actors (after tests that changed them). */
    public synchronized void resetConfiguration() throws IOException {
        configuration = read("configuration.json").getAsJsonObject();
        actors = read("actors.json").getAsJsonArray();
        configUpdatedAt = now();
    }

    /** Puts a collection back to its seed (objects/<name>.json), dropping what clients added or changed, for tests. */
    public synchronized void resetItems(String name) throws IOException {
        collections.get(name).clear();
        deleted.get(name).clear();
        for (JsonElement e : read("objects/" + name + ".json").getAsJsonArray()) putItem(name, stamp(e.getAsJsonObject()));
    }

    /** Puts the comments and their likes back to the seed, for tests. */
    public synchronized void resetComments() throws IOException {
        comments.clear();
        commentLikes.clear();
        for (JsonElement e : optional("comments.json").getAsJsonArray()) {
            JsonObject c = stamp(e.getAsJsonObject());
            comments.put(c.get("id").getAsString(), c);
        }
    }
}
