// Backend stand-in (test/demo server, not part of the app): messenger rooms, messages and the socket events.
package com.garnetec.stub.backend;

import com.garnetec.stub.backend.Call.Answer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rooms (stored with their "members" user ids) and their messages. Socket frames in are
 * {"event":"sendMessage|sendTyping|openMessage","data":{...}}; frames out are
 * ["newMessage|sendTyping|newUser|userLeft", payload]. Message types: 1 text, 1000 user joined,
 * 1001 user left. Tests act as another user through {@link #received} and read the state back
 * through the public getters.
 */
public final class Messenger {
    /** An open socket of one user. */
    interface Socket {
        void send(String text);
    }

    private static final int TEXT = 1, JOINED = 1000, LEFT = 1001;
    private final Store store;
    private final Map<Integer, Set<Socket>> sockets = new HashMap<>();

    Messenger(Store store) {
        this.store = store;
    }

    // ---- socket ----

    void opened(int userId, Socket socket) {
        synchronized (store) {
            sockets.computeIfAbsent(userId, k -> new LinkedHashSet<>()).add(socket);
            store.lastActivity.put(userId, store.now());
        }
    }

    void closed(int userId, Socket socket) {
        synchronized (store) {
            Set<Socket> set = sockets.get(userId);
            if (set != null) set.remove(socket);
        }
    }

    /** A socket frame from userId, handled as if that user's socket had sent it. */
    public void received(int userId, String text) {
        synchronized (store) {
            JsonObject frame;
            try {
                frame = JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                return;
            }
            JsonObject data = Query.obj(frame, "data");
            String event = Api.str(frame, "event");
            if (data == null) return;
            store.lastActivity.put(userId, store.now());
            JsonObject room = store.rooms.get(Api.str(data, "roomID"));
            switch (event) {
                case "sendMessage":
                    if (room == null || !isMember(room, userId)) return;
                    JsonObject msg = new JsonObject();
                    msg.addProperty("message", Api.str(data, "message"));
                    msg.addProperty("localID", Api.str(data, "localID"));
                    msg.addProperty("type", Query.intOf(data, "type", TEXT));
                    msg.add("attachments", data.has("attachments") && data.get("attachments").isJsonArray() ? data.get("attachments") : new JsonArray());
                    post(room, userId, msg, "newMessage");
                    break;
                case "sendTyping":
                    if (room == null || !isMember(room, userId)) return;
                    JsonObject typing = new JsonObject();
                    typing.addProperty("roomID", room.get("id").getAsString());
                    typing.addProperty("userID", userId);
                    typing.addProperty("type", Query.intOf(data, "type", 0));
                    for (int member : members(room)) if (member != userId) send(member, "sendTyping", typing);
                    break;
                case "openMessage":
                    if (data.has("messageIDs")) for (JsonElement id : data.getAsJsonArray("messageIDs")) markRead(userId, id.getAsString());
                    break;
                default:
                    break;
            }
        }
    }

    /** An id of a room marks the whole room read; an id of a message marks the room read up to it. */
    private void markRead(int userId, String id) {
        JsonObject room = store.rooms.get(id);
        String upTo = null;
        if (room != null) {
            List<JsonObject> list = store.messages.get(id);
            upTo = list.isEmpty() ? store.now() : list.get(list.size() - 1).get("createdAt").getAsString();
        } else {
            for (Map.Entry<String, List<JsonObject>> e : store.messages.entrySet()) {
                for (JsonObject m : e.getValue()) {
                    if (m.get("id").getAsString().equals(id)) {
                        room = store.rooms.get(e.getKey());
                        upTo = m.get("createdAt").getAsString();
                    }
                }
            }
        }
        if (room == null || !isMember(room, userId)) return;
        String key = userId + "/" + room.get("id").getAsString();
        String old = store.lastReadAt.get(key);
        if (old == null || Store.after(upTo, old)) {
            store.lastReadAt.put(key, upTo);
            store.roomUserStamp.put(key, store.now());
        }
    }

    private void send(int userId, String event, JsonObject payload) {
        JsonArray frame = new JsonArray();
        frame.add(event);
        frame.add(payload);
        String text = frame.toString();
        for (Socket s : new ArrayList<>(sockets.getOrDefault(userId, new HashSet<>()))) s.send(text);
    }

    /** Stores a message from userId in room and sends it to every member, the sender included. */
    private JsonObject post(JsonObject room, int userId, JsonObject msg, String event) {
        String roomId = room.get("id").getAsString();
        String t = store.now();
        msg.addProperty("id", store.newId("msg"));
        msg.addProperty("roomID", roomId);
        msg.addProperty("userID", userId);
        if (!msg.has("message")) msg.addProperty("message", "");
        if (!msg.has("attachments")) msg.add("attachments", new JsonArray());
        msg.addProperty("createdAt", t);
        msg.addProperty("updatedAt", t);
        store.messages.get(roomId).add(msg);
        room.addProperty("updatedAt", t);
        if (msg.get("type").getAsInt() == TEXT) store.lastReadAt.put(userId + "/" + roomId, t);
        JsonObject out = messageOut(room, msg);
        Set<Integer> to = new LinkedHashSet<>(members(room));
        to.add(userId);
        for (int member : to) send(member, event, out);
        return out;
    }

    // ---- state, for tests ----

    /** Copies of a room's messages, oldest first; empty for an unknown room. */
    public List<JsonObject> messages(String roomId) {
        synchronized (store) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : store.messages.getOrDefault(roomId, new ArrayList<>())) list.add(m.deepCopy());
            return list;
        }
    }

    /** A copy of the stored room with its "members", or null. */
    public JsonObject room(String roomId) {
        synchronized (store) {
            JsonObject room = store.rooms.get(roomId);
            return room != null ? room.deepCopy() : null;
        }
    }

    /** The rooms userId is a member of, as that user sees them. */
    public List<JsonObject> roomsOf(int userId) {
        synchronized (store) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject room : store.rooms.values()) if (isMember(room, userId)) list.add(roomOut(room, userId));
            return list;
        }
    }

    /** Up to when userId has read the room, or null. */
    public String lastReadAt(int userId, String roomId) {
        synchronized (store) {
            return store.lastReadAt.get(userId + "/" + roomId);
        }
    }

    // ---- REST ----

    Answer handle(Call c) {
        int me = c.userId();
        if (c.at("GET", "v2/messenger/rooms/updates")) return updates(c);
        if (c.at("GET", "v2/messenger/rooms")) return available(c);
        if (c.at("POST", "v2/messenger/rooms")) return create(c);
        if (c.at("GET", "messenger/rooms/unread")) {
            JsonArray ids = new JsonArray();
            for (JsonObject room : store.rooms.values()) if (isMember(room, me) && unread(room, me) > 0) ids.add(room.get("id"));
            return Answer.json(ids);
        }
        if (c.at("DELETE", "messenger/message/*")) {
            for (Map.Entry<String, List<JsonObject>> e : store.messages.entrySet()) {
                for (JsonObject m : e.getValue()) {
                    if (m.get("id").getAsString().equals(c.var(0))) {
                        e.getValue().remove(m);
                        store.rooms.get(e.getKey()).addProperty("updatedAt", store.now());
                        return Answer.ok();
                    }
                }
            }
            return Answer.error(404, "MessageNotFound");
        }
        if (c.at("GET", "v2/messenger/message/list/*/initial")) return initial(c);
        if (c.at("GET", "v2/messenger/message/list/*")) return list(c);
        if (c.path.length < 4 || !String.join("/", c.path).startsWith("v2/messenger/rooms/")) return null;
        JsonObject room = store.rooms.get(c.path[3]);
        if (room == null) return Answer.error(404, "RoomNotFound");
        String roomId = room.get("id").getAsString();
        if (c.at("PUT", "v2/messenger/rooms/*")) {
            JsonObject body = c.jsonObject();
            if (body.has("notifications")) {
                store.roomNotifications.put(me + "/" + roomId, body.get("notifications").getAsBoolean());
                store.roomUserStamp.put(me + "/" + roomId, store.now());
            }
            boolean changed = false;
            for (String k : new String[]{"title", "subtitle", "type"}) {
                if (body.has(k)) { room.add(k, body.get(k)); changed = true; }
            }
            if (changed) room.addProperty("updatedAt", store.now());
            return Answer.json(roomOut(room, me));
        }
        if (c.at("PUT", "v2/messenger/rooms/*/clearHistoryAndDelete")) {
            leave(room, me, false);
            if (members(room).isEmpty()) {
                store.rooms.remove(roomId);
                store.messages.remove(roomId);
            }
            return Answer.ok();
        }
        if (c.at("PUT", "v2/messenger/rooms/*/members/add")) {
            join(room, me);
            return Answer.ok();
        }
        if (c.at("PUT", "v2/messenger/rooms/*/members/remove")) {
            leave(room, me, true);
            return Answer.ok();
        }
        if (c.at("GET", "v2/messenger/rooms/*/members")) {
            JsonArray ids = new JsonArray();
            for (int m : members(room)) ids.add(m);
            return Answer.json(ids);
        }
        if (c.at("POST", "v2/messenger/rooms/*/members")) {
            for (JsonElement id : c.jsonArray()) join(room, id.getAsInt());
            return Answer.ok();
        }
        if (c.at("DELETE", "v2/messenger/rooms/*/members")) {
            for (JsonElement id : c.jsonArray()) leave(room, id.getAsInt(), true);
            return Answer.ok();
        }
        if (c.at("POST", "v2/messenger/rooms/*/members/query")) {
            Map<String, JsonObject> profiles = store.collection(store.profileSchema());
            List<JsonObject> candidates = new ArrayList<>();
            List<Integer> ids = members(room);
            for (JsonObject p : profiles.values()) if (p.has("userId") && ids.contains(p.get("userId").getAsInt())) candidates.add(p);
            return Answer.json(Api.toArray(new Query(c.jsonObject()).run(candidates)));
        }
        return null;
    }

    private Answer updates(Call c) {
        int me = c.userId();
        String since = c.param("lastUpdatedAt");
        List<String> groups = c.paramList("groupIds");
        JsonArray updated = new JsonArray(), gone = new JsonArray();
        int available = 0;
        for (JsonObject room : store.rooms.values()) {
            if (isMember(room, me)) {
                JsonObject out = roomOut(room, me);
                if (Store.after(out.get("updatedAt").getAsString(), since)) updated.add(out);
            } else if (joinable(room, groups)) {
                available++;
            }
        }
        if (since != null) {
            for (Map.Entry<String, String> e : store.removedRooms.getOrDefault(me, new HashMap<>()).entrySet()) {
                JsonObject room = store.rooms.get(e.getKey());
                if (Store.after(e.getValue(), since) && (room == null || !isMember(room, me))) gone.add(e.getKey());
            }
        }
        JsonObject o = new JsonObject();
        o.add("updated", updated);
        o.add("deleted", gone);
        o.addProperty("updatedAt", store.now());
        o.addProperty("availableCount", available);
        return Answer.json(o);
    }

    /** Public groups and channels the user is not in (isMember=false), optionally by member count. */
    private Answer available(Call c) {
        int me = c.userId();
        String type = c.param("type");
        boolean memberWanted = "true".equals(c.param("isMember"));
        List<String> groups = c.paramList("groupIds");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject room : store.rooms.values()) {
            if (type != null && !type.equals(room.get("type").getAsString())) continue;
            if (isMember(room, me) != memberWanted || !joinable(room, groups)) continue;
            list.add(room);
        }
        String sort = c.param("membersCountSortAsc");
        if (sort != null) {
            Comparator<JsonObject> byCount = Comparator.comparingInt(r -> members(r).size());
            list.sort(Boolean.parseBoolean(sort) ? byCount : byCount.reversed());
        }
        int skip = c.param("skip") != null ? Integer.parseInt(c.param("skip")) : 0;
        int take = c.param("take") != null ? Integer.parseInt(c.param("take")) : -1;
        JsonArray result = new JsonArray();
        for (int i = skip; i < list.size() && (take < 0 || result.size() < take); i++) result.add(roomOut(list.get(i), me));
        return Answer.json(result);
    }

    private boolean joinable(JsonObject room, List<String> groups) {
        String type = room.get("type").getAsString();
        if (!type.equals("publicGroup") && !type.equals("channel")) return false;
        String group = room.has("groupId") && !room.get("groupId").isJsonNull() ? room.get("groupId").getAsString() : null;
        return group == null || groups.contains(group);
    }

    /** A direct room between the same two users is reused. */
    private Answer create(Call c) {
        int me = c.userId();
        JsonObject body = c.jsonObject();
        String type = body.has("type") ? body.get("type").getAsString() : "privateGroup";
        Set<Integer> ids = new LinkedHashSet<>();
        ids.add(me);
        if (body.has("members")) for (JsonElement m : body.getAsJsonArray("members")) ids.add(m.getAsInt());
        if (type.equals("direct")) {
            for (JsonObject room : store.rooms.values()) {
                if (room.get("type").getAsString().equals("direct") && new HashSet<>(allMembers(room)).equals(ids)) {
                    if (!isMember(room, me)) addMember(room, me);
                    return Answer.json(roomOut(room, me));
                }
            }
        }
        JsonObject room = new JsonObject();
        String t = store.now();
        room.addProperty("id", store.newId("room"));
        room.addProperty("type", type);
        room.addProperty("title", Api.str(body, "title"));
        room.addProperty("subtitle", Api.str(body, "subtitle"));
        room.addProperty("ownerId", me);
        JsonArray members = new JsonArray();
        for (int id : ids) members.add(id);
        room.add("members", members);
        if (type.equals("direct")) room.add("everMembers", members.deepCopy());
        room.addProperty("createdAt", t);
        room.addProperty("updatedAt", t);
        store.rooms.put(room.get("id").getAsString(), room);
        store.messages.put(room.get("id").getAsString(), new ArrayList<>());
        return Answer.json(roomOut(room, me));
    }

    private Answer initial(Call c) {
        int me = c.userId();
        JsonObject room = store.rooms.get(c.var(0));
        if (room == null || !isMember(room, me)) return Answer.error(404, "RoomNotFound");
        String since = c.param("lastMessageAt");
        List<JsonObject> all = store.messages.get(room.get("id").getAsString());
        JsonArray result = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && result.size() < 50; i--) {
            if (since != null && !since.isEmpty() && !Store.after(all.get(i).get("createdAt").getAsString(), since)) break;
            result.add(messageOut(room, all.get(i)));
        }
        JsonObject o = new JsonObject();
        o.add("messages", result);
        o.addProperty("unreadCount", unread(room, me));
        o.addProperty("lastReadAt", store.lastReadAt.get(me + "/" + room.get("id").getAsString()));
        return Answer.json(o);
    }

    /** Older page (newest first) before lastMessageID, or with direction=newer the page after it (oldest first). */
    private Answer list(Call c) {
        int me = c.userId();
        JsonObject room = store.rooms.get(c.var(0));
        if (room == null || !isMember(room, me)) return Answer.error(404, "RoomNotFound");
        List<JsonObject> all = store.messages.get(room.get("id").getAsString());
        String pivot = c.param("lastMessageID");
        int take = c.param("take") != null ? Integer.parseInt(c.param("take")) : 50;
        boolean newer = "newer".equals(c.param("direction"));
        int idx = newer ? -1 : all.size();
        for (int i = 0; pivot != null && i < all.size(); i++) if (all.get(i).get("id").getAsString().equals(pivot)) idx = i;
        JsonArray result = new JsonArray();
        if (newer) {
            for (int i = idx + 1; i < all.size() && result.size() < take; i++) result.add(messageOut(room, all.get(i)));
        } else {
            for (int i = idx - 1; i >= 0 && result.size() < take; i--) result.add(messageOut(room, all.get(i)));
        }
        return Answer.json(result);
    }

    // ---- rooms and members ----

    private void join(JsonObject room, int userId) {
        if (isMember(room, userId)) return;
        addMember(room, userId);
        JsonObject msg = new JsonObject();
        msg.addProperty("type", JOINED);
        post(room, userId, msg, "newUser");
    }

    private void addMember(JsonObject room, int userId) {
        room.getAsJsonArray("members").add(userId);
        store.roomUserStamp.put(userId + "/" + room.get("id").getAsString(), store.now());
        Map<String, String> removed = store.removedRooms.get(userId);
        if (removed != null) removed.remove(room.get("id").getAsString());
    }

    /** Removes a member; with announce, the others (and the leaver) get a "user left" message first. */
    private void leave(JsonObject room, int userId, boolean announce) {
        if (!isMember(room, userId)) return;
        if (announce) {
            JsonObject msg = new JsonObject();
            msg.addProperty("type", LEFT);
            post(room, userId, msg, "userLeft");
        }
        room.getAsJsonArray("members").remove(new JsonPrimitive(userId));
        store.removedRooms.computeIfAbsent(userId, k -> new HashMap<>()).put(room.get("id").getAsString(), store.now());
    }

    /** The member ids of a stored room (as {@link #room} gives it). */
    public static List<Integer> members(JsonObject room) {
        List<Integer> list = new ArrayList<>();
        for (JsonElement m : room.getAsJsonArray("members")) list.add(m.getAsInt());
        return list;
    }

    /** A direct room keeps its two users even after one has left, so it can be found again. */
    private static List<Integer> allMembers(JsonObject room) {
        if (!room.has("everMembers")) return members(room);
        List<Integer> list = new ArrayList<>();
        for (JsonElement m : room.getAsJsonArray("everMembers")) list.add(m.getAsInt());
        return list;
    }

    static boolean isMember(JsonObject room, int userId) {
        return members(room).contains(userId);
    }

    private int unread(JsonObject room, int userId) {
        String read = store.lastReadAt.get(userId + "/" + room.get("id").getAsString());
        int n = 0;
        for (JsonObject m : store.messages.get(room.get("id").getAsString())) {
            if (m.get("userID").getAsInt() != userId && (read == null || Store.after(m.get("createdAt").getAsString(), read))) n++;
        }
        return n;
    }

    int unreadTotal(int userId) {
        int n = 0;
        for (JsonObject room : store.rooms.values()) if (isMember(room, userId)) n += unread(room, userId);
        return n;
    }

    /** The room as one user sees it: membership, counts, own settings and the last message. */
    private JsonObject roomOut(JsonObject room, int userId) {
        JsonObject o = room.deepCopy();
        o.remove("members");
        o.remove("everMembers");
        String key = userId + "/" + room.get("id").getAsString();
        List<Integer> members = members(room);
        boolean member = members.contains(userId);
        o.addProperty("isMember", member);
        o.addProperty("membersCount", members.size());
        o.addProperty("unreadCount", member ? unread(room, userId) : 0);
        o.addProperty("notifications", store.roomNotifications.getOrDefault(key, true));
        o.addProperty("isHidden", false);
        if (!o.has("title")) o.addProperty("title", "");
        if (room.get("type").getAsString().equals("direct")) {
            for (int m : allMembers(room)) if (m != userId) o.addProperty("userId", m);
        }
        List<JsonObject> list = store.messages.get(room.get("id").getAsString());
        if (!list.isEmpty()) o.add("lastMessage", messageOut(room, list.get(list.size() - 1)));
        String stamp = store.roomUserStamp.get(key);
        if (stamp != null && Store.after(stamp, o.get("updatedAt").getAsString())) o.addProperty("updatedAt", stamp);
        return o;
    }

    /** A message with isSeen (another member has read up to it) and the id of the message before it. */
    private JsonObject messageOut(JsonObject room, JsonObject msg) {
        JsonObject o = msg.deepCopy();
        String roomId = room.get("id").getAsString();
        int sender = msg.get("userID").getAsInt();
        boolean seen = false;
        for (int m : members(room)) {
            String read = store.lastReadAt.get(m + "/" + roomId);
            if (m != sender && read != null && !Store.after(msg.get("createdAt").getAsString(), read)) seen = true;
        }
        o.addProperty("isSeen", seen);
        List<JsonObject> list = store.messages.get(roomId);
        int i = list.indexOf(msg);
        if (i > 0) o.addProperty("previousMessageId", list.get(i - 1).get("id").getAsString());
        return o;
    }
}
