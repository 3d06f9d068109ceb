/*
 * Turns a query object into the JSON text of a request body, with optional where, order, take,
 * skip and include members. convertToRequestBody is the entry point: for a WhereQuery, or for the
 * WhereQuery parent of an OrderedQuery, makeWhereString builds the filter as text by splicing
 * together the per-group strings from getOrStrings, and the text is then parsed back into a
 * JsonObject. getOrStrings and addConditionsToMap call each other to expand nested $or queries.
 * makeConditionString and makeSearchConditionString render single operators and pass user text
 * through escapeMetaCharacters for regex use. All members are static and keep no state between
 * calls.
 */
package com.garnetec.core.sal.utils;

import android.text.TextUtils;

import com.garnetec.core.queries.BaseQuery;
import com.garnetec.core.queries.ConditionInfo;
import com.garnetec.core.queries.ConditionValue;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ServiceQueryConverter {

    public static final String COUNT_STRING = "count";

    private static final String WHERE_STRING = "where";
    private static final String ORDER_STRING = "order";
    /**
     * The value is inserted as raw text, so it must already be valid JSON, e.g. "$gt" and 5 give
     * "$gt":5; the field pattern below wraps several of these, giving "age":{"$gt":5,"$lt":10}.
     */
    private static final String CONDITION_PATTERN = "\"%s\":%s";
    private static final String FIELD_CONDITIONS_PATTERN = "\"%s\":{%s}";
    private static final String OR_CONDITION_PATTERN = "\"%s\":[%s]";
    private static final String TAG = ServiceQueryConverter.class.getSimpleName();

    private static final String INCLUDE_STRING = "include";

    private static final String TAKE_STRING = "take";


    private static final String SKIP_STRING = "skip";


    /**
     * Members with nothing to contribute are left out, except include, which is added whenever the
     * field array is non-null.
     */
    @Nonnull
    public static String convertToRequestBody(@Nonnull BaseQuery baseQuery) {
        JsonObject queryJsonObj = new JsonObject();

        if (baseQuery instanceof WhereQuery) {
            String whereString = makeWhereString((WhereQuery) baseQuery);
            if (whereString != null && !whereString.isEmpty()) {
                // Parsing the text back makes it nest as an object instead of an escaped string;
                // malformed text makes parse or getAsJsonObject throw.
                JsonObject whereJson = new JsonParser().parse(whereString).getAsJsonObject();
                queryJsonObj.add(WHERE_STRING, whereJson);
            }
        } else if (baseQuery instanceof OrderedQuery) {
            OrderedQuery orderedQuery = (OrderedQuery) baseQuery;
            BaseQuery parentWhereQuery = orderedQuery.getParent();

            if (parentWhereQuery != null && parentWhereQuery instanceof WhereQuery) {
                String whereString = makeWhereString((WhereQuery) parentWhereQuery);
                if (whereString != null && !whereString.isEmpty()) {
                    JsonObject whereJson = new JsonParser().parse(whereString).getAsJsonObject();
                    queryJsonObj.add(WHERE_STRING, whereJson);
                }
            }

            JsonArray orderJsonArray = makeOrderJson(orderedQuery);
            if (orderJsonArray != null && !orderJsonArray.isJsonNull() && orderJsonArray.size() > 0) {
                queryJsonObj.add(ORDER_STRING, orderJsonArray);
            }
        }

        // A count request sends take 0 and never sends skip, whatever the query's own take and
        // skip counts are.
        if (baseQuery.getIsCount() != null && baseQuery.getIsCount()) {
            queryJsonObj.addProperty(TAKE_STRING, 0);
        } else {
            if (baseQuery.getTakeCount() != null && baseQuery.getTakeCount() != null) {
                queryJsonObj.addProperty(TAKE_STRING, baseQuery.getTakeCount());
            }
            // A skip of 0 is still sent; only null or negative values are left out.
            if (baseQuery.getSkipCount() != null && baseQuery.getSkipCount() >= 0) {
                queryJsonObj.addProperty(SKIP_STRING, baseQuery.getSkipCount());
            }
        }

        // An empty field array makes makeIncludeJson return null, which Gson's JsonObject.add
        // stores as JSON null, so the body then carries "include":null.
        if (baseQuery.getIncludeFields() != null) {
            JsonArray includeJson = makeIncludeJson(baseQuery.getIncludeFields());
            queryJsonObj.add(INCLUDE_STRING, includeJson);
        }

        return queryJsonObj.toString();

    }

    @Nullable
    private static JsonArray makeIncludeJson(@Nonnull String[] fields) {
        if (fields.length == 0) {
            return null;
        }
        Gson gson = new Gson();
        JsonElement tree = gson.toJsonTree(fields);
        return tree.getAsJsonArray();
    }

    /**
     * Operation objects come first in list order, then one {"column":…,"direction":…} object per
     * fieldsOrder entry in insertion order; returns null when both are empty. getOperations must
     * not return null, because isEmpty is called on it without a check.
     */
    @Nullable
    private static JsonArray makeOrderJson(@Nonnull OrderedQuery orderedQuery) {
        LinkedHashMap<String, String> fieldsOrder = orderedQuery.getFieldsOrder();
        List<OrderedQuery.BaseOrderOperations> operations = orderedQuery.getOperations();

        if ((fieldsOrder != null && !fieldsOrder.isEmpty()) || !operations.isEmpty()) {
            JsonArray queryJsonArray = new JsonArray();

            if (!operations.isEmpty()) {
                for (OrderedQuery.BaseOrderOperations operation : operations) {
                    queryJsonArray.add(operation.getAsJsonObject());
                }
            }

            if (fieldsOrder != null) {
                for (Map.Entry<String, String> entry : fieldsOrder.entrySet()) {
                    JsonObject order = new JsonObject();
                    order.addProperty("column", entry.getKey());
                    order.addProperty("direction", entry.getValue());
                    queryJsonArray.add(order);
                }
            }

            return queryJsonArray;
        }
        return null;
    }

    /**
     * Returns null when the query's own condition list is null or empty, even if a global
     * condition is set. Local groups are ORed with each other, the global condition's groups are
     * ORed with each other, and the two results are ANDed by splicing braces in the strings rather
     * than by building a tree.
     */
    @Nullable
    private static String makeWhereString(@Nonnull WhereQuery query) {
        if (query.getConditions() != null && !query.getConditions().isEmpty()) {

            String whereString = "";
            List<String> globalOrStrings = null;
            List<String> localOrStrings;

            String globalCondition = "{\"$or\":[%s]}";
            String localCondition = "%s";
            String globalAndLocalCondition = "{%s,\"$or\":[%s]}";
            String localAndArrGlobalCondition = "{%s,%s}";

            if (query.getGlobalCondition() != null && !query.getGlobalCondition().getConditions().isEmpty()) {
                globalOrStrings = getOrStrings(query.getGlobalCondition());
            }
            localOrStrings = getOrStrings(query);

            //если нет глобальных условий
            if (globalOrStrings == null || globalOrStrings.isEmpty()) {
                //и только 1 вложенное условие - то рисуем его как есть
                if (localOrStrings.size() == 1) {
                    globalCondition = localCondition;
                    String singleStatement = localOrStrings.get(0);
                    whereString = String.format(globalCondition, singleStatement);
                } else if (localOrStrings.size() > 1) {
                    // e.g. groups {"a":{"$eq":1}} and {"b":{"$eq":2}} give
                    // {"$or":[{"a":{"$eq":1}},{"b":{"$eq":2}}]}.
                    whereString = String.format(globalCondition, TextUtils.join(",", localOrStrings));
                } else
                    //иначе просто выходим
                    return null;

            } else {
                String localClause = null;

                if (localOrStrings.size() == 1) {
                    globalCondition = localAndArrGlobalCondition;
                    String singleStatement = localOrStrings.get(0);
                    // Drops the group's outer braces so that its keys can sit beside the global
                    // keys in one object; every string from getOrStrings begins with { and ends
                    // with }.
                    localClause = singleStatement.substring(1, singleStatement.length() - 1);
                } else if (localOrStrings.size() > 1) {
                    globalCondition = globalAndLocalCondition;
                    localClause = TextUtils.join(",", localOrStrings);
                } else {
                    // With no local groups the pattern "%s" returns the global text unchanged, and
                    // String.format ignores the unused null localClause argument.
                    globalCondition = localCondition;
                }

                //если только 1 глобальное условие
                if (globalOrStrings.size() == 1) {
                    String globalStatement = globalOrStrings.get(0);

                    // Braces are stripped only when there is a local clause to merge. Example:
                    // global {"a":{"$eq":1}} with local {"b":{"$eq":2}} gives
                    // {"a":{"$eq":1},"b":{"$eq":2}}.
                    if (localClause != null && !localClause.isEmpty() && globalStatement.startsWith("{") && globalStatement.endsWith("}"))
                        globalStatement = globalStatement.substring(1, globalStatement.length() - 1);

                    whereString = String.format(localCondition, String.format(globalCondition, globalStatement, localClause));
                } else if (globalOrStrings.size() > 1) {
                    globalCondition = "{\"$or\":[%s]}";
                    String multipleGlobalClause;

                    // Each global branch loses its closing brace and gets the local OR list
                    // appended. So {g1} and {g2} with locals l1 and l2 become
                    // {"$or":[{g1,"$or":[l1,l2]},{g2,"$or":[l1,l2]}]}. With a single local
                    // branch, its keys are appended instead.
                    if (localClause != null) {
                        StringBuilder result = new StringBuilder();
                        String localOrAppender = localOrStrings.size() > 1 ? String.format(",\"$or\":[%s]}", localClause) : "," + localClause + "}";
                        for(int i = 0; i < globalOrStrings.size(); i++) {
                            String globalOrString = globalOrStrings.get(i);
                            String globalAndsTrimmed = globalOrString.substring(0, globalOrString.length()-1);
                            if(i > 0)
                                result.append(",");
                            result.append(globalAndsTrimmed);
                            result.append(localOrAppender);
                        }
                        multipleGlobalClause = result.toString();
                    } else {
                        multipleGlobalClause = TextUtils.join(",", globalOrStrings);
                    }

                    whereString = String.format(globalCondition, multipleGlobalClause);
                }
            }

            return whereString;

        }
        return null;
    }

    /**
     * Renders each AND group as one object text, in group order. A group whose conditions all
     * render to nothing is dropped, so the list can be empty. Keys inside a group follow HashMap
     * iteration order, not the order in which the conditions were added.
     */
    @Nonnull
    private static List<String> getOrStrings(@Nonnull WhereQuery whereQuery) {
        List<String> orStrings = new ArrayList<>();

        List<List<ConditionInfo>> conditionInfoList = whereQuery.getConditions();
        for (List<ConditionInfo> andConditionList : conditionInfoList) {
            HashMap<String, List<String>> andConditionsMap = addConditionsToMap(andConditionList);

            if (!andConditionsMap.isEmpty()) {
                StringBuilder orStatement = new StringBuilder();
                orStatement.append("{");
                for (Map.Entry<String, List<String>> fieldItem : andConditionsMap.entrySet()) {
                    // The builder holds only "{" until the first key is written, so a comma goes
                    // before every key except the first.
                    if (orStatement.length() > 1) {
                        orStatement.append(",");
                    }

                    String fieldValue;
                    // $or entries are whole objects and go into an array; $search entries are
                    // joined bare after the key; any other key is a field whose operator strings
                    // merge into one object.
                    if (fieldItem.getKey().equals("$or")) {
                        fieldValue = String.format(OR_CONDITION_PATTERN, fieldItem.getKey(), TextUtils.join(",", fieldItem.getValue()));
                    } else if (fieldItem.getKey().equals("$search")) {
                        fieldValue = String.format(CONDITION_PATTERN, fieldItem.getKey(), TextUtils.join(",", fieldItem.getValue()));
                    } else {
                        fieldValue = String.format(FIELD_CONDITIONS_PATTERN, fieldItem.getKey(), TextUtils.join(",", fieldItem.getValue()));
                    }
                    orStatement.append(fieldValue);
                }
                orStatement.append("}");

                orStrings.add(orStatement.toString());
            }
        }

        return orStrings;
    }

    /**
     * Groups the rendered conditions of one AND list by key, so that several operators on one
     * field share an object. Example: $between on age with {18, 65} becomes $gte 18 and $lte 65,
     * both under age, which gives {"age":{"$gte":18,"$lte":65}}.
     */
    private static HashMap<String, List<String>> addConditionsToMap(List<ConditionInfo> andConditionsList) {
        HashMap<String, List<String>> andConditions = new HashMap<String, List<String>>();

        for (ConditionInfo conditionInfo : andConditionsList) {
            if (conditionInfo.getType().equals("$or")) {
                if (conditionInfo.getValue() != null) {
                    // The value must be a WhereQuery. Its groups are rendered recursively, joined
                    // with commas and stored under this condition's field, and getOrStrings
                    // renders them as an array only when that key is "$or".
                    WhereQuery innerWhereQuery = (WhereQuery) conditionInfo.getValue();
                    List<String> orStrings = getOrStrings(innerWhereQuery);
                    if (!orStrings.isEmpty()) {
                        addConditionToMap(conditionInfo, andConditions, TextUtils.join(",", orStrings));
                    }
                }
            } else if (conditionInfo.getType().equals("$search")) {
                prepareAndAddSearchCondition(conditionInfo, andConditions);
            } else if (conditionInfo.getType().equals("$between")) {
                if (conditionInfo.getValue() != null) {
                    // The value must be an array of at least two elements with the lower bound
                    // first; a null value adds nothing.
                    Object[] conditionValues = (Object[]) conditionInfo.getValue();
                    ConditionInfo rangeCondition = new ConditionInfo("$gte", conditionInfo.getField(), conditionValues[0], conditionInfo.getValueClass());
                    prepareAndAddCondition(rangeCondition, andConditions);

                    rangeCondition = new ConditionInfo("$lte", conditionInfo.getField(), conditionValues[1], conditionInfo.getValueClass());
                    prepareAndAddCondition(rangeCondition, andConditions);
                }
            } else {
                prepareAndAddCondition(conditionInfo, andConditions);
            }
        }

        return andConditions;
    }

    private static void prepareAndAddCondition(@Nonnull ConditionInfo conditionInfo, @Nonnull HashMap<String, List<String>> conditionsMap) {
        String conditionString = makeConditionString(conditionInfo);
        addConditionToMap(conditionInfo, conditionsMap, conditionString);
    }

    private static void prepareAndAddSearchCondition(@Nonnull ConditionInfo conditionInfo, @Nonnull HashMap<String, List<String>> conditionsMap) {
        String conditionString = makeSearchConditionString(conditionInfo);
        addSearchConditionToMap(conditionInfo, conditionsMap, conditionString);
    }

    /**
     * A null string, such as the one makeConditionString returns for $between, adds nothing;
     * otherwise the string is appended to the field's list, which is created on first use.
     */
    private static void addConditionToMap(@Nonnull ConditionInfo conditionInfo, @Nonnull HashMap<String, List<String>> conditionsMap, @Nullable String conditionString) {
        if (conditionString != null) {
            List<String> fieldSectionList = conditionsMap.get(conditionInfo.getField());

            if (fieldSectionList == null) {
                fieldSectionList = new ArrayList<String>();
                conditionsMap.put(conditionInfo.getField(), fieldSectionList);
            }

            fieldSectionList.add(conditionString);
        }
    }

    /**
     * Unlike addConditionToMap, this puts every search condition under the fixed key "$search",
     * whatever its field.
     */
    private static void addSearchConditionToMap(@Nonnull ConditionInfo conditionInfo, @Nonnull HashMap<String, List<String>> conditionsMap, @Nullable String conditionString) {
        if (conditionString != null) {
            List<String> fieldSectionList = conditionsMap.get("$search");

            if (fieldSectionList == null) {
                fieldSectionList = new ArrayList<String>();
                conditionsMap.put("$search", fieldSectionList);
            }

            fieldSectionList.add(conditionString);
        }
    }

    /**
     * A ConditionValue supplies its own value text; like and hashtag become case-insensitive
     * $regex matches on escaped text with quotes escaped; anything else is serialised by Gson.
     * Returns null only for $between.
     */
    @Nullable
    private static String makeConditionString(@Nonnull ConditionInfo condition) {
        String conditionType = null;

        if (condition.getType().equals("$between")) {
            GarnetecLogger.logError(TAG, "Can't use between here");
            return null;
        }

        String value = null;
        String conditionValueString;

        if (condition.getValueClass().isAssignableFrom(ConditionValue.class)) {
            conditionType = condition.getType();
            value = ((ConditionValue) condition.getValue()).getStringConditionValue();
        } else {
            conditionType = condition.getType();
            if (condition.getType().equals("like")) {
                conditionType = "$regex";
                // Example: like with a+b writes "(?i).*a\\+b.*", which decodes to the regex
                // (?i).*a\+b.* and matches a+b anywhere, ignoring case.
                value = "\"(?i).*" + escapeMetaCharacters(condition.getValue().toString()).replace("\"", "\\\"") + ".*\"";
            } else if (condition.getType().equals("hashtag")) {
                conditionType = "$regex";
                // Like the like branch, but the text must be followed by the end of the string or
                // one of the listed characters, so tag matches "tag," but not "tags".
                value = "\"(?i).*" + escapeMetaCharacters(condition.getValue().toString()).replace("\"", "\\\"") + "($|[\\\\s\\\"\\\\[\\\\]\\\\-\\\\#”`’',.:;?!@+—=%^&*()~/<>{}]).*\"";
            } else {
                GsonBuilder builder = new GsonBuilder();
                // Milliseconds are written as three digits followed by 000, so 123 ms is written
                // as 123000.
                Gson gson = builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'000'ZZZZZ").create();
                value = gson.toJson(condition.getValue());
            }
        }

        conditionValueString = String.format(CONDITION_PATTERN, conditionType, value);

        return conditionValueString;
    }

    /**
     * Always returns a two-element array: the field names, then one case-insensitive contains
     * regex for each non-null value in the List. The replace collapses the doubled backslashes,
     * because Gson escapes each backslash again, e.g. a+b ends up as "(?i).*a\\+b.*".
     */
    @Nullable
    private static String makeSearchConditionString(@Nonnull ConditionInfo condition) {
        JsonArray searchJsonArray = new JsonArray();

        Gson gson = new Gson();
        JsonElement tree = gson.toJsonTree(condition.getFields());
        searchJsonArray.add(tree.getAsJsonArray());

        JsonArray searchJsonValuesArray = new JsonArray();
        List<Object> value = (List<Object>) condition.getValue();
        for (Object o : value) {
            if (o != null) {
                searchJsonValuesArray.add("(?i).*" + escapeMetaCharacters(o.toString()).replace("\\\\", "\\") + ".*");
            }
        }
        searchJsonArray.add(searchJsonValuesArray);

        return searchJsonArray.toString();
    }

    /**
     * Each backslash is first replaced by four, because doing it afterwards would also multiply
     * the escape backslashes added below. Each listed character then gets two backslashes in
     * front, e.g. "a+b" becomes a\\+b. Half of the backslashes remain once the text is decoded
     * as a JSON string.
     */
    public static String escapeMetaCharacters(String inputString) {
        final String[] metaCharacters = {"^", "$", "{", "}", "[", "]", "(", ")", ".", "*", "+", "?", "|", "<", ">", "-", "&", "%"};

        inputString = inputString.replace("\\", "\\\\\\\\");

        for (int i = 0; i < metaCharacters.length; i++) {
            if (inputString.contains(metaCharacters[i])) {
                inputString = inputString.replace(metaCharacters[i], "\\\\" + metaCharacters[i]);
            }
        }

        return inputString;
    }

}
