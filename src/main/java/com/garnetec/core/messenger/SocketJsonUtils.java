/*
 * Builds the JSON text sent over the messenger socket and parses JSON received from it, using
 * Gson. Every outgoing payload is wrapped by makeJson in an envelope holding an event name and a
 * data object. The parsers build a Gson whose String adapter keeps nested arrays or objects as
 * their raw JSON text, so a String field or element that receives structured JSON gets that text
 * instead of failing. Each call creates its own Gson, and no state is shared between calls.
 */
package com.garnetec.core.messenger;

import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.dal.dto.MessageItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class SocketJsonUtils {

    private static final String eventTypeProperty = "event";
    private static final String dataProperty = "data";
    private static final String roomIdProperty = "roomID";
    private static final String messageProperty = "message";
    private static final String localIdProperty = "localID";
    private static final String attachmentsProperty = "attachments";
    private static final String messageIdsProperty = "messageIDs";
    private static final String messageTypeProperty = "type";
    /**
     * The same key as messageTypeProperty, but it is used only in the typing payload, so the two
     * never meet in one object.
     */
    private static final String typingStatusProperty = "type";

    /**
     * Wraps a payload as {"event": eventType, "data": data}, and every make method below returns
     * its result through here.
     */
    private static String makeJson(String eventType, JsonElement data) {
        JsonObject object = new JsonObject();
        object.addProperty(eventTypeProperty, eventType);
        object.add(dataProperty, data);
        return object.toString();
    }

    /**
     * For example, roomId "r1" with status 1 gives
     * {"event":"sendTyping","data":{"roomID":"r1","type":1}}.
     */
    public static String makeSendTypingJson(String roomId, int typingStatus) {
        JsonObject object = new JsonObject();
        object.addProperty(roomIdProperty, roomId);
        object.addProperty(typingStatusProperty, typingStatus);

        return makeJson("sendTyping", object);
    }

    /**
     * The ids keep their input order: ["a","b"] becomes data {"messageIDs":["a","b"]} under the
     * event "openMessage".
     */
    public static String makeOpenMessageJson(String[] messageIds) {
        JsonArray array = new JsonArray();
        for (String messageId :
                messageIds) {
            array.add(messageId);
        }

        JsonObject data = new JsonObject();
        data.add(messageIdsProperty, array);

        return makeJson("openMessage", data);
    }

    public static String makeSendMessageJson(MessageItem messageItem) {

        JsonObject object = new JsonObject();
        object.addProperty(roomIdProperty, messageItem.getRoomId());
        object.addProperty(messageProperty, messageItem.getMessage());
        object.addProperty(localIdProperty, messageItem.getLocalId());
        object.addProperty(messageTypeProperty, messageItem.getType());
        // The attachments key is left out entirely when the list is null or empty, rather than
        // being sent as an empty array.
        if (messageItem.getAttachments() != null && !messageItem.getAttachments().isEmpty()) {
            // The explicit List<FileAttachment> type token makes Gson serialize the elements by
            // that declared type.
            JsonElement attachments = new Gson().toJsonTree(messageItem.getAttachments(),
                    new TypeToken<List<FileAttachment>>() {
                    }.getType());
            object.add(attachmentsProperty, attachments);
        }

        return makeJson("sendMessage", object);
    }

    /**
     * Maps the whole incoming text onto MessageItem, and any String field that holds an object or
     * array there receives its JSON text.
     */
    public static MessageItem parseNewMessage(String json) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(String.class, new JsonDeserializer<String>() {
                    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        if (json.isJsonArray() || json.isJsonObject()) {
                            return json.toString();
                        } else {
                            return json.getAsString();
                        }
                    }
                })
                .create();

        return gson.fromJson(json, MessageItem.class);
    }

    public static SendTyping parseSendTyping(String json) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(String.class, new JsonDeserializer<String>() {
                    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        if (json.isJsonArray() || json.isJsonObject()) {
                            return json.toString();
                        } else {
                            return json.getAsString();
                        }
                    }
                })
                .create();

        return gson.fromJson(json, SendTyping.class);
    }

    /**
     * The empty array exists only to supply String[].class to Gson. Each element goes through the
     * String adapter, so ["a",{"x":1}] yields "a" and "{\"x\":1}".
     */
    public static String[] getStringArray(String json) {
        String[] strings = new String[]{};
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(String.class, new JsonDeserializer<String>() {
                    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                            throws JsonParseException {
                        if (json.isJsonArray() || json.isJsonObject()) {
                            return json.toString();
                        } else {
                            return json.getAsString();
                        }
                    }
                })
                .create();

        return gson.fromJson(json, strings.getClass());
    }
}
