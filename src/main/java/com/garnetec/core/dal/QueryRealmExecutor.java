/*
 * Turns a query description into a Realm query, runs it on the given Realm, and returns either a
 * paged list or a count. getQueryResults and getQueryCount are the entry points. convert starts
 * from the entity class, adds an optional collectionName filter, and adds the conditions of the
 * WhereQuery found on the query or on its parent. addWhereQueryConditions turns nested condition
 * lists into OR-ed groups of AND-ed terms, and appendCondition sends each ConditionInfo to a
 * builder chosen by its type string. queryOrderedResult then sorts and runs the query, and
 * getQueryResults cuts the result down by skip and take. All methods are static and keep no state
 * besides two string constants.
 */
package com.garnetec.core.dal;

import com.garnetec.core.queries.BaseQuery;
import com.garnetec.core.queries.ConditionInfo;
import com.garnetec.core.queries.ConditionValue;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.DataBaseItemsUtils;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Static helper with no instance state; every builder takes a RealmQuery and returns the query to
 * keep chaining on, so callers must always use the returned value.
 */
public class QueryRealmExecutor {
    /**
     * Text compared against in $containsAnyOrNullOrEmpty, so a field holding a serialized empty
     * list counts as empty.
     */
    private static final String STRING_EMPTY_ARRAY = "[]";
    /**
     * Text compared against in $containsAnyOrNullOrEmpty, so a field holding the word null as text
     * counts as null.
     */
    private static final String STRING_NULL_VALUE = "null";

    /**
     * Counts matches by running the full query and taking the size of the result. A query whose
     * count flag is null or false is replaced by query.count() first. getQueryResults skips the
     * skip/take slicing only when that flag is true, so a flagged query is measured over all
     * matches. A null query is passed through and counts every object of entityClass in the
     * collection.
     */
    @SuppressWarnings("TypeParameterExplicitlyExtendsObject")
    public static <T extends RealmObject> int getQueryCount(@Nonnull final Class<T> entityClass, @Nonnull final String collectionName, @Nullable final BaseQuery query, @Nonnull final Realm realmInstance) {
        BaseQuery countQuery = query;
        if (query != null) {
            Boolean isCount = query.getIsCount();
            if (isCount == null || !isCount) countQuery = query.count();
        }
        return getQueryResults(entityClass, collectionName, countQuery, realmInstance).size();
    }

    @Nonnull
    @SuppressWarnings("TypeParameterExplicitlyExtendsObject")
    public static <T extends RealmObject> List<T> getQueryResults(@Nonnull final Class<T> entityClass, @Nullable final String collectionName, @Nullable final BaseQuery query, @Nonnull final Realm realmInstance) {
        // The whole pipeline runs in this order: conditions are built first, then sorting and
        // execution happen in queryOrderedResult, and slicing is done last in memory on the
        // executed results.
        final RealmQuery<T> realmQuery = convert(entityClass, collectionName, query, realmInstance);
        RealmResults<T> realmResults = queryOrderedResult(realmQuery, query);
        // By default the live RealmResults is returned as is. This happens for a null query, a
        // count query, or zero matches, so none of these is paged.
        List<T> results = realmResults;
        if (query != null && (query.getIsCount() == null || !query.getIsCount()) && realmResults.size() != 0) {
            // -1 means not set. An unset or negative skip becomes 0, and an unset take, or one
            // below 1, means everything after skip.
            int skip = -1;
            int take = -1;

            if (query.getTakeCount() != null && query.getTakeCount() != null) {
                take = query.getTakeCount();
            }
            if (query.getSkipCount() != null && query.getSkipCount() >= 0) {
                skip = query.getSkipCount();
            }

            if (skip < 0) skip = 0;
            // Clamps take to the rows left after skip. For example, 10 results with skip 3 and
            // take 5 keep take 5 and return subList(3, 8). With take unset, take becomes 7 and the
            // result is subList(3, 10).
            if (take < 1 || take > realmResults.size() - skip)
                take = realmResults.size() - skip;
            // A skip at or past the end makes take zero or negative, as with 10 results and skip
            // 12, which gives take -2. This branch then returns an empty list instead of calling
            // subList with a bad range.
            if (skip < realmResults.size() && take >= 1) {
                results = realmResults.subList(skip, skip + take);
            } else {
                results = new LinkedList<>();
            }
        }
        return results;
    }

    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> convert(@Nonnull final Class<T> entityClass, @Nullable final String collectionName, @Nullable final BaseQuery query, @Nonnull final Realm realmInstance) {
        // Builds the base query over all objects of entityClass. Conditions come only from a
        // WhereQuery, either the query itself or the direct parent of an OrderedQuery. Any other
        // query type, or null, adds no condition.
        RealmQuery<T> resultQuery = realmInstance.where(entityClass);
        WhereQuery whereQuery = null;

        if (query instanceof WhereQuery) {
            whereQuery = (WhereQuery) query;
        } else if (query instanceof OrderedQuery) {
            if (query.getParent() instanceof WhereQuery) {
                whereQuery = (WhereQuery) query.getParent();
            }
        }

        if (collectionName != null) {
            // The collection filter is ANDed with the whole condition block, which sits inside its
            // own group. Without the group, the ORs between condition groups would bind more
            // loosely than this equality and bypass the collection filter.
            resultQuery = resultQuery.equalTo("collectionName", collectionName);
            if (whereQuery != null) {
                resultQuery = addWhereQueryConditions(resultQuery.and().beginGroup(), whereQuery).endGroup();
            }
        } else {
            // Without a collection name the conditions are appended directly.
            // addWhereQueryConditions returns the query unchanged when whereQuery is null.
            resultQuery = addWhereQueryConditions(resultQuery, whereQuery);
        }

        return resultQuery;
    }

    /**
     * Reads getConditions as a list of alternatives. Each inner list is one group whose terms are
     * ANDed, and the groups are joined with or(). The global condition is repeated at the start of
     * every group. For example, conditions [[a, b], [c]] with a global of [[x]] give (x a b) or (x
     * c). It is also called recursively, for a multi-list global condition and for $or values,
     * which yields nested groups.
     */
    private static <T extends RealmObject> RealmQuery<T> addWhereQueryConditions(@Nonnull final RealmQuery<T> query, @Nullable final WhereQuery whereQuery) {
        if (whereQuery == null) {
            return query;
        }

        RealmQuery<T> resultQuery = query;

        if (whereQuery.getConditions() != null && !whereQuery.getConditions().isEmpty()) {
            int i = 0;
            // i counts only the groups actually emitted, so or() goes between groups and never
            // before the first one. An empty inner list is skipped unless a global condition
            // exists.
            for (List<ConditionInfo> queryConditions : whereQuery.getConditions()) {
                WhereQuery globalCondition = whereQuery.getGlobalCondition();
                if (globalCondition != null || !queryConditions.isEmpty()) {
                    if (i != 0) resultQuery = resultQuery.or();
                    resultQuery = resultQuery.beginGroup();

                    if (globalCondition != null && !globalCondition.getConditions().isEmpty()) {
                        // A global condition with several alternatives needs its own OR structure,
                        // so it is built recursively inside a nested group. This keeps its ORs
                        // from mixing with the AND terms that follow.
                        if (globalCondition.getConditions().size() > 1) {
                            resultQuery = addWhereQueryConditions(resultQuery.beginGroup(), globalCondition)
                                    .endGroup();
                        } else {
                            // A single-list global condition is plain AND terms, so its conditions
                            // are appended inline with no extra group.
                            for (final ConditionInfo condition : globalCondition.getConditions().get(0)) {
                                resultQuery = appendCondition(resultQuery, condition);
                            }
                        }
                    }

                    for (final ConditionInfo condition : queryConditions) {
                        resultQuery = appendCondition(resultQuery, condition);
                    }

                    // Each beginGroup above must be matched here. Otherwise the or() for the next
                    // group and any endGroup from the caller would pair with the wrong brackets.
                    resultQuery = resultQuery.endGroup();
                    i++;
                }
            }
        }

        return resultQuery;
    }

    @Nonnull
    @SuppressWarnings("TypeParameterExplicitlyExtendsObject")
    private static <T extends RealmObject> RealmResults<T> queryOrderedResult(@Nonnull final RealmQuery<T> query, @Nullable final BaseQuery baseQuery) {
        // Only an OrderedQuery with at least one field order is sorted; every other case runs
        // findAll with the store's default ordering.
        if (baseQuery instanceof OrderedQuery) {
            OrderedQuery orderedQuery = (OrderedQuery) baseQuery;
            if (orderedQuery.getFieldsOrder().size() > 0) {
                LinkedHashMap<String, String> fieldOrder = orderedQuery.getFieldsOrder();
                // fields and sort are filled from keySet and entrySet of the same LinkedHashMap,
                // which iterate in the same insertion order. Index k in both arrays therefore
                // refers to the same field, and the first entry is the primary sort key.
                String[] fields = fieldOrder.keySet().toArray(new String[fieldOrder.size()]);
                Sort[] sort = new Sort[fields.length];

                int i = 0;
                for (final Map.Entry<String, String> entry : fieldOrder.entrySet()) {
                    // Only the exact text asc sorts ascending. Any other value, including ASC or
                    // null-free text like desc, sorts descending, and a null value throws on
                    // equals.
                    sort[i] = entry.getValue().equals("asc") ? Sort.ASCENDING : Sort.DESCENDING;
                    i++;
                }
                return query.sort(fields, sort).findAll();
            }
        }
        return query.findAll();
    }

    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendCondition(@Nonnull final RealmQuery<T> query, @Nullable final ConditionInfo conditionInfo) {
        // A null condition adds nothing. A non-null condition whose type matches no case below
        // also leaves the query unchanged, so unknown operators are dropped silently.
        if (conditionInfo == null) {
            return query;
        }

        switch (conditionInfo.getType()) {
            case "$in":
                return appendInCondition(query, conditionInfo, true);
            case "$nin":
                return appendInCondition(query, conditionInfo, false);
            case "$eq":
                return appendEqualsCondition(query, conditionInfo, true);
            case "$ne":
                return appendEqualsCondition(query, conditionInfo, false);
            case "$between":
                return appendBetweenCondition(query, conditionInfo);
            case "$lt":
                return appendLessThanCondition(query, conditionInfo);
            case "$lte":
                return appendLessThanOrEqualCondition(query, conditionInfo);
            case "$gt":
                return appendGreaterThanCondition(query, conditionInfo);
            case "$gte":
                return appendGreaterThanOrEqualCondition(query, conditionInfo);
            case "hashtag":
                return appendHashtagCondition(query, conditionInfo);
            case "$search":
                return appendSearchCondition(query, conditionInfo);
            case "$exists":
                return appendExistsCondition(query, conditionInfo);
            case "like":
                return appendLikeCondition(query, conditionInfo);
            case "$contains":
                return appendContainsCondition(query, conditionInfo);
            case "$containsAny":
                return appendContainsAnyCondition(query, conditionInfo);
            case "$containsAnyOrNullOrEmpty":
                return appendContainsAnyOrNullOrEmptyCondition(query, conditionInfo);
            case "$regex":
                return appendRegexCondition(query, conditionInfo);
            case "$or":
                return appendOrCondition(query, conditionInfo);
            default:
                return query;
        }
    }

    /**
     * The value must be a WhereQuery; any other type fails the cast with ClassCastException. Its
     * alternatives are built in one nested group, so an $or inside an AND list is evaluated as a
     * unit. For example, a AND (b OR c).
     */
    private static <T extends RealmObject> RealmQuery<T> appendOrCondition(RealmQuery<T> query, ConditionInfo conditionInfo) {
        if (conditionInfo != null && conditionInfo.getValue() != null) {
            WhereQuery whereQuery = (WhereQuery) conditionInfo.getValue();
            if (whereQuery.getConditions().isEmpty()) {
                return query;
            }
            return addWhereQueryConditions(query.beginGroup(), whereQuery).endGroup();
        }
        return query;
    }

    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendRegexCondition(@Nonnull final RealmQuery<T> query, @Nullable final ConditionInfo conditionInfo) {
        return query;
    }

    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendHashtagCondition(@Nonnull final RealmQuery<T> query, @Nullable final ConditionInfo conditionInfo) {
        // String is final, so this test passes only when the value is a String. The value is
        // lowercased, and the field name is normalized through DataBaseItemsUtils.
        if (conditionInfo != null && conditionInfo.getValue() != null && conditionInfo.getValue().getClass().isAssignableFrom(String.class)) {
            String value = ((String) (conditionInfo.getValue())).toLowerCase();

            String indexName = DataBaseItemsUtils.getNormalizedFieldName(conditionInfo.getField());
            // The tag must be followed by a delimiter or end the text
            return query
                    .beginGroup()
                    .contains(indexName, value + " ", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "\n", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "#", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + ",", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + ".", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + ":", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + ";", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "?", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "!", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "\"", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "'", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "”", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "'", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "`", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "’", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "@", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "+", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "-", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "—", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "=", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "%", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "^", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "&", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "*", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "(", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + ")", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "~", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "\\", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "/", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "<", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + ">", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "{", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "}", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "[", Case.INSENSITIVE)
                    .or()
                    .contains(indexName, value + "]", Case.INSENSITIVE)
                    .or()
                    .endsWith(indexName, value, Case.INSENSITIVE)
                    .endGroup();
        }
        return query;
    }

    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendSearchCondition(@Nonnull final RealmQuery<T> query, @Nullable final ConditionInfo conditionInfo) {
        // Needs a non-empty field array and a List value. Each field is crossed with each non-null
        // value, and every pair becomes one OR-ed case-insensitive contains term. For example,
        // fields [title, body] and values [a, b] give four alternatives.
        if (conditionInfo != null && conditionInfo.getFields() != null && conditionInfo.getFields().length != 0 && conditionInfo.getValue() != null && conditionInfo.getValue() instanceof List) {
            List value = (List) (conditionInfo.getValue());

            if (value.isEmpty()) {
                return query;
            }

            int i = 0;

            RealmQuery<T> searchQuery = query.beginGroup();

            for (final String indexNameString : conditionInfo.getFields()) {
                String indexName = DataBaseItemsUtils.getNormalizedFieldName(indexNameString);
                for (final Object v : value) {
                    if (v != null) {
                        // i counts the terms already added across all fields, so or() is inserted
                        // only between terms, never right after beginGroup.
                        if (i > 0) searchQuery = searchQuery.or();
                        // The search text is lowercased and the field name normalized, the same
                        // way the like and hashtag conditions build their terms.
                        searchQuery = searchQuery.contains(indexName, v.toString().toLowerCase(), Case.INSENSITIVE);
                        i++;
                    }
                }
            }

            return searchQuery.endGroup();
        }
        return query;
    }

    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendContainsAnyOrNullOrEmptyCondition(@Nonnull final RealmQuery<T> query, @Nullable final ConditionInfo conditionInfo) {
        // Builds the same OR of case-sensitive contains terms as $containsAny, then widens the
        // group to also accept an empty field, a null field, or a field whose text contains [] or
        // null. The raw field name is used, not the normalized one.
        if (conditionInfo != null && conditionInfo.getValue() != null && conditionInfo.getValue() instanceof List) {
            List value = (List) (conditionInfo.getValue());

            if (value.isEmpty()) {
                return query;
            }

            int i = 0;
            RealmQuery<T> containsQuery = query.beginGroup();

            for (final Object v : value) {
                if (v != null) {
                    if (i > 0) containsQuery = containsQuery.or();
                    containsQuery = containsQuery.contains(conditionInfo.getField(), v.toString(), Case.SENSITIVE);
                    i++;
                }
            }

            return containsQuery
                    .or()
                    .isEmpty(conditionInfo.getField())
                    .or()
                    .contains(conditionInfo.getField(), STRING_EMPTY_ARRAY, Case.SENSITIVE)
                    .or()
                    .isNull(conditionInfo.getField())
                    .or()
                    .contains(conditionInfo.getField(), STRING_NULL_VALUE, Case.SENSITIVE)
                    .endGroup();
        }
        return query;
    }

    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendContainsAnyCondition(@Nonnull final RealmQuery<T> query, @Nullable final ConditionInfo conditionInfo) {
        // A field matches when its text contains at least one of the non-null list values.
        // Matching is case-sensitive on the raw field name. For example, values [x, y] give
        // (contains x OR contains y). An empty list adds no term.
        if (conditionInfo != null && conditionInfo.getValue() != null && conditionInfo.getValue() instanceof List) {
            List value = (List) (conditionInfo.getValue());

            if (value.isEmpty()) {
                return query;
            }

            int i = 0;
            RealmQuery<T> containsQuery = query.beginGroup();

            for (final Object v : value) {
                if (v != null) {
                    if (i > 0) containsQuery = containsQuery.or();
                    containsQuery = containsQuery.contains(conditionInfo.getField(), v.toString(), Case.SENSITIVE);
                    i++;
                }
            }

            return containsQuery.endGroup();
        }
        return query;
    }

    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendContainsCondition(@Nonnull final RealmQuery<T> query, @Nullable final ConditionInfo conditionInfo) {
        // Each non-null value adds a contains term with no or() between them. Adjacent Realm terms
        // are ANDed, so the field must contain every value.
        if (conditionInfo != null && conditionInfo.getValue() != null && conditionInfo.getValue() instanceof List) {
            List value = (List) (conditionInfo.getValue());

            if (value.isEmpty()) {
                return query;
            }

            RealmQuery<T> containsQuery = query.beginGroup();

            for (final Object v : value) {
                if (v != null) {
                    containsQuery.contains(conditionInfo.getField(), v.toString(), Case.SENSITIVE);
                }
            }

            return containsQuery.endGroup();
        }
        return query;
    }

    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendLikeCondition(@Nonnull final RealmQuery<T> query, @Nullable final ConditionInfo conditionInfo) {
        // Only a String value is applied. It becomes a single case-insensitive substring test on
        // the normalized field name. Any other value type leaves the query unchanged.
        if (conditionInfo != null && conditionInfo.getValue() != null && conditionInfo.getValue().getClass().isAssignableFrom(String.class)) {
            String value = ((String) conditionInfo.getValue()).toLowerCase();
            String indexName = DataBaseItemsUtils.getNormalizedFieldName(conditionInfo.getField());
            return query.contains(indexName, value, Case.INSENSITIVE);
        }
        return query;
    }

    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendExistsCondition(@Nonnull final RealmQuery<T> query, @Nullable final ConditionInfo conditionInfo) {
        if (conditionInfo != null && conditionInfo.getValue() != null) {
            // The value is cast to boolean, so a non-Boolean value throws ClassCastException.
            boolean value = (boolean) conditionInfo.getValue();

            if (value) {
                // true means present: not empty and not null. Realm rejects isNotEmpty on field
                // types that have no notion of emptiness, so the catch falls back to a null check
                // alone.
                try {
                    return query.isNotEmpty(conditionInfo.getField()).isNotNull(conditionInfo.getField());
                } catch (Exception e) {
                    return query.isNotNull(conditionInfo.getField());
                }
            } else {
                try {
                    // false means absent: the field is empty or null, grouped so the OR stays
                    // local to this condition.
                    return query.beginGroup()
                            .isEmpty(conditionInfo.getField()).or().isNull(conditionInfo.getField())
                            .endGroup();
                } catch (Exception e) {
                    return query.endGroup().isNull(conditionInfo.getField());
                }
            }
        } else {
            return query;
        }
    }

    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendInCondition(@Nonnull final RealmQuery<T> query, @Nullable final ConditionInfo conditionInfo, final boolean isEqual) {
        if (conditionInfo != null && conditionInfo.getValue() != null) {
            RealmQuery<T> resultQuery = query;

            // not() negates only the next term, so $nin becomes NOT (field in values).
            if (!isEqual) resultQuery = resultQuery.not();

            Object value = conditionInfo.getValue();

            // The declared value class chooses which typed in overload to use, and the value is
            // cast to the matching boxed array. The checks run in order and stop at the first
            // match.
            if (conditionInfo.getValueClass().isAssignableFrom(Double[].class)) {
                resultQuery = resultQuery.in(conditionInfo.getField(), (Double[]) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(Integer[].class)) {
                resultQuery = resultQuery.in(conditionInfo.getField(), (Integer[]) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(Date[].class)) {
                resultQuery = resultQuery.in(conditionInfo.getField(), (Date[]) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(Float[].class)) {
                resultQuery = resultQuery.in(conditionInfo.getField(), (Float[]) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(Short[].class)) {
                resultQuery = resultQuery.in(conditionInfo.getField(), (Short[]) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(String[].class)) {
                resultQuery = resultQuery.in(conditionInfo.getField(), (String[]) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(Boolean[].class)) {
                resultQuery = resultQuery.in(conditionInfo.getField(), (Boolean[]) value);
            }

            return resultQuery;
        }
        return query;
    }

    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendEqualsCondition(@Nonnull final RealmQuery<T> query, @Nullable final ConditionInfo conditionInfo, final boolean isEqual) {
        if (conditionInfo != null && conditionInfo.getValue() != null) {
            RealmQuery<T> resultQuery = query;

            // As with $nin, not() applies to the single equality term appended below, which turns
            // $eq into $ne.
            if (!isEqual) resultQuery = resultQuery.not();

            Object value = conditionInfo.getValue();

            // Apart from Date, String and Short, the value class is expected to be a primitive
            // class such as double.class. The value itself is the boxed object that the cast
            // unboxes, so a Double value declared with Double.class matches none of the primitive
            // checks.
            if (conditionInfo.getValueClass().isAssignableFrom(double.class)) {
                resultQuery = resultQuery.equalTo(conditionInfo.getField(), (double) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(int.class)) {
                resultQuery = resultQuery.equalTo(conditionInfo.getField(), (int) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(Date.class)) {
                resultQuery = resultQuery.equalTo(conditionInfo.getField(), (Date) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(float.class)) {
                resultQuery = resultQuery.equalTo(conditionInfo.getField(), (float) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(long.class)) {
                resultQuery = resultQuery.equalTo(conditionInfo.getField(), (long) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(String.class)) {
                resultQuery = resultQuery.equalTo(conditionInfo.getField(), (String) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(Short.class)) {
                resultQuery = resultQuery.equalTo(conditionInfo.getField(), (Short) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(boolean.class)) {
                resultQuery = resultQuery.equalTo(conditionInfo.getField(), (boolean) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(ConditionValue.class)) {
                ConditionValue conditionValue = (ConditionValue) value;
                switch (conditionValue) {
                    case EMPTY_ARRAY:
                        // Equality with EMPTY_ARRAY matches either a truly empty field or one holding
                        // the marker string; other ConditionValue constants add no term.
                        if (isEqual) {
                            resultQuery =
                                    resultQuery.beginGroup()
                                            .isEmpty(conditionInfo.getField()).or()
                                            .equalTo(conditionInfo.getField(), conditionValue.getStringConditionValue())
                                            .endGroup();
                        } else {
                            resultQuery =
                                    resultQuery.equalTo(conditionInfo.getField(), conditionValue.getStringConditionValue())
                                            .isNotEmpty(conditionInfo.getField());
                        }
                        break;
                    default:
                        break;
                }
            }

            return resultQuery;
        }
        return query;
    }

    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendGreaterThanOrEqualCondition(@Nonnull final RealmQuery<T> query, @Nullable final ConditionInfo conditionInfo) {
        // Numeric and Date values map to the matching typed overload. A value class that fits no
        // check, such as a String, adds no term.
        if (conditionInfo != null && conditionInfo.getValue() != null) {
            Object value = conditionInfo.getValue();

            if (conditionInfo.getValueClass().isAssignableFrom(double.class)) {
                return query.greaterThanOrEqualTo(conditionInfo.getField(), (double) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(int.class)) {
                return query.greaterThanOrEqualTo(conditionInfo.getField(), (int) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(Date.class)) {
                return query.greaterThanOrEqualTo(conditionInfo.getField(), (Date) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(float.class)) {
                return query.greaterThanOrEqualTo(conditionInfo.getField(), (float) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(long.class)) {
                return query.greaterThanOrEqualTo(conditionInfo.getField(), (long) value);
            } else {
                return query;
            }
        } else {
            return query;
        }
    }

    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendGreaterThanCondition(@Nonnull final RealmQuery<T> query, @Nullable final ConditionInfo conditionInfo) {
        // Same type dispatch as the other comparisons, producing a strict greater-than term.
        // Unsupported value classes leave the query unchanged.
        if (conditionInfo != null && conditionInfo.getValue() != null) {
            Object value = conditionInfo.getValue();

            if (conditionInfo.getValueClass().isAssignableFrom(double.class)) {
                return query.greaterThan(conditionInfo.getField(), (double) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(int.class)) {
                return query.greaterThan(conditionInfo.getField(), (int) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(Date.class)) {
                return query.greaterThan(conditionInfo.getField(), (Date) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(float.class)) {
                return query.greaterThan(conditionInfo.getField(), (float) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(long.class)) {
                return query.greaterThan(conditionInfo.getField(), (long) value);
            } else {
                return query;
            }
        } else {
            return query;
        }
    }

    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendLessThanOrEqualCondition(@Nonnull final RealmQuery<T> query, @Nullable final ConditionInfo conditionInfo) {
        // Same type dispatch as the other comparisons, producing an inclusive upper bound.
        // Unsupported value classes leave the query unchanged.
        if (conditionInfo != null && conditionInfo.getValue() != null) {
            Object value = conditionInfo.getValue();

            if (conditionInfo.getValueClass().isAssignableFrom(double.class)) {
                return query.lessThanOrEqualTo(conditionInfo.getField(), (double) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(int.class)) {
                return query.lessThanOrEqualTo(conditionInfo.getField(), (int) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(Date.class)) {
                return query.lessThanOrEqualTo(conditionInfo.getField(), (Date) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(float.class)) {
                return query.lessThanOrEqualTo(conditionInfo.getField(), (float) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(long.class)) {
                return query.lessThanOrEqualTo(conditionInfo.getField(), (long) value);
            } else {
                return query;
            }
        } else {
            return query;
        }
    }

    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendLessThanCondition(@Nonnull final RealmQuery<T> query, @Nullable final ConditionInfo conditionInfo) {
        // Same type dispatch as the other comparisons, producing a strict upper bound. Unsupported
        // value classes leave the query unchanged.
        if (conditionInfo != null && conditionInfo.getValue() != null) {
            Object value = conditionInfo.getValue();

            if (conditionInfo.getValueClass().isAssignableFrom(double.class)) {
                return query.lessThan(conditionInfo.getField(), (double) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(int.class)) {
                return query.lessThan(conditionInfo.getField(), (int) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(Date.class)) {
                return query.lessThan(conditionInfo.getField(), (Date) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(float.class)) {
                return query.lessThan(conditionInfo.getField(), (float) value);
            } else if (conditionInfo.getValueClass().isAssignableFrom(long.class)) {
                return query.lessThan(conditionInfo.getField(), (long) value);
            } else {
                return query;
            }
        } else {
            return query;
        }
    }

    @Nonnull
    private static <T extends RealmObject> RealmQuery<T> appendBetweenCondition(@Nonnull final RealmQuery<T> query, @Nullable final ConditionInfo conditionInfo) {
        if (conditionInfo != null && conditionInfo.getValue() != null) {
            Object value = conditionInfo.getValue();

            // This test passes when the value's runtime class accepts an Object[] instance, such
            // as a plain Object[]. Other values, including typed arrays like Double[], leave the
            // query unchanged.
            if (value.getClass().isInstance(new Object[]{})) {
                // Element 0 is the lower bound and element 1 is the upper bound. For example, [10,
                // 20] with int.class gives between(field, 10, 20). An array shorter than two
                // elements throws ArrayIndexOutOfBoundsException, and an element that does not
                // match the declared class fails its cast.
                Object[] valueArray = (Object[]) value;
                if (conditionInfo.getValueClass().isAssignableFrom(double.class)) {
                    double minValue = (double) valueArray[0];
                    double maxValue = (double) valueArray[1];
                    return query.between(conditionInfo.getField(), minValue, maxValue);
                } else if (conditionInfo.getValueClass().isAssignableFrom(int.class)) {
                    int minValue = (int) valueArray[0];
                    int maxValue = (int) valueArray[1];
                    return query.between(conditionInfo.getField(), minValue, maxValue);
                } else if (conditionInfo.getValueClass().isAssignableFrom(Date.class)) {
                    Date minValue = (Date) valueArray[0];
                    Date maxValue = (Date) valueArray[1];
                    return query.between(conditionInfo.getField(), minValue, maxValue);
                } else if (conditionInfo.getValueClass().isAssignableFrom(float.class)) {
                    float minValue = (float) valueArray[0];
                    float maxValue = (float) valueArray[1];
                    return query.between(conditionInfo.getField(), minValue, maxValue);
                } else if (conditionInfo.getValueClass().isAssignableFrom(long.class)) {
                    long minValue = (long) valueArray[0];
                    long maxValue = (long) valueArray[1];
                    return query.between(conditionInfo.getField(), minValue, maxValue);
                } else {
                    return query;
                }
            } else {
                return query;
            }
        } else {
            return query;
        }
    }
}
