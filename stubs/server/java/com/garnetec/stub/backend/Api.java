// Backend stand-in (test/demo server, not part of the app): the REST endpoints other than the messenger.
package com.garnetec.stub.backend;

import com.garnetec.stub.backend.Call.Answer;
import com.garnetec.stub.backend.Store.Session;
import com.garnetec.stub.backend.Store.StoredFile;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Routes a call to its handler. Calls other than configuration, installation creation, login,
 * images and static files need the X-Garnetec-Session-Token header of a known session (else 401).
 */
final class Api {
    private final Store store;
    private final Messenger messenger;

    Api(Store store, Messenger messenger) {
        this.store = store;
        this.messenger = messenger;
    }

    /**
     * Every request takes this path. If the store is marked unavailable, it answers 503, even for
     * public calls. Otherwise public routes are tried first, with no session check. Then the
     * session token is looked up, the caller's last activity is recorded, and the request goes to
     * sessionCall and then to the messenger. If no route claims it, the answer is 404.
     */
    Answer handle(Call c) throws IOException {
        // The whole request runs under the store's monitor. Handlers that read and change several
        // maps, such as createComment followed by notify, therefore never interleave with other
        // requests.
        synchronized (store) {
            if (store.unavailable) return Answer.error(503, "ServiceUnavailable");
            Answer a = publicCall(c);
            if (a != null) return a;
            // The token header is looked up by its lower-case name, as every header lookup in this
            // class is.
            Session s = store.sessions.get(c.headers.get("x-garnetec-session-token"));
            if (s == null) return Answer.error(401, "Unauthorized");
            c.session = s;
            // Activity is recorded for every call with a known session, including calls that end
            // in 404. activity() reports these times.
            store.lastActivity.put(s.userId, store.now());
            a = sessionCall(c);
            // The messenger is consulted only when no route in sessionCall matched (null). A
            // non-null answer from either one is final.
            if (a == null) a = messenger.handle(c);
            return a != null ? a : Answer.error(404, "NotFound");
        }
    }

    /**
     * Returns null when no public route matches, so that handle goes on to the session check.
     */
    private Answer publicCall(Call c) throws IOException {
        if (c.at("GET", "app/appropriateConfiguration")) return Answer.json(store.configuration);
        if (c.at("GET", "app/updates")) return appUpdates(c);
        // A new installation gets its id from the store. Any id in the body is overwritten by
        // saveInstallation.
        if (c.at("POST", "installations")) return saveInstallation(store.newId("inst"), c.json());
        if (c.at("POST", "login/anonymous")) return loginAnonymous(c);
        if (c.at("POST", "login/byToken")) return loginByToken(c);
        if (c.at("GET", "login/form")) return new Answer(200, "text/html; charset=utf-8", store.loginPage.getBytes(StandardCharsets.UTF_8));
        if (c.at("POST", "login/form")) return loginForm(c);
        if (c.at("GET", "images/*/download") || c.at("GET", "images/*/download/*")) return download(c, c.var(0));
        // The double wildcard gives the rest of the path as var(0). staticFile keeps that path
        // inside the static folder.
        if (c.at("GET", "static/**")) return staticFile(c.var(0));
        if (c.at("POST", "batch")) return analyticsBatch(c);
        return null;
    }

    /**
     * Returns null when nothing matches, so that handle falls through to the messenger. The
     * sections below that return null on no match (comments, memberships, onboarding,
     * notifications) are chained in this order.
     */
    private Answer sessionCall(Call c) {
        // installations and sessions
        if (c.at("PUT", "installations/*")) return saveInstallation(c.var(0), c.json());
        if (c.at("PUT", "v2/installations/*")) return channels(c);
        if (c.at("GET", "sessions/own")) return ownSession(c);
        // Only installId is taken from the body, and other fields are ignored. The answer is
        // always ok, even with an empty body.
        if (c.at("PUT", "sessions")) {
            JsonObject body = c.jsonObject();
            if (body.has("installId")) c.session.installId = body.get("installId").getAsString();
            return Answer.ok();
        }
        // Removing the refresh token as well means that a later login/byToken with it gets 401.
        if (c.at("GET", "logout")) {
            store.sessions.remove(c.session.id);
            store.refreshTokens.remove(c.session.refreshToken);
            return Answer.ok();
        }
        // users
        if (c.at("GET", "users/me/profile")) {
            JsonObject p = store.profileOf(c.userId());
            return p != null ? Answer.json(p) : Answer.error(404, "ProfileNotFound");
        }
        if (c.at("PUT", "users/me/profile")) return saveProfile(c);
        if (c.at("POST", "users/activity/query")) return activity(c);
        // The badge total is the caller's unread notifications plus the messenger's unread total.
        if (c.at("GET", "users/badgesCount")) return Answer.json(new JsonPrimitive(unreadNotifications(c.userId()) + messenger.unreadTotal(c.userId())));
        if (c.at("GET", "users/*/profiles")) {
            JsonArray a = new JsonArray();
            // A non-numeric id gives an empty array instead of an error. The array holds at most
            // one profile.
            JsonObject p = c.var(0).matches("\\d+") ? store.profileOf(Integer.parseInt(c.var(0))) : null;
            if (p != null) a.add(p);
            return Answer.json(a);
        }
        // collections
        if (c.at("POST", "objects/*/query")) return query(c);
        if (c.at("POST", "objects/*/batch/query")) return batchQuery(c);
        if (c.at("GET", "objects/*/updates")) return collectionUpdates(c);
        if (c.at("GET", "objects/*/*")) return getItem(c);
        if (c.at("POST", "objects/*")) return createItem(c);
        if (c.at("PUT", "objects/*/*")) return updateItem(c);
        if (c.at("DELETE", "objects/*/*")) return deleteItem(c);
        // files
        if (c.at("POST", "files")) return newFile(c);
        // Deletion drops the metadata and bytes at once, with no soft-delete record.
        if (c.at("POST", "files/*/upload")) return upload(c);
        if (c.at("DELETE", "files/*")) return store.files.remove(c.var(0)) != null ? Answer.ok() : Answer.error(404, "FileNotFound");
        if (c.at("GET", "files/*/download")) return download(c, c.var(0));
        // favorites, ratings, comments, memberships, views
        if (c.at("GET", "favorites/updates")) return favoritesUpdates(c);
        if (c.at("POST", "favorites/*/*")) return setFavorite(c, true);
        if (c.at("DELETE", "favorites/*/*")) return setFavorite(c, false);
        if (c.at("POST", "ratings/*/query")) return ratingsQuery(c);
        if (c.at("POST", "ratings/*/*")) return rate(c);
        // The comments routes are tried in one block. A null result means none of them matched.
        Answer a = comments(c);
        if (a != null) return a;
        a = memberships(c);
        if (a != null) return a;
        if (c.at("POST", "views/userEvents")) return viewEvents(c);
        if (c.at("POST", "views/*/query")) return viewsQuery(c);
        if (c.at("GET", "views/badges/*")) return unviewed(c);
        if (c.at("DELETE", "views/badges/*")) return markAllViewed(c);
        a = onboarding(c);
        if (a != null) return a;
        return notificationsCall(c);
    }

    // ---- configuration, installations, login ----

    /** The configuration, actors and strings are one unit: all of them when changed since lastUpdatedAt (or another configuration), else none. */
    private Answer appUpdates(Call c) {
        // The configuration is resent when its timestamp is after the client's lastUpdatedAt, when
        // the client holds another configuration id, or when forcedId is "true".
        String id = store.configuration.get("id").getAsString();
        boolean changed = Store.after(store.configUpdatedAt, c.param("lastUpdatedAt"))
                || !id.equals(c.param("configurationId")) || "true".equals(c.param("forcedId"));
        JsonObject o = new JsonObject();
        // When unchanged, the configuration is JSON null and actors and strings are empty arrays.
        // deletedStrings is always empty.
        o.add("configuration", changed ? store.configuration : JsonNull.INSTANCE);
        o.add("actors", changed ? store.actors : new JsonArray());
        o.add("strings", changed ? store.strings : new JsonArray());
        o.add("deletedStrings", new JsonArray());
        // updatedAt is the configuration's own stamp, not now. The client sends it back as
        // lastUpdatedAt, and the next call then reports no change until the configuration changes
        // again.
        o.addProperty("updatedAt", store.configUpdatedAt);
        return Answer.json(o);
    }

    /**
     * The stored installation is replaced by the body, with only channels carried over. Example:
     * stored {"id":"i1","channels":["news"],"x":1}, then PUT {"os":"android"}, gives
     * {"os":"android","channels":["news"],"id":"i1"}. Here "x" is dropped.
     */
    private Answer saveInstallation(String id, JsonElement body) {
        // A body that is not an object, such as a bare string, is stored as an empty installation.
        JsonObject inst = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        JsonObject old = store.installations.get(id);
        // Channels may arrive as a JSON text inside a string, for example "[\"news\"]", which is
        // parsed into an array. Text that fails to parse is removed, so the old list is kept.
        if (inst.has("channels") && inst.get("channels").isJsonPrimitive()) {
            try {
                inst.add("channels", JsonParser.parseString(inst.get("channels").getAsString()));
            } catch (RuntimeException e) {
                inst.remove("channels");
            }
        }
        if ((!inst.has("channels") || inst.get("channels").isJsonNull()) && old != null && old.has("channels")) {
            inst.add("channels", old.get("channels"));
        }
        // The id always comes from the path or the new id, never from the body.
        inst.addProperty("id", id);
        store.installations.put(id, inst);
        return Answer.json(inst);
    }

    /**
     * {"channels":{"news":"true"}}: subscribes to or leaves each named push channel. An installation
     * without a channel list receives every channel, so its first change starts from the channels
     * of the "pushChannels" service.
     */
    private Answer channels(Call c) {
        JsonObject inst = store.installations.get(c.var(0));
        if (inst == null) return Answer.error(404, "InstallationNotFound");
        // A stored list is edited in place. Without one, the starting list is a copy of the
        // configured channels.
        JsonArray current = inst.has("channels") && inst.get("channels").isJsonArray() ? inst.getAsJsonArray("channels") : allChannels();
        JsonObject changes = Query.obj(c.jsonObject(), "channels");
        if (changes != null) {
            for (Map.Entry<String, JsonElement> e : changes.entrySet()) {
                JsonPrimitive name = new JsonPrimitive(e.getKey());
                // Removing before adding keeps each name once. Example: current ["news","events"]
                // with changes {"news":"false","promo":"true"} gives ["events","promo"].
                current.remove(name);
                // Values can be JSON strings or booleans, because getAsString gives "true" for
                // both. Only "true", in any case, subscribes.
                if (Boolean.parseBoolean(e.getValue().getAsString())) current.add(name);
            }
        }
        // The edited list is written back, so from now on the installation has an explicit channel
        // list.
        inst.add("channels", current);
        return Answer.json(inst);
    }

    /**
     * Takes the channels of the first service named "pushChannels" that has params.channels. The
     * copy keeps later edits out of the configuration. With no such service, the first change
     * starts from an empty list.
     */
    private JsonArray allChannels() {
        for (JsonElement e : store.configuration.getAsJsonArray("servicesParams")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject params = Query.obj(s, "params");
            if ("pushChannels".equals(str(s, "name")) && params != null && params.has("channels")) return params.getAsJsonArray("channels").deepCopy();
        }
        return new JsonArray();
    }

    private Answer ownSession(Call c) {
        JsonObject o = new JsonObject();
        // An empty string stands for a session with no installation.
        o.addProperty("installId", c.session.installId != null ? c.session.installId : "");
        o.addProperty("userId", c.userId());
        o.addProperty("isAnonymous", c.session.anonymous);
        return Answer.json(o);
    }

    private static Answer sessionAnswer(Session s) {
        JsonObject o = new JsonObject();
        o.addProperty("sessionId", s.id);
        o.addProperty("refreshToken", s.refreshToken);
        o.addProperty("userId", s.userId);
        o.addProperty("isAnonymous", s.anonymous);
        return Answer.json(o);
    }

    /** One anonymous user per installation id. */
    private Answer loginAnonymous(Call c) {
        JsonElement body = c.json();
        // The body is a bare JSON string holding the installation id. Any other body gives null,
        // which never matches, so a new anonymous user is made each time.
        String installId = body.isJsonPrimitive() ? body.getAsString() : null;
        JsonObject user = null;
        // The loop keeps the last matching user, so duplicates for one installation resolve to the
        // latest in map order.
        for (JsonObject u : store.users.values()) {
            if (u.has("isAnonymous") && u.get("isAnonymous").getAsBoolean() && installId != null
                    && u.has("installId") && installId.equals(u.get("installId").getAsString())) user = u;
        }
        if (user == null) {
            // New user ids start at 1000 and otherwise follow the highest existing id. Example:
            // keys {1, 5, 1200} give 1201, and an empty map gives 1000.
            int id = 1000;
            for (int k : store.users.keySet()) id = Math.max(id, k + 1);
            user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("isAnonymous", true);
            if (installId != null) user.addProperty("installId", installId);
            store.users.put(id, user);
        }
        // Each login opens a new session, even for an anonymous user who already exists.
        return sessionAnswer(store.newSession(user.get("id").getAsInt(), true, installId, null));
    }

    private Answer loginByToken(Call c) {
        JsonElement body = c.json();
        // The body is the bare refresh token string. The new session gets the same token back, so
        // the client keeps it.
        String token = body.isJsonPrimitive() ? body.getAsString() : null;
        Integer userId = token != null ? store.refreshTokens.get(token) : null;
        if (userId == null) return Answer.error(401, "InvalidRefreshToken");
        JsonObject user = store.users.get(userId);
        // A token whose user is gone from store.users still logs in, as a non-anonymous user with
        // no installation.
        boolean anonymous = user != null && user.has("isAnonymous") && user.get("isAnonymous").getAsBoolean();
        String installId = user != null && user.has("installId") ? user.get("installId").getAsString() : null;
        return sessionAnswer(store.newSession(userId, anonymous, installId, token));
    }

    /** The login page posts {"login","password"} (as text/plain, so no CORS preflight). */
    private Answer loginForm(Call c) {
        // The login is matched case-insensitively after trimming, and the password exactly. The
        // first matching user wins, and the session is non-anonymous with no installation.
        JsonObject body = c.jsonObject();
        String login = body.has("login") ? body.get("login").getAsString() : "";
        String password = body.has("password") ? body.get("password").getAsString() : "";
        for (JsonObject u : store.users.values()) {
            if (u.has("login") && u.get("login").getAsString().equalsIgnoreCase(login.trim())
                    && u.has("password") && u.get("password").getAsString().equals(password)) {
                return sessionAnswer(store.newSession(u.get("id").getAsInt(), false, null, null));
            }
        }
        return Answer.error(401, "login.InvalidCredentials");
    }

    // ---- users ----

    /** Creates the profile on first save; later saves change only the fields sent. */
    private Answer saveProfile(Call c) {
        // An existing profile is edited in place. A sent field overwrites its stored value, and a
        // JSON null is stored as null rather than removed (unlike updateItem). The client's id is
        // ignored, while userId and updatedAt are always set here.
        String schema = store.profileSchema();
        JsonObject profile = store.profileOf(c.userId());
        if (profile == null) {
            profile = new JsonObject();
            profile.addProperty("id", store.newId("profile"));
            profile.addProperty("createdAt", store.now());
        }
        for (Map.Entry<String, JsonElement> e : c.jsonObject().entrySet()) {
            if (!e.getKey().equals("id")) profile.add(e.getKey(), e.getValue());
        }
        profile.addProperty("userId", c.userId());
        profile.addProperty("updatedAt", store.now());
        store.putItem(schema, profile);
        return Answer.json(profile);
    }

    private Answer activity(Call c) {
        JsonObject o = new JsonObject();
        // The body is an array of user ids. The answer maps each id, as a string, to its last
        // activity time, or to null when the user has made no session call since activity was
        // recorded.
        for (JsonElement id : c.jsonArray()) {
            String t = store.lastActivity.get(id.getAsInt());
            if (t != null) o.addProperty(id.getAsString(), t); else o.add(id.getAsString(), JsonNull.INSTANCE);
        }
        return Answer.json(o);
    }

    // ---- collections ----

    private Answer query(Call c) {
        // An unknown collection gives 404. Filtering, sorting and paging are left to Query and run
        // over the items as the caller sees them.
        Map<String, JsonObject> items = store.collection(c.var(0));
        if (items == null) return Answer.error(404, "CollectionNotFound");
        Query q = new Query(c.jsonObject());
        List<JsonObject> seen = asSeen(c, items.values());
        // With count=true the body is an empty array and the total goes in the X-…-TotalItems
        // header.
        if ("true".equals(c.param("count"))) {
            return Answer.json(new JsonArray()).header("X-Garnetec-TotalItems", String.valueOf(q.count(seen)));
        }
        return Answer.json(toArray(q.run(seen)));
    }

    /** The items as the caller receives them ({{base}} in seed values resolved), so queries match what clients see. */
    private static List<JsonObject> asSeen(Call c, Collection<JsonObject> items) {
        String base = "http://" + c.headers.getOrDefault("host", "127.0.0.1") + "/" + c.project + "/";
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : items) {
            // The replacement works on the serialized JSON, so the placeholder is resolved at any
            // depth. Items without it are returned as the stored objects themselves, not copies.
            String text = o.toString();
            list.add(text.contains("{{base}}") ? JsonParser.parseString(text.replace("{{base}}", base)).getAsJsonObject() : o);
        }
        return list;
    }

    /**
     * The body is an array of query objects, each answered with {count, list} in the same order.
     * An entry that is not an object acts as an empty query. The items are resolved once for all
     * queries.
     */
    private Answer batchQuery(Call c) {
        Map<String, JsonObject> items = store.collection(c.var(0));
        if (items == null) return Answer.error(404, "CollectionNotFound");
        List<JsonObject> seen = asSeen(c, items.values());
        JsonArray result = new JsonArray();
        for (JsonElement body : c.jsonArray()) {
            Query q = new Query(body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
            JsonObject o = new JsonObject();
            o.addProperty("count", q.count(seen));
            o.add("list", toArray(q.run(seen)));
            result.add(o);
        }
        return Answer.json(result);
    }

    private Answer collectionUpdates(Call c) {
        String name = c.var(0);
        Map<String, JsonObject> items = store.collection(name);
        if (items == null) return Answer.error(404, "CollectionNotFound");
        String since = c.param("lastUpdatedAt");
        JsonArray updated = new JsonArray();
        // Every stored item must carry an updatedAt string.
        for (JsonObject o : items.values()) if (Store.after(o.get("updatedAt").getAsString(), since)) updated.add(o);
        JsonArray gone = new JsonArray();
        // Deleted ids are listed only when the client sent lastUpdatedAt. store.deleted maps a
        // collection name to id → deletion time.
        if (since != null) {
            for (Map.Entry<String, String> e : store.deleted.get(name).entrySet()) if (Store.after(e.getValue(), since)) gone.add(e.getKey());
        }
        JsonObject o = new JsonObject();
        o.add("updated", updated);
        o.add("deleted", gone);
        // The answer's updatedAt is the server's current time, which the client sends back as
        // lastUpdatedAt on its next poll.
        o.addProperty("updatedAt", store.now());
        return Answer.json(o);
    }

    private Answer getItem(Call c) {
        Map<String, JsonObject> items = store.collection(c.var(0));
        JsonObject item = items == null ? null : items.get(c.var(1));
        if (item == null) return Answer.error(404, "ObjectNotFound");
        String include = c.param("include");
        // include is a JSON array of field names, and only those fields are returned. A value that
        // is not an array gives the full item.
        if (include != null && !include.isEmpty()) {
            JsonElement fields = JsonParser.parseString(include);
            if (fields.isJsonArray()) return Answer.json(Query.project(item, fields.getAsJsonArray()));
        }
        return Answer.json(item);
    }

    /** Stamps id, owner, author name and times on what the client sends. */
    private Answer createItem(Call c) {
        String name = c.var(0);
        if (store.collection(name) == null) return Answer.error(404, "CollectionNotFound");
        // The client's id, ownerId, createdAt and updatedAt are overwritten, but a publishedAt it
        // sends is kept.
        JsonObject item = c.jsonObject();
        String t = store.now();
        item.addProperty("id", store.newId(name));
        item.addProperty("ownerId", c.userId());
        JsonObject profile = store.profileOf(c.userId());
        if (profile != null) {
            // str gives "" for a missing name, and trim removes the spare space. Example: a
            // profile with only firstName "Ann" gives "Ann".
            item.addProperty("authorName", (str(profile, "firstName") + " " + str(profile, "lastName")).trim());
        }
        item.addProperty("createdAt", t);
        item.addProperty("updatedAt", t);
        if (!item.has("publishedAt")) item.addProperty("publishedAt", t);
        store.putItem(name, item);
        return Answer.json(item);
    }

    /**
     * A partial update on the stored object itself, so no further put is needed. A field sent as
     * null is removed, a field that is not sent is kept, and id can't be changed.
     */
    private Answer updateItem(Call c) {
        Map<String, JsonObject> items = store.collection(c.var(0));
        JsonObject item = items == null ? null : items.get(c.var(1));
        if (item == null) return Answer.error(404, "ObjectNotFound");
        for (Map.Entry<String, JsonElement> e : c.jsonObject().entrySet()) {
            if (e.getKey().equals("id")) continue;
            if (e.getValue().isJsonNull()) item.remove(e.getKey()); else item.add(e.getKey(), e.getValue());
        }
        item.addProperty("updatedAt", store.now());
        return Answer.json(item);
    }

    private Answer deleteItem(Call c) {
        Map<String, JsonObject> items = store.collection(c.var(0));
        // The item must exist before removeItem is called. A second delete of the same id gives
        // 404.
        if (items == null || !items.containsKey(c.var(1))) return Answer.error(404, "ObjectNotFound");
        store.removeItem(c.var(0), c.var(1));
        return Answer.ok();
    }

    // ---- files ----

    private Answer newFile(Call c) {
        // The metadata is stored at once with no bytes or content type. Downloads give 404 until
        // upload fills them.
        JsonObject meta = c.jsonObject();
        String id = UUID.randomUUID().toString(); // the app's photo viewer takes only UUID file ids
        meta.addProperty("id", id);
        meta.addProperty("ownerId", c.userId());
        if (c.param("fileStore") != null) meta.addProperty("fileStore", c.param("fileStore"));
        store.files.put(id, new StoredFile(meta, null, null));
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return Answer.json(o);
    }

    /** multipart/form-data with a part named "file". */
    private Answer upload(Call c) {
        StoredFile f = store.files.get(c.var(0));
        if (f == null) return Answer.error(404, "FileNotFound");
        // Reads only the first part named "file" and overwrites any earlier upload for this id.
        String type = c.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) return Answer.error(400, "NotMultipart");
        // Takes the text after "boundary=" and strips a leading quote, then an optional closing
        // quote and any parameters after it. Example: 'multipart/form-data; boundary="abc"; x=y'
        // gives abc.
        String boundary = type.substring(b + 9).replaceAll("^\"|\"?(;.*)?$", "");
        byte[] body = c.body;
        // ISO-8859-1 maps each character to one byte, so the delimiter can be matched against the
        // raw body bytes.
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            // Adding 2 skips the CRLF that ends the delimiter line.
            int headStart = pos + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delimiter, headStart);
            // The closing "--boundary--" has no delimiter after it, so the loop stops there. A
            // part with no blank line after its headers stops it as well.
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (head.contains("name=\"file\"")) {
                // Subtracting 2 drops the CRLF before the next delimiter. Example: headers ending
                // at 100, data at 104..108 and the delimiter at 111 give end 109, so five bytes
                // are copied. The max keeps an empty part at zero bytes.
                int end = next - 2;
                f.bytes = Arrays.copyOfRange(body, headEnd + 4, Math.max(end, headEnd + 4));
                String partType = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    // 13 is the length of "content-type:". A part without that header keeps
                    // application/octet-stream.
                    if (line.toLowerCase().startsWith("content-type:")) partType = line.substring(13).trim();
                    int fn = line.indexOf("filename=\"");
                    // 10 is the length of 'filename="'. The name runs to the next quote, so
                    // filename="a.jpg" gives a.jpg.
                    if (fn >= 0) f.meta.addProperty("fileName", line.substring(fn + 10, line.indexOf('"', fn + 10)));
                }
                f.contentType = partType;
                // size records the byte count of this upload.
                f.meta.addProperty("size", f.bytes.length);
                return Answer.ok();
            }
            pos = next;
        }
        return Answer.error(400, "NoFilePart");
    }

    /**
     * A plain byte-by-byte search from `from`. It returns -1 when there is no match, or when fewer
     * bytes than the pattern remain.
     */
    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The stored bytes (images at their own size); one "Range: bytes=a-b" range is honoured. */
    private Answer download(Call c, String id) {
        StoredFile f = store.files.get(id);
        if (f == null || f.bytes == null) return Answer.error(404, "FileNotFound");
        String range = c.headers.get("range");
        // Only a single range is honoured. A header with a comma, or without "bytes=", gets the
        // whole file with 200.
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] ab = range.substring(6).split("-", -1);
            int len = f.bytes.length;
            // Worked cases for a 1000-byte file: "bytes=0-99" gives 0..99 with 206; "bytes=500-"
            // gives 500..999; the suffix form "bytes=-200" gives 800..999, and "bytes=-5000"
            // starts at 0.
            int from = ab[0].isEmpty() ? Math.max(0, len - Integer.parseInt(ab[1])) : Integer.parseInt(ab[0]);
            // An end past the file is clamped, so "bytes=900-5000" gives 900..999.
            int to = ab[0].isEmpty() || ab[1].isEmpty() ? len - 1 : Math.min(len - 1, Integer.parseInt(ab[1]));
            if (from >= len || from > to) return new Answer(416, f.contentType, new byte[0]).header("Content-Range", "bytes */" + len);
            return new Answer(206, f.contentType, Arrays.copyOfRange(f.bytes, from, to + 1))
                    .header("Content-Range", "bytes " + from + "-" + to + "/" + len).header("Accept-Ranges", "bytes");
        }
        return new Answer(200, f.contentType, f.bytes).header("Accept-Ranges", "bytes");
    }

    private Answer staticFile(String rel) throws IOException {
        Path root = store.dataDir.resolve("static").normalize();
        // Both paths are normalized, so "a/../b" resolves first. Any result that leaves the static
        // folder gives 404, as does a missing file or a directory.
        Path p = root.resolve(rel).normalize();
        if (!p.startsWith(root) || !Files.isRegularFile(p)) return Answer.error(404, "NotFound");
        return new Answer(200, Store.contentTypeOf(p.toString()), Files.readAllBytes(p));
    }

    // ---- favorites and ratings ----

    private Answer favoritesUpdates(Call c) {
        String since = c.param("lastUpdatedAt");
        JsonArray updated = new JsonArray(), gone = new JsonArray();
        // Only the caller's favorites changed since lastUpdatedAt are included.
        for (JsonObject f : store.favorites) {
            if (f.get("userId").getAsInt() != c.userId() || !Store.after(f.get("updatedAt").getAsString(), since)) continue;
            if (f.get("isDeleted").getAsBoolean()) {
                // A removed favorite is reported by id, and only when lastUpdatedAt was sent. A
                // first sync does not list removals.
                if (since != null) gone.add(f.get("id"));
            } else {
                // The copy goes out without userId and isDeleted, which stay internal to the
                // stored record.
                JsonObject out = f.deepCopy();
                out.remove("userId");
                out.remove("isDeleted");
                updated.add(out);
            }
        }
        JsonObject o = new JsonObject();
        o.add("updated", updated);
        o.add("deleted", gone);
        o.addProperty("updatedAt", store.now());
        return Answer.json(o);
    }

    private Answer setFavorite(Call c, boolean on) {
        JsonObject fav = null;
        // A favorite is identified by user, schema and object, and the last match wins.
        for (JsonObject f : store.favorites) {
            if (f.get("userId").getAsInt() == c.userId() && f.get("schemaId").getAsString().equals(c.var(0))
                    && f.get("objectId").getAsString().equals(c.var(1))) fav = f;
        }
        // Removing a favorite that was never added gives 404. Re-adding after removal revives the
        // same record and id.
        if (fav == null) {
            if (!on) return Answer.error(404, "FavoriteNotFound");
            fav = new JsonObject();
            fav.addProperty("id", store.newId("fav"));
            fav.addProperty("userId", c.userId());
            fav.addProperty("schemaId", c.var(0));
            fav.addProperty("objectId", c.var(1));
            fav.addProperty("isMandatory", "false");
            fav.addProperty("createdAt", store.now());
            store.favorites.add(fav);
        }
        // Removal is a soft delete, so favoritesUpdates can report it.
        fav.addProperty("isDeleted", !on);
        fav.addProperty("updatedAt", store.now());
        return Answer.ok();
    }

    private Answer ratingsQuery(Call c) {
        JsonArray result = new JsonArray();
        for (JsonElement id : c.jsonArray()) {
            // Ratings are kept per "schema/object" key as userId → value.
            Map<Integer, Integer> r = store.ratings.getOrDefault(c.var(0) + "/" + id.getAsString(), new HashMap<>());
            JsonObject o = new JsonObject();
            o.addProperty("schemaId", c.var(0));
            o.addProperty("objectId", id.getAsString());
            // rating is JSON null when the caller has not rated the object.
            o.addProperty("rating", r.get(c.userId()));
            o.addProperty("count", r.size());
            // The average is rounded to the nearest integer. Example: {4, 5} averages 4.5 and
            // gives 5. With no ratings, average, min and max are all 0.
            o.addProperty("average", r.isEmpty() ? 0 : (int) Math.round(r.values().stream().mapToInt(Integer::intValue).average().orElse(0)));
            o.addProperty("min", r.values().stream().mapToInt(Integer::intValue).min().orElse(0));
            o.addProperty("max", r.values().stream().mapToInt(Integer::intValue).max().orElse(0));
            result.add(o);
        }
        return Answer.json(result);
    }

    /** A bare number rates, null withdraws. */
    private Answer rate(Call c) {
        Map<String, JsonObject> items = store.collection(c.var(0));
        // The object must exist when the schema names a known collection. For an unknown schema
        // name the rating is stored without a check.
        if (items != null && !items.containsKey(c.var(1))) return Answer.error(404, "ObjectNotFound");
        Map<Integer, Integer> r = store.ratings.computeIfAbsent(c.var(0) + "/" + c.var(1), k -> new HashMap<>());
        JsonElement v = c.json();
        // The body is a bare number, and JSON null withdraws the caller's rating.
        if (v.isJsonNull()) r.remove(c.userId()); else r.put(c.userId(), v.getAsInt());
        return Answer.ok();
    }

    // ---- comments ----

    private Answer comments(Call c) {
        if (c.at("POST", "comments/*/query")) {
            JsonArray result = new JsonArray();
            for (JsonElement id : c.jsonArray()) {
                int n = 0;
                for (JsonObject cm : store.comments.values()) {
                    // The count includes replies as well as top-level comments, but leaves out
                    // soft-deleted ones.
                    if (of(cm, c.var(0), id.getAsString()) && !deleted(cm)) n++;
                }
                JsonObject o = new JsonObject();
                o.addProperty("objectId", id.getAsString());
                o.addProperty("count", n);
                result.add(o);
            }
            return Answer.json(result);
        }
        if (c.at("POST", "comments/*/*/query")) return commentsPage(c);
        if (c.at("GET", "comments/*/*/*/thread")) return commentThread(c);
        // The body is a bare number, and null or 0 removes the caller's like. Bumping the
        // comment's updatedAt lets clients see the change as an update.
        if (c.at("POST", "comments/*/*/*/likes")) {
            if (!store.comments.containsKey(c.var(2))) return Answer.error(404, "CommentNotFound");
            Map<Integer, Integer> likes = store.commentLikes.computeIfAbsent(c.var(2), k -> new HashMap<>());
            JsonElement v = c.json();
            if (v.isJsonNull() || v.getAsInt() == 0) likes.remove(c.userId()); else likes.put(c.userId(), v.getAsInt());
            store.comments.get(c.var(2)).addProperty("updatedAt", store.now());
            return Answer.ok();
        }
        // The two-segment form starts a top-level comment. The three-segment form replies to the
        // comment in the third segment.
        if (c.at("POST", "comments/*/*") || c.at("POST", "comments/*/*/*")) return createComment(c);
        if (c.at("PUT", "comments/*")) {
            JsonObject cm = store.comments.get(c.var(0));
            if (cm == null) return Answer.error(404, "CommentNotFound");
            // The body is a bare JSON string that replaces the text.
            cm.addProperty("text", c.json().getAsString());
            cm.addProperty("updatedAt", store.now());
            return Answer.ok();
        }
        if (c.at("DELETE", "comments/*")) {
            JsonObject cm = store.comments.get(c.var(0));
            if (cm == null) return Answer.error(404, "CommentNotFound");
            // Deleting is soft, so the comment stays in pages with isDeleted true and stops
            // counting in the query above.
            cm.addProperty("isDeleted", true);
            cm.addProperty("updatedAt", store.now());
            return Answer.ok();
        }
        return null;
    }

    private static boolean of(JsonObject comment, String schema, String object) {
        return comment.get("schemaId").getAsString().equals(schema) && comment.get("objectId").getAsString().equals(object);
    }

    /** Top-level comments of an object (threadId null) or the replies of one thread, oldest first. */
    private List<JsonObject> commentList(String schema, String object, String threadId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject cm : store.comments.values()) {
            if (!of(cm, schema, object)) continue;
            // A missing or JSON-null threadId marks a top-level comment.
            String t = cm.has("threadId") && !cm.get("threadId").isJsonNull() ? cm.get("threadId").getAsString() : null;
            if (threadId == null ? t == null : threadId.equals(t)) list.add(cm);
        }
        // Sorting is oldest first by parsed createdAt, so every comment must have one.
        list.sort(Comparator.comparing(cm -> Store.instant(cm.get("createdAt").getAsString())));
        return list;
    }

    /** {"threadId"?, "commentId"? (pivot), "direction"? Newer|Older, "take", "skip"}. */
    private Answer commentsPage(Call c) {
        JsonObject body = c.jsonObject();
        String threadId = body.has("threadId") ? body.get("threadId").getAsString() : null;
        String pivot = body.has("commentId") ? body.get("commentId").getAsString() : null;
        String direction = body.has("direction") ? body.get("direction").getAsString() : null;
        int take = Query.intOf(body, "take", 20), skip = Query.intOf(body, "skip", 0);
        List<JsonObject> list = commentList(c.var(0), c.var(1), threadId);
        int idx = -1;
        // The pivot is located by id. When it is absent or missing from the list, idx stays -1.
        for (int i = 0; pivot != null && i < list.size(); i++) if (list.get(i).get("id").getAsString().equals(pivot)) idx = i;
        int from, to;
        // Example with 10 comments, the pivot at 6, take 3 and skip 0: Newer gives indexes 7..9,
        // and Older (or no direction) gives 3..5.
        if (idx >= 0 && "Newer".equals(direction)) {
            from = Math.min(list.size(), idx + 1 + skip);
            to = Math.min(list.size(), from + take);
        } else if (idx >= 0 || "Older".equals(direction)) {
            // Older without a pivot counts back from the end, so it gives the newest comments.
            to = Math.max(0, (idx >= 0 ? idx : list.size()) - skip);
            from = Math.max(0, to - take);
        } else {
            // With no pivot and no Older, paging runs forward from the start by skip. This
            // includes Newer with a pivot that was not found.
            from = Math.min(list.size(), skip);
            to = Math.min(list.size(), from + take);
        }
        // Top-level pages carry up to three replies per comment. Thread pages carry none, because
        // replies don't nest.
        return Answer.json(tuple(list, from, to, c.userId(), threadId == null ? 3 : 0, null));
    }

    /** The page of top-level comments around the comment's thread, with that whole thread open. */
    private Answer commentThread(Call c) {
        JsonObject cm = store.comments.get(c.var(2));
        if (cm == null) return Answer.error(404, "CommentNotFound");
        // A reply opens its thread root. A top-level comment opens itself.
        String root = cm.has("threadId") && !cm.get("threadId").isJsonNull() ? cm.get("threadId").getAsString() : cm.get("id").getAsString();
        List<JsonObject> list = commentList(c.var(0), c.var(1), null);
        int idx = 0;
        // When the root is not among the top-level comments, idx stays 0 and the page starts at
        // the oldest.
        for (int i = 0; i < list.size(); i++) if (list.get(i).get("id").getAsString().equals(root)) idx = i;
        // The window starts ten comments before the root and spans 20. Example: root at 25 of 40
        // gives 15..34.
        int from = Math.max(0, idx - 10), to = Math.min(list.size(), from + 20);
        return Answer.json(tuple(list, from, to, c.userId(), 3, root));
    }

    /** CommentsTuple of list[from,to); top-level comments carry their last replies (all for openThread). */
    private JsonObject tuple(List<JsonObject> list, int from, int to, int userId, int replies, String openThread) {
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            JsonObject cm = commentOut(list.get(i), userId);
            if (replies > 0) {
                String id = cm.get("id").getAsString();
                List<JsonObject> thread = commentList(cm.get("schemaId").getAsString(), cm.get("objectId").getAsString(), id);
                // Example: a thread of 5 replies with replies 3 gives tFrom 2, so the last three
                // are shown and previousCount is 2. The open thread starts at 0.
                int tFrom = id.equals(openThread) ? 0 : Math.max(0, thread.size() - replies);
                // A comment with no replies gets a JSON null thread, not an empty tuple.
                cm.add("thread", thread.isEmpty() ? JsonNull.INSTANCE : tuple(thread, tFrom, thread.size(), userId, 0, null));
            }
            page.add(cm);
        }
        JsonObject t = new JsonObject();
        t.add("comments", page);
        // previousCount and nextCount are the numbers of comments before and after the page, which
        // the client uses to page on.
        t.addProperty("previousCount", from);
        t.addProperty("nextCount", list.size() - to);
        return t;
    }

    private JsonObject commentOut(JsonObject stored, int userId) {
        // The answer is a copy, so likes are added only to it. likes.count is the number of users
        // with a like, and likes.rating is the caller's value, or 0.
        JsonObject cm = stored.deepCopy();
        Map<Integer, Integer> likes = store.commentLikes.getOrDefault(cm.get("id").getAsString(), new HashMap<>());
        JsonObject l = new JsonObject();
        l.addProperty("count", likes.size());
        l.addProperty("rating", likes.getOrDefault(userId, 0));
        cm.add("likes", l);
        return cm;
    }

    /** comments/{schema}/{object}[/{commentId}] with a bare JSON string; a reply joins its thread root. */
    private Answer createComment(Call c) {
        JsonObject cm = new JsonObject();
        cm.addProperty("id", store.newId("comment"));
        cm.addProperty("schemaId", c.var(0));
        cm.addProperty("objectId", c.var(1));
        cm.addProperty("userId", c.userId());
        cm.addProperty("text", c.json().getAsString());
        cm.addProperty("isDeleted", false);
        cm.add("threadId", JsonNull.INSTANCE);
        cm.add("parentId", JsonNull.INSTANCE);
        // For a reply, the parent must exist, or the request gives 404 and nothing is stored.
        if (c.vars.size() > 2) {
            JsonObject parent = store.comments.get(c.var(2));
            if (parent == null) return Answer.error(404, "CommentNotFound");
            boolean reply = parent.has("threadId") && !parent.get("threadId").isJsonNull();
            // A reply to a reply joins the parent's root thread, so threads stay one level deep.
            // parentId still names the direct parent.
            cm.add("threadId", reply ? parent.get("threadId") : parent.get("id"));
            cm.add("parentId", parent.get("id"));
            int author = parent.get("userId").getAsInt();
            // The parent's author is notified unless they reply to themselves.
            if (author != c.userId()) {
                notify(author, "comment", "New reply", cm.get("text").getAsString(), pageLink(c.var(0), c.var(1), cm.get("id").getAsString()), c.var(0), c.var(1), c.userId());
            }
        }
        // The comment is stamped before it is stored, as notify also does.
        store.stamp(cm);
        store.comments.put(cm.get("id").getAsString(), cm);
        return Answer.json(commentOut(cm, c.userId()));
    }

    /**
     * Maps a dataSettings type to the page actor that opens it. Unknown types fall back to
     * NewsPageActor.
     */
    private static final Map<String, String> PAGE_ACTORS = Map.of("newsCatalogItem", "NewsPageActor",
            "eventCatalogItem", "EventsPageActor", "agendaItem", "AgendaPageActor", "videoCatalogItem", "VideoPageActor",
            "socialFeedPost", "SocialPostPageActor", "gembaFeedPost", "GembaPostPageActor",
            "generalCatalogItem", "GeneralCatalogPageActor", "areaCatalogItem", "AreasPageActor", "userProfile", "ContactsPageActor");

    /** actor:&lt;PageActor&gt;?params=&lt;json&gt; opening the object's page scrolled to the comment. */
    private String pageLink(String schema, String objectId, String commentId) {
        String type = "";
        // The last dataSettings entry whose collectionName equals the schema sets the type. With
        // none, type stays "".
        for (JsonElement e : store.configuration.getAsJsonArray("dataSettings")) {
            if (str(e.getAsJsonObject(), "collectionName").equals(schema)) type = str(e.getAsJsonObject(), "type");
        }
        JsonObject params = new JsonObject();
        params.addProperty("schemaId", schema);
        params.addProperty("objectId", objectId);
        params.addProperty("commentId", commentId);
        params.addProperty("scrollToCommentOnOpen", true);
        // The parameters are form-encoded, so the link looks like
        // actor:AgendaPageActor?params=%7B%22schemaId%22… with spaces as "+".
        return "actor:" + PAGE_ACTORS.getOrDefault(type, "NewsPageActor") + "?params="
                + URLEncoder.encode(params.toString(), StandardCharsets.UTF_8);
    }

    // ---- event memberships ----

    private Answer memberships(Call c) {
        if (c.at("POST", "eventMemberships/*/participants/query")) {
            JsonObject body = c.jsonObject();
            // With objectIds the answer lists each requested id in request order, even with no
            // participants (an empty array). Without them, events appear in the order first met.
            JsonArray ids = body.has("objectIds") ? body.getAsJsonArray("objectIds") : null;
            JsonArray types = body.has("types") ? body.getAsJsonArray("types") : null;
            Map<String, JsonArray> byObject = new LinkedHashMap<>();
            if (ids != null) for (JsonElement id : ids) byObject.put(id.getAsString(), new JsonArray());
            for (JsonObject m : store.memberships) {
                String object = m.get("eventObjectId").getAsString();
                if (!m.get("eventSchemaId").getAsString().equals(c.var(0)) || deleted(m)) continue;
                if (ids != null && !byObject.containsKey(object)) continue;
                // types is matched by JSON equality, so a type must be sent as the same JSON value
                // as stored.
                if (types != null && !types.contains(m.get("type"))) continue;
                JsonObject profile = store.profileOf(m.get("userId").getAsInt());
                // Members without a profile are skipped.
                if (profile != null) byObject.computeIfAbsent(object, k -> new JsonArray()).add(profile);
            }
            JsonObject o = new JsonObject();
            byObject.forEach(o::add);
            return Answer.json(o);
        }
        if (c.at("POST", "eventMemberships/*/query")) {
            JsonObject body = c.jsonObject();
            JsonArray ids = body.has("objectIds") ? body.getAsJsonArray("objectIds") : null;
            boolean own = body.has("onlyOwn") && body.get("onlyOwn").getAsBoolean();
            JsonArray result = new JsonArray();
            for (JsonObject m : store.memberships) {
                if (!m.get("eventSchemaId").getAsString().equals(c.var(0)) || deleted(m)) continue;
                // ids are matched by JSON equality, so they must have the stored JSON form: a
                // string id is not matched by a number.
                if (ids != null && !ids.contains(m.get("eventObjectId"))) continue;
                if (own && m.get("userId").getAsInt() != c.userId()) continue;
                result.add(m);
            }
            return Answer.json(result);
        }
        if (c.at("GET", "eventMemberships/user/*")) {
            // The user id comes from the path and need not be the caller.
            int userId = Integer.parseInt(c.var(0));
            // An empty schemaIds or types list means no filter on it.
            List<String> schemas = c.paramList("schemaIds"), types = c.paramList("types");
            boolean actual = "true".equals(c.param("isOnlyActual"));
            JsonArray result = new JsonArray();
            for (JsonObject m : store.memberships) {
                if (m.get("userId").getAsInt() != userId || deleted(m)) continue;
                String schema = m.get("eventSchemaId").getAsString();
                if (!schemas.isEmpty() && !schemas.contains(schema)) continue;
                if (!types.isEmpty() && !types.contains(m.get("type").getAsString())) continue;
                if (actual) {
                    Map<String, JsonObject> events = store.collection(schema);
                    JsonObject event = events == null ? null : events.get(m.get("eventObjectId").getAsString());
                    Instant end = event != null && event.has("endAt") ? Store.instant(event.get("endAt").getAsString()) : null;
                    // isOnlyActual drops only memberships whose event has an endAt in the past.
                    // Events not found, or without endAt, are kept.
                    if (end != null && end.isBefore(Instant.now())) continue;
                }
                result.add(m);
            }
            return Answer.json(result);
        }
        if (c.at("POST", "eventMemberships/*/*/registration") || c.at("DELETE", "eventMemberships/*/*/registration")) {
            Map<String, JsonObject> events = store.collection(c.var(0));
            JsonObject event = events == null ? null : events.get(c.var(1));
            if (event == null) return Answer.error(404, "EventNotFound");
            JsonObject mine = null;
            // Only participant records count, and the last match wins.
            for (JsonObject m : store.memberships) {
                if (m.get("userId").getAsInt() == c.userId() && m.get("eventSchemaId").getAsString().equals(c.var(0))
                        && m.get("eventObjectId").getAsString().equals(c.var(1)) && "participant".equals(m.get("type").getAsString())) mine = m;
            }
            boolean register = c.method.equals("POST");
            if (mine == null) {
                // Unregistering with no record gives 404. Re-registering after an unregister
                // revives the same record.
                if (!register) return Answer.error(404, "RegistrationNotFound");
                mine = new JsonObject();
                mine.addProperty("id", store.newId("membership"));
                mine.addProperty("userId", c.userId());
                mine.addProperty("eventSchemaId", c.var(0));
                mine.addProperty("eventObjectId", c.var(1));
                mine.addProperty("type", "participant");
                mine.addProperty("createdAt", store.now());
                store.memberships.add(mine);
            }
            if (register) {
                // Events with registrationType closedWithRegistrations put new registrations on
                // pending, and others confirm them at once. Unregistering leaves the status as it
                // was.
                boolean closed = "closedWithRegistrations".equals(str(event, "registrationType"));
                mine.addProperty("status", closed ? "pending" : "confirmed");
            }
            // Unregistering is a soft delete, so the record drops out of the queries above.
            mine.addProperty("isDeleted", !register);
            mine.addProperty("updatedBy", c.userId());
            mine.addProperty("updatedAt", store.now());
            return Answer.json(mine);
        }
        return null;
    }

    private static boolean deleted(JsonObject o) {
        return o.has("isDeleted") && o.get("isDeleted").getAsBoolean();
    }

    // ---- views ----

    private Answer viewsQuery(Call c) {
        JsonArray result = new JsonArray();
        for (JsonElement id : c.jsonArray()) {
            // Views are kept per "schema/object" key as userId → count.
            Map<Integer, Integer> v = store.views.getOrDefault(c.var(0) + "/" + id.getAsString(), new HashMap<>());
            JsonObject o = new JsonObject();
            o.addProperty("schemaId", c.var(0));
            o.addProperty("objectId", id.getAsString());
            o.addProperty("viewsCount", v.values().stream().mapToInt(Integer::intValue).sum());
            // A user with a count of 0 (one marked viewed without a begin event) still counts as
            // having viewed the object.
            o.addProperty("viewedByCurrentUser", v.containsKey(c.userId()));
            result.add(o);
        }
        return Answer.json(result);
    }

    /** Each "begin" event counts one view; any event marks the object viewed by the user. */
    private Answer viewEvents(Call c) {
        for (JsonElement e : c.jsonArray()) {
            JsonObject ev = e.getAsJsonObject();
            Map<Integer, Integer> v = store.views.computeIfAbsent(str(ev, "schemaId") + "/" + str(ev, "objectId"), k -> new HashMap<>());
            String type = str(ev, "viewType");
            // A begin, or an event with no type, adds 1. Any other type adds 0 but still creates
            // the user's entry. Example: begin then end from one user gives count 1, viewed true.
            v.merge(c.userId(), type.isEmpty() || type.equals("begin") ? 1 : 0, Integer::sum);
        }
        return Answer.ok();
    }

    private Answer unviewed(Call c) {
        Map<String, JsonObject> items = store.collection(c.var(0));
        if (items == null) return Answer.error(404, "CollectionNotFound");
        JsonArray ids = new JsonArray();
        for (String id : items.keySet()) {
            // Lists ids of the collection for which the caller has no view entry.
            if (!store.views.getOrDefault(c.var(0) + "/" + id, new HashMap<>()).containsKey(c.userId())) ids.add(id);
        }
        return Answer.json(ids);
    }

    private Answer markAllViewed(Call c) {
        Map<String, JsonObject> items = store.collection(c.var(0));
        if (items == null) return Answer.error(404, "CollectionNotFound");
        // Merging 0 creates the caller's entry without changing any count.
        for (String id : items.keySet()) store.views.computeIfAbsent(c.var(0) + "/" + id, k -> new HashMap<>()).merge(c.userId(), 0, Integer::sum);
        return Answer.ok();
    }

    // ---- onboarding ----

    private Answer onboarding(Call c) {
        if (c.at("GET", "v2/onboarding/roadmaps/updates")) return roadmap(c);
        if (c.at("PUT", "onboarding/tasks/*/complete")) {
            JsonObject body = c.jsonObject();
            JsonObject task = task(c.var(0));
            if (task == null) return Answer.error(404, "onboarding.TaskNotFound");
            // The body may name another user. The completed flag defaults to true.
            int userId = body.has("userId") ? body.get("userId").getAsInt() : c.userId();
            boolean completed = !body.has("completed") || body.get("completed").getAsBoolean();
            JsonObject state = store.taskStates.computeIfAbsent(userId + "/" + c.var(0), k -> new JsonObject());
            // A second completion gives 400. Uncompleting is always allowed and resets the points
            // to 0.
            if (completed && state.has("completed") && state.get("completed").getAsBoolean()) {
                return Answer.error(400, "onboarding.CurentUserAlreadyCompleteThisTask");
            }
            state.addProperty("completed", completed);
            // Completion earns the task's maxRatingPointsCount, or 0 when the task has none.
            state.addProperty("earnedRatingPointsCount", completed ? Query.intOf(task, "maxRatingPointsCount", 0) : 0);
            state.addProperty("updatedAt", store.now());
            return Answer.ok();
        }
        if (c.at("GET", "onboarding/tasks/*/status")) {
            if (task(c.var(0)) == null) return Answer.error(404, "onboarding.TaskNotFound");
            // With no state, the status is not completed, with 0 points.
            JsonObject state = store.taskStates.getOrDefault(c.userId() + "/" + c.var(0), new JsonObject());
            JsonObject o = new JsonObject();
            o.addProperty("completed", state.has("completed") && state.get("completed").getAsBoolean());
            o.addProperty("earnedRatingPointsCount", Query.intOf(state, "earnedRatingPointsCount", 0));
            return Answer.json(o);
        }
        if (c.at("PUT", "onboarding/trainee/*") || c.at("DELETE", "onboarding/trainee/*")) {
            // The path holds the trainee's user id, and the mentor is the caller's profile. Either
            // missing gives 404.
            JsonObject trainee = c.var(0).matches("\\d+") ? store.profileOf(Integer.parseInt(c.var(0))) : null;
            JsonObject mentor = store.profileOf(c.userId());
            if (trainee == null || mentor == null) return Answer.error(404, "ProfileNotFound");
            boolean add = c.method.equals("PUT");
            // the app reads mentorId as the mentor's profile id
            if (add) trainee.add("mentorId", mentor.get("id")); else trainee.remove("mentorId");
            JsonArray related = mentor.has("relatedUserProfileIds") && mentor.get("relatedUserProfileIds").isJsonArray()
                    ? mentor.getAsJsonArray("relatedUserProfileIds") : new JsonArray();
            // Removing before adding keeps the trainee's id once in the mentor's list. DELETE only
            // removes it.
            related.remove(trainee.get("id"));
            if (add) related.add(trainee.get("id"));
            mentor.add("relatedUserProfileIds", related);
            trainee.addProperty("updatedAt", store.now());
            mentor.addProperty("updatedAt", store.now());
            return Answer.ok();
        }
        return null;
    }

    /**
     * Searches every plan's blocks for the first task with this id. Each plan needs a blocks
     * array, and each block a tasks array.
     */
    private JsonObject task(String taskId) {
        for (JsonObject plan : store.plans) {
            for (JsonElement b : plan.getAsJsonArray("blocks")) {
                for (JsonElement t : b.getAsJsonObject().getAsJsonArray("tasks")) {
                    if (t.getAsJsonObject().get("id").getAsString().equals(taskId)) return t.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private boolean planFor(JsonObject plan, List<String> groups) {
        // A plan without groupIds is open to every user. Otherwise one shared group is enough.
        if (!plan.has("groupIds")) return true;
        for (JsonElement g : plan.getAsJsonArray("groupIds")) if (groups.contains(g.getAsString())) return true;
        return false;
    }

    /** The user's plan (chosen, last, or the only one for the user's groups) with blocks and tasks changed since lastUpdate. */
    private Answer roadmap(Call c) {
        // The userId parameter may name another user, and defaults to the caller.
        int userId = c.param("userId") != null ? Integer.parseInt(c.param("userId")) : c.userId();
        List<String> groups = store.groupsOf(userId);
        String selected = c.param("selectedPlanId"), last = c.param("lastPlanId");
        JsonObject plan = null;
        if (selected != null) {
            for (JsonObject p : store.plans) if (p.get("id").getAsString().equals(selected)) plan = p;
            // A selected plan must exist and be open to the user's groups, or the answer is 400.
            if (plan == null) return Answer.error(400, "onboarding.CantFindSelectedPlan");
            if (!planFor(plan, groups)) return Answer.error(400, "onboarding.CantAccessSelectedPlan");
        } else {
            if (groups.isEmpty()) return Answer.error(400, "onboarding.UserProfileDontHaveGroups");
            List<JsonObject> candidates = new ArrayList<>();
            for (JsonObject p : store.plans) {
                if (!planFor(p, groups)) continue;
                candidates.add(p);
                // lastPlanId is used only when it is among the plans open to the user.
                if (p.get("id").getAsString().equals(last)) plan = p;
            }
            if (plan == null) {
                if (candidates.isEmpty()) return Answer.error(400, "onboarding.UserDontHavePlans");
                // Without a selected or last plan, exactly one candidate must exist. Example:
                // groups [a] with plan P1 {groupIds:[a]} and P2 with no groupIds gives two
                // candidates and a 400.
                if (candidates.size() > 1) return Answer.error(400, "onboarding.UserHaveMoreThenOnePlan");
                plan = candidates.get(0);
            }
        }
        String since = c.param("lastUpdate");
        String planId = plan.get("id").getAsString();
        JsonArray tasks = new JsonArray(), blocks = new JsonArray();
        for (JsonElement be : plan.getAsJsonArray("blocks")) {
            // Copies keep the per-user fields added below out of the stored plan.
            JsonObject block = be.getAsJsonObject().deepCopy();
            JsonArray blockTasks = new JsonArray();
            boolean required = true, additional = true;
            // The block's stamp starts at its own updatedAt or the plan's, and is raised to its
            // newest task stamp. A task change therefore resends its block.
            String blockStamp = block.get("updatedAt") != null ? block.get("updatedAt").getAsString() : plan.get("updatedAt").getAsString();
            // remove takes the raw tasks out of the copy and returns them. They are replaced below
            // by the enriched tasks.
            for (JsonElement te : block.remove("tasks").getAsJsonArray()) {
                JsonObject t = te.getAsJsonObject().deepCopy();
                JsonObject state = store.taskStates.getOrDefault(userId + "/" + t.get("id").getAsString(), new JsonObject());
                boolean done = state.has("completed") && state.get("completed").getAsBoolean();
                t.addProperty("planId", planId);
                t.addProperty("blockId", block.get("id").getAsString());
                t.addProperty("userId", userId);
                t.addProperty("completed", done);
                t.addProperty("earnedRatingPointsCount", Query.intOf(state, "earnedRatingPointsCount", 0));
                if (!t.has("isDeleted")) t.addProperty("isDeleted", false);
                if (!t.has("active")) t.addProperty("active", true);
                String stamp = t.has("updatedAt") ? t.get("updatedAt").getAsString() : plan.get("updatedAt").getAsString();
                // A task's stamp is the later of its own and the user's state time, so completing
                // a task puts it in the next delta.
                if (state.has("updatedAt") && Store.after(state.get("updatedAt").getAsString(), stamp)) stamp = state.get("updatedAt").getAsString();
                t.addProperty("updatedAt", stamp);
                if (!t.has("createdAt")) t.add("createdAt", plan.get("createdAt"));
                if (Store.after(stamp, blockStamp)) blockStamp = stamp;
                // isRequired defaults to true.
                boolean isRequired = !t.has("isRequired") || t.get("isRequired").getAsBoolean();
                // completed means all required tasks are done. allAdditionalTasksCompleted means
                // all optional ones are. Both are true for a block that has none of that kind.
                if (isRequired) required &= done; else additional &= done;
                blockTasks.add(t);
                // The delta lists only changed tasks, but a changed block carries all its tasks.
                if (Store.after(stamp, since)) tasks.add(t);
            }
            block.add("tasks", blockTasks);
            block.addProperty("planId", planId);
            block.addProperty("userId", userId);
            block.addProperty("completed", required);
            block.addProperty("allAdditionalTasksCompleted", additional);
            if (!block.has("isDeleted")) block.addProperty("isDeleted", false);
            if (!block.has("active")) block.addProperty("active", true);
            if (!block.has("createdAt")) block.add("createdAt", plan.get("createdAt"));
            block.addProperty("updatedAt", blockStamp);
            // Unchanged blocks are left out of the answer.
            if (Store.after(blockStamp, since)) blocks.add(block);
        }
        JsonObject o = new JsonObject();
        o.addProperty("planId", planId);
        for (String k : new String[]{"title", "description", "imageFileId"}) if (plan.has(k)) o.add(k, plan.get(k));
        // updatedAt is now, and the client sends it back as lastUpdate.
        o.addProperty("updatedAt", store.now());
        o.add("tasks", tasks);
        o.add("blocks", blocks);
        return Answer.json(o);
    }

    // ---- analytics ----

    /** Stands in for the analytics service's batch endpoint (config.json analyticsUrl): keeps each hit line. */
    private Answer analyticsBatch(Call c) {
        // Each non-blank line of the body is kept as raw text, without parsing.
        for (String line : new String(c.body, StandardCharsets.UTF_8).split("\n")) {
            if (!line.isBlank()) store.analyticsHits.add(line);
        }
        return Answer.ok();
    }

    // ---- notifications ----

    private Answer notificationsCall(Call c) {
        if (c.at("GET", "notifications/updates")) {
            String since = c.param("lastUpdatedAt");
            JsonArray updated = new JsonArray();
            for (JsonObject n : store.notifications) {
                // Covers the caller's notifications and those with no userId.
                if (!forUser(n, c.userId())) continue;
                JsonObject out = notificationOut(n, c.userId());
                // The copy's updatedAt may be the read time, so a notification read after its
                // change is sent again with isRead true.
                if (Store.after(out.get("updatedAt").getAsString(), since)) updated.add(out);
            }
            JsonArray deleted = new JsonArray();
            // Deleted ids are listed only when lastUpdatedAt was sent.
            if (since != null) {
                for (Map.Entry<String, String> e : store.deletedNotifications.entrySet()) if (Store.after(e.getValue(), since)) deleted.add(e.getKey());
            }
            JsonObject o = new JsonObject();
            o.add("updated", updated);
            o.add("deleted", deleted);
            o.addProperty("updatedAt", store.now());
            return Answer.json(o);
        }
        if (c.at("GET", "notifications/count")) return Answer.json(new JsonPrimitive(unreadNotifications(c.userId())));
        if (c.at("PUT", "notifications/markAsRead")) {
            // With lastUpdatedAt, every notification updated at or before it is marked read.
            // Otherwise only those whose deepLink equals deepLink are. With neither parameter,
            // nothing is marked.
            String upTo = c.param("lastUpdatedAt"), link = c.param("deepLink");
            for (JsonObject n : store.notifications) {
                // A notification already read keeps its first read time.
                if (!forUser(n, c.userId()) || store.notificationReads.containsKey(c.userId() + "/" + n.get("id").getAsString())) continue;
                boolean hit = upTo != null ? !Store.after(n.get("updatedAt").getAsString(), upTo) : link != null && link.equals(str(n, "deepLink"));
                if (hit) store.notificationReads.put(c.userId() + "/" + n.get("id").getAsString(), store.now());
            }
            return Answer.ok();
        }
        return null;
    }

    private static boolean forUser(JsonObject n, int userId) {
        // A notification with no userId, or a null one, goes to every user.
        return !n.has("userId") || n.get("userId").isJsonNull() || n.get("userId").getAsInt() == userId;
    }

    private JsonObject notificationOut(JsonObject n, int userId) {
        JsonObject out = n.deepCopy();
        out.remove("userId");
        String read = store.notificationReads.get(userId + "/" + n.get("id").getAsString());
        out.addProperty("isRead", read != null);
        // Example: updated at T1 and read at T2 later than T1 gives updatedAt T2, so a client
        // polling since a time between them sees it again.
        if (read != null && Store.after(read, n.get("updatedAt").getAsString())) out.addProperty("updatedAt", read);
        if (!out.has("isDeleted")) out.addProperty("isDeleted", false);
        return out;
    }

    /**
     * Counts the notifications visible to the user that have no read mark.
     */
    int unreadNotifications(int userId) {
        int n = 0;
        for (JsonObject o : store.notifications) {
            if (forUser(o, userId) && !store.notificationReads.containsKey(userId + "/" + o.get("id").getAsString())) n++;
        }
        return n;
    }

    /**
     * Adds one notification for userId. The data block names the sender, the object and the text,
     * and the stamped object is what gets stored.
     */
    void notify(int userId, String type, String title, String body, String deepLink, String schemaId, String objectId, int fromUserId) {
        JsonObject n = new JsonObject();
        n.addProperty("id", store.newId("notification"));
        n.addProperty("userId", userId);
        n.addProperty("type", type);
        n.addProperty("title", title);
        n.addProperty("body", body);
        n.addProperty("deepLink", deepLink);
        JsonObject data = new JsonObject();
        data.addProperty("userId", fromUserId);
        data.addProperty("schemaId", schemaId);
        data.addProperty("objectId", objectId);
        data.addProperty("text", body);
        n.add("data", data);
        store.notifications.add(store.stamp(n));
    }

    // ---- helpers ----

    static JsonArray toArray(List<JsonObject> list) {
        // The objects are added as they are, not copied.
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    static String str(JsonObject o, String key) {
        // Gives "" for a null object, a missing key, or a null or non-primitive value, so callers
        // can compare without null checks.
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }
}
