/*
 * Fills DataBaseItem objects from JSON or string maps by calling their setters through reflection.
 * The Gson deserializer flattens each JSON element into a string map and passes it to
 * initializeDataBaseItem. That method tries one setter per entry through setObjectField, which
 * converts the string to the setter's parameter type and also writes a lowercased copy for String
 * fields. Entries that no setter takes end up in the item's extern params. Setter lookups are
 * cached per class in a shared map that is only accessed under synchronization.
 */
package com.garnetec.core.utilities;

import com.garnetec.core.configuration.dto.CollectionType;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DataBaseItemsUtils {
    private static final String TAG = DataBaseItemsUtils.class.getSimpleName();
    private static final String NORMALIZED_SUFFIX = "Normalized";

    /**
     * Maps each class to its declared methods by name; a class's entry is filled on its first
     * lookup and never cleared.
     */
    private static HashMap<Class, HashMap<String, Method>> classMethodsMap = new HashMap<>();

    @Nonnull
    public static String getCompoundKeyValue(@Nonnull String collectionName, @Nonnull String id) {
        return String.format("%s%s", collectionName, id);
    }

    @Nonnull
    public static JsonDeserializer<DataBaseItem> getDeserializer(final CollectionType collectionType, final String collectionName) {
        return new JsonDeserializer<DataBaseItem>() {
            public DataBaseItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                // The item instance comes from the collection type; the collection name is applied
                // only after the properties.
                DataBaseItem object = CollectionType.getObjectInstance(collectionType);

                String jsonString = json.toString();
                Map<String, String> propertiesMap = JsonUtilities.toMap(jsonString);
                initializeDataBaseItem(object, propertiesMap, jsonString);

                // The collection name is set before generateCompoundKey is called; keep this order
                // if the key depends on the name.
                object.setCollectionName(collectionName);
                object.generateCompoundKey();

                return object;
            }
        };
    }

    public static void updateExternParamsMap(@Nonnull DataBaseItem item) {
        // Parses the stored extern-params JSON string into the item's map; a null or empty string
        // leaves the map untouched.
        if (item.getExternParams() != null && !item.getExternParams().isEmpty()) {
            Map<String, String> externParamsMap = JsonUtilities.toMap(item.getExternParams());
            item.setExternParamsMap((HashMap<String, String>) externParamsMap);
        }
    }

    public static void initializeDataBaseItem(@Nonnull DataBaseItem item, @Nullable Map<String, String> propertiesMap, @Nullable String jsonString) {
        // A null properties map returns before extern params are touched.
        if (propertiesMap == null) {
            return;
        }

        HashMap<String, String> externParams = new HashMap<>();

        for (Map.Entry<String, String> entry : propertiesMap.entrySet()) {
            boolean success = setObjectField(item, entry.getKey(), entry.getValue());

            // Unhandled entries are collected only when no JSON string is given, because otherwise
            // the full JSON is stored below.
            if (!success && jsonString == null) {
                addExternParam(externParams, entry, null);
            }
        }

        // With a JSON string, extern params become the whole JSON, including properties already
        // applied through setters. Without one, they become a JSON object of only the entries no
        // setter accepted.
        item.setExternParams(jsonString == null ? JsonUtilities.mapStringToJsonString(externParams) : jsonString);
    }

    public static void initializeDataBaseItem(@Nonnull DataBaseItem item, @Nonnull Map<String, String> propertiesMap) {
        initializeDataBaseItem(item, propertiesMap, null);
    }

    /**
     * Returns true only when a one-argument setter named "set" plus the capitalized field name
     * exists, its parameter type is supported and the call succeeds. Any exception, such as a
     * failed number parse, gives false.
     */
    private static boolean setObjectField(DataBaseItem item, String fieldName, String value) {
        try {
            Method setMethod = getSetMethod(item.getClass(), fieldName);

            if (setMethod == null) {
                return false;
            }

            Class[] parameterTypes = setMethod.getParameterTypes();

            if (parameterTypes.length != 1) {
                return false;
            }

            Object parsedValue = value;
            Class fieldType = parameterTypes[0];

            // isAssignableFrom means the setter accepts a String, so an Object or CharSequence
            // parameter also takes this branch and receives the raw string, after the lowercased
            // copy is written.
            if (fieldType.isAssignableFrom(String.class)) {
                setNormalizedFieldValue(item, fieldName, value);
            } else if (fieldType.isAssignableFrom(Integer.class)) {
                Integer intValue = null;

                // For orderIndex, an empty or "null" value becomes Integer.MAX_VALUE, so "" gives
                // MAX_VALUE and "5" gives 5; other Integer fields get null in that case.
                if(fieldName.equals("orderIndex")){
                    intValue = Integer.MAX_VALUE;
                }
                if (value != null && !value.isEmpty() && !value.equals("null")) {
                    // Non-numeric text throws here, and the field then counts as not set.
                    intValue = Integer.parseInt(value);
                }

                parsedValue = intValue;
            } else if (fieldType.isAssignableFrom(int.class)) {
                int intValue = 0;
                if (value != null && !value.isEmpty() && !value.equals("null")) {
                    intValue = Integer.parseInt(value);
                }

                parsedValue = intValue;
            } else if (fieldType.isAssignableFrom(Boolean.class)) {
                boolean boolValue = false;
                if (value != null && !value.isEmpty() && !value.equals("null")) {
                    // Boolean.valueOf is true only for "true" in any letter case; every other text
                    // gives false.
                    boolValue = Boolean.valueOf(value);
                }

                parsedValue = boolValue;
            } else if (fieldType.isAssignableFrom(boolean.class)) {
                boolean boolValue = false;
                if (value != null && !value.isEmpty() && !value.equals("null")) {
                    boolValue = Boolean.valueOf(value);
                }

                parsedValue = boolValue;
            } else if (fieldType.isAssignableFrom(Date.class)) {
                Date dateValue = null;

                if (value != null && !value.isEmpty() && !value.equals("null")) {
                    // An unparseable date leaves null, which is still passed to the setter.
                    dateValue = DateUtils.parseDate(value);
                }

                parsedValue = dateValue;
            } else {
                return false;
            }

            setMethod.invoke(item, parsedValue);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes value.toLowerCase() through the setter for fieldName plus "Normalized": "title" with
     * "Hello" sets titleNormalized to "hello". A missing setter, or one without a single String
     * parameter, is skipped silently.
     */
    private static void setNormalizedFieldValue(DataBaseItem item, String fieldName, String value) {
        if (value == null) {
            return;
        }

        try {
            String normalizedFieldName = getNormalizedFieldName(fieldName);
            Method setMethod = getSetMethod(item.getClass(), normalizedFieldName);

            if (setMethod == null) {
                return;
            }

            Class[] parameterTypes = setMethod.getParameterTypes();

            if (parameterTypes.length != 1) {
                return;
            }

            if (!parameterTypes[0].isAssignableFrom(String.class)) {
                return;
            }

            // Runtime exceptions from invoke are not caught here; they reach setObjectField, which
            // then reports the field as not set.
            setMethod.invoke(item, value.toLowerCase());
        } catch (IllegalAccessException | InvocationTargetException ignore) {}
    }

    private static void addExternParam(@Nonnull Map<String, String> externParamsMap, @Nonnull Map.Entry<String, String> entry, @Nullable Exception exception) {
        // The exception, when one is given, is only logged; the entry is copied either way.
        if (exception != null) {
            GarnetecLogger.logError(TAG, "Item constructor exception: " + exception.getMessage());
        }

        try {
            externParamsMap.put(entry.getKey(), entry.getValue());
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, "externParamsMap JSONObject creation failure: " + e.getMessage());
        }
    }

    public static String getNormalizedFieldName(@Nonnull String fieldName) {
        return fieldName + NORMALIZED_SUFFIX;
    }

    /**
     * Only getDeclaredMethods is scanned, so setters inherited from a superclass are not found,
     * and methods sharing a name overwrite each other in the cache. For example, "orderIndex"
     * looks up "setOrderIndex", and an empty field name throws from substring.
     */
    private static synchronized Method getSetMethod(Class c, String fieldName) {
        HashMap<String, Method> methodHashMap = classMethodsMap.get(c);

        if (methodHashMap == null) {
            methodHashMap = new HashMap<>();

            for(Method method : c.getDeclaredMethods()) {
                methodHashMap.put(method.getName(), method);
            }

            classMethodsMap.put(c, methodHashMap);
        }

        return methodHashMap.get("set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1, fieldName.length()));
    }
}
