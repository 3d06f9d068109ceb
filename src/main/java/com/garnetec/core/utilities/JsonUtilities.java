/*
 * Converts between JSON text and maps, and reads JSON from app assets. It uses org.json for
 * string-valued and nested-object maps and Gson for untyped maps. Parsing entry points catch
 * errors, log them and return null. The map-to-string methods log any entry that fails and go on
 * with the rest. getJsonFromAssetsFile builds on getAssetsFileAsString by parsing the text it
 * returns.
 */
package com.garnetec.core.utilities;

import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused, WeakerAccess")
public final class JsonUtilities {
    private static final String TAG = JsonUtilities.class.getSimpleName();

    public static String toJsonString(@Nonnull Map<String, String> params) {
        return new JSONObject(params).toString();
    }

    public static Map<String, String> toMap(@Nonnull String jsonString) {
        try {
            return jsonToMap(new JSONObject(jsonString));
        } catch (JSONException e) {
            GarnetecLogger.logError(TAG, "JsonToMap exception: " + e.getMessage());
        }
        return null;
    }

    /**
     * Gson turns nested objects into maps and numbers into Double, so {"n":1} gives n = 1.0.
     */
    public static Map<String, Object> toObjectMap(@Nonnull String jsonString) {
        try {
            return jsonToMap(jsonString);
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, "JsonToMap exception: " + e.getMessage());
        }
        return null;
    }

    private static Map<String, Object> jsonToMap(String json) {
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, Object>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public static String mapJsonToJsonString(@Nonnull Map<String, JSONObject> params) {
        JSONObject objectBody = new JSONObject();
        for (Map.Entry<String, JSONObject> entry : params.entrySet()) {
            try {
                // Each value is stored as its JSON text, not as a nested object: {"b":1} under "a"
                // becomes "a":"{\"b\":1}". jsonToJsonMap reverses this by parsing each value
                // again.
                objectBody.put(entry.getKey(), entry.getValue().toString());
            } catch (JSONException e) {
                GarnetecLogger.logError(TAG, "Map to Json string exception: " + e.getMessage());
            }
        }
        return objectBody.toString();
    }

    public static String mapStringToJsonString(@Nonnull Map<String, String> params) {
        JSONObject objectBody = new JSONObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                objectBody.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                GarnetecLogger.logError(TAG, "Map to Json string exception: " + e.getMessage());
            }
        }
        return objectBody.toString();
    }

    /**
     * Overload taking an already parsed object. Each string-valued lookup goes through toMap.
     */
    private static Map<String, String> jsonToMap(@Nonnull JSONObject json) throws JSONException {
        Map<String, String> retMap = new HashMap<>();

        if (json != JSONObject.NULL) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A JSON null keeps the key with a null value. Other values are coerced to text,
                // so {"n":5} gives "5".
                retMap.put(key, json.isNull(key) ? null : json.getString(key));
            }
        }
        return retMap;
    }

    public static Map<String, JSONObject> toJsonMap(@Nonnull String jsonString) {
        try {
            return jsonToJsonMap(new JSONObject(jsonString));
        } catch (JSONException e) {
            GarnetecLogger.logError(TAG, "JsonToMap exception: " + e.getMessage());
        }
        return null;
    }

    public static Map<String, JSONObject> jsonToJsonMap(@Nonnull JSONObject json) throws JSONException {
        Map<String, JSONObject> retMap = new HashMap<>();

        if (json != JSONObject.NULL) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value must be an object or a string holding object JSON. Anything else
                // throws JSONException, which toJsonMap logs before returning null.
                retMap.put(key, new JSONObject(json.getString(key)));
            }
        }
        return retMap;
    }

    @Nullable
    public static JSONObject getJsonFromAssetsFile(String fileName, AssetManager manager) {
        JSONObject obj = null;
        try {
            String json = getAssetsFileAsString(fileName, manager);
            // If the text cannot be read or parsed, the error is logged and null is returned.
            obj = new JSONObject(json);
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        return obj;
    }

    @Nullable
    public static String getAssetsFileAsString(String fileName, AssetManager manager) {
        String json = null;
        try {
            InputStream is = manager.open(fileName);
            // available() is taken as the full asset size, and one read call fills the buffer,
            // which is decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            //noinspection ResultOfMethodCallIgnored
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        return json;
    }
}
