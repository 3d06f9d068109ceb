/*
 * Builds a filter as a list of OR groups, each a list of ConditionInfo terms that are ANDed
 * together. Every comparison method appends one term to the last group and returns this for
 * chaining, or() opens a new group, and orderBy or orderByDescending hand off to an OrderedQuery
 * whose parent is this query. Paging and counting come from BaseQuery; a nested WhereQuery can be
 * embedded as a single term with and(), and a separate globalCondition query can be attached.
 */
package com.garnetec.core.queries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

import static com.garnetec.core.queries.ConditionInfo.*;

public class WhereQuery extends BaseQuery<WhereQuery> {
    /**
     * Never empty after the no-arg constructor, which adds the first group that
     * getCurrentActiveCondition relies on. Shape example:
     * equals("a",1).or().equals("b",2).lessThan("c",5) gives [[a=1],[b=2, c<5]].
     */
    private List<List<ConditionInfo>> conditions = new ArrayList<>();
    /**
     * Held by reference and kept apart from conditions; within this class it is only stored,
     * returned and copied.
     */
    private WhereQuery globalCondition;

    public WhereQuery() {
        super();
        createNewOrCondition();
    }

    /**
     * The conditions list and globalCondition are shared by reference, so adding terms to the copy
     * also changes the source; take and skip values are re-applied, while include fields and the
     * count flag are not carried over.
     */
    public WhereQuery(@Nonnull WhereQuery whereQuery) {
        super();
        this.conditions = whereQuery.getConditions();
        this.globalCondition = whereQuery.getGlobalCondition();

        // Read through the getters so a value held on the source's parent is picked up; calling
        // take() here also sets the copy's count flag to false.
        Integer takeCount = whereQuery.getTakeCount();
        Integer skipCount = whereQuery.getSkipCount();
        if (takeCount != null) {
            this.take(takeCount);
        }
        if (skipCount != null) {
            this.skip(skipCount);
        }
    }

    /**
     * The in and notIn overloads store the array itself as the value with its array class, e.g.
     * String[].class, so the element type stays known though the value is held as Object.
     */
    public WhereQuery in(String fieldName, String[] values) {
        addNewAndCondition(IN, fieldName, values, String[].class);
        return this;
    }

    public WhereQuery in(String fieldName, Short[] values) {
        addNewAndCondition(IN, fieldName, values, Short[].class);
        return this;
    }

    public WhereQuery in(String fieldName, Integer[] values) {
        addNewAndCondition(IN, fieldName, values, Integer[].class);
        return this;
    }

    public WhereQuery in(String fieldName, Boolean[] values) {
        addNewAndCondition(IN, fieldName, values, Boolean[].class);
        return this;
    }

    public WhereQuery in(String fieldName, Date[] values) {
        addNewAndCondition(IN, fieldName, values, Date[].class);
        return this;
    }

    public WhereQuery in(String fieldName, Double[] values) {
        addNewAndCondition(IN, fieldName, values, Double[].class);
        return this;
    }

    public WhereQuery notIn(String fieldName, String[] values) {
        addNewAndCondition(NOT_IN, fieldName, values, String[].class);
        return this;
    }

    public WhereQuery notIn(String fieldName, Short[] values) {
        addNewAndCondition(NOT_IN, fieldName, values, Short[].class);
        return this;
    }

    public WhereQuery notIn(String fieldName, Integer[] values) {
        addNewAndCondition(NOT_IN, fieldName, values, Integer[].class);
        return this;
    }

    public WhereQuery notIn(String fieldName, Boolean[] values) {
        addNewAndCondition(NOT_IN, fieldName, values, Boolean[].class);
        return this;
    }

    public WhereQuery notIn(String fieldName, Date[] values) {
        addNewAndCondition(NOT_IN, fieldName, values, Date[].class);
        return this;
    }

    public WhereQuery notIn(String fieldName, Double[] values) {
        addNewAndCondition(NOT_IN, fieldName, values, Double[].class);
        return this;
    }

    /**
     * exists and notExists share the EXISTS operator; only the Boolean value true or false tells
     * them apart.
     */
    public WhereQuery exists(String field) {
        addNewAndCondition(EXISTS, field, true, boolean.class);
        return this;
    }

    public WhereQuery notExists(String field) {
        addNewAndCondition(EXISTS, field, false, boolean.class);
        return this;
    }

    /**
     * The bounds go into an Object[] pair, lower first, while valueClass names the bound type
     * rather than the array, e.g. between("age", 18, 65) stores [18, 65] with int.class.
     */
    public WhereQuery between(String field, Date lowerBound, Date upperBound) {
        addNewAndCondition(BETWEEN, field, new Object[]{lowerBound, upperBound}, Date.class);
        return this;
    }

    public WhereQuery between(String field, float lowerBound, float upperBound) {
        addNewAndCondition(BETWEEN, field, new Object[]{lowerBound, upperBound}, float.class);
        return this;
    }

    public WhereQuery between(String field, int lowerBound, int upperBound) {
        addNewAndCondition(BETWEEN, field, new Object[]{lowerBound, upperBound}, int.class);
        return this;
    }

    public WhereQuery between(String field, double lowerBound, double upperBound) {
        addNewAndCondition(BETWEEN, field, new Object[]{lowerBound, upperBound}, double.class);
        return this;
    }

    public WhereQuery between(String field, long lowerBound, long upperBound) {
        addNewAndCondition(BETWEEN, field, new Object[]{lowerBound, upperBound}, long.class);
        return this;
    }

    /**
     * Primitive values are boxed into value while valueClass keeps the primitive class, so
     * lessThan(f, 5) and lessThan(f, 5L) record int.class and long.class.
     */
    public WhereQuery lessThan(String fieldName, Date value) {
        addNewAndCondition(LESS_THAN, fieldName, value, Date.class);
        return this;
    }

    public WhereQuery lessThan(String fieldName, float value) {
        addNewAndCondition(LESS_THAN, fieldName, value, float.class);
        return this;
    }

    public WhereQuery lessThan(String fieldName, int value) {
        addNewAndCondition(LESS_THAN, fieldName, value, int.class);
        return this;
    }

    public WhereQuery lessThan(String fieldName, double value) {
        addNewAndCondition(LESS_THAN, fieldName, value, double.class);
        return this;
    }

    public WhereQuery lessThan(String fieldName, long value) {
        addNewAndCondition(LESS_THAN, fieldName, value, long.class);
        return this;
    }

    public WhereQuery lessThanOrEqual(String fieldName, Date value) {
        addNewAndCondition(LESS_THAN_OR_EQUAL, fieldName, value, Date.class);
        return this;
    }

    public WhereQuery lessThanOrEqual(String fieldName, float value) {
        addNewAndCondition(LESS_THAN_OR_EQUAL, fieldName, value, float.class);
        return this;
    }

    public WhereQuery lessThanOrEqual(String fieldName, int value) {
        addNewAndCondition(LESS_THAN_OR_EQUAL, fieldName, value, int.class);
        return this;
    }

    public WhereQuery lessThanOrEqual(String fieldName, double value) {
        addNewAndCondition(LESS_THAN_OR_EQUAL, fieldName, value, double.class);
        return this;
    }

    public WhereQuery lessThanOrEqual(String fieldName, long value) {
        addNewAndCondition(LESS_THAN_OR_EQUAL, fieldName, value, long.class);
        return this;
    }

    public WhereQuery greaterThan(String fieldName, Date value) {
        addNewAndCondition(GREATER_THAN, fieldName, value, Date.class);
        return this;
    }

    public WhereQuery greaterThan(String fieldName, float value) {
        addNewAndCondition(GREATER_THAN, fieldName, value, float.class);
        return this;
    }

    public WhereQuery greaterThan(String fieldName, int value) {
        addNewAndCondition(GREATER_THAN, fieldName, value, int.class);
        return this;
    }

    public WhereQuery greaterThan(String fieldName, double value) {
        addNewAndCondition(GREATER_THAN, fieldName, value, double.class);
        return this;
    }

    public WhereQuery greaterThan(String fieldName, long value) {
        addNewAndCondition(GREATER_THAN, fieldName, value, long.class);
        return this;
    }

    public WhereQuery greaterThanOrEqual(String fieldName, Date value) {
        addNewAndCondition(GREATER_THAN_OR_EQUAL, fieldName, value, Date.class);
        return this;
    }

    public WhereQuery greaterThanOrEqual(String fieldName, float value) {
        addNewAndCondition(GREATER_THAN_OR_EQUAL, fieldName, value, float.class);
        return this;
    }

    public WhereQuery greaterThanOrEqual(String fieldName, int value) {
        addNewAndCondition(GREATER_THAN_OR_EQUAL, fieldName, value, int.class);
        return this;
    }

    public WhereQuery greaterThanOrEqual(String fieldName, double value) {
        addNewAndCondition(GREATER_THAN_OR_EQUAL, fieldName, value, double.class);
        return this;
    }

    public WhereQuery greaterThanOrEqual(String fieldName, long value) {
        addNewAndCondition(GREATER_THAN_OR_EQUAL, fieldName, value, long.class);
        return this;
    }

    /**
     * These two-argument overloads add an EQUALS term; none of them overrides
     * Object.equals(Object).
     */
    public WhereQuery equals(String fieldName, Date value) {
        addNewAndCondition(EQUALS, fieldName, value, Date.class);
        return this;
    }

    public WhereQuery equals(String fieldName, float value) {
        addNewAndCondition(EQUALS, fieldName, value, float.class);
        return this;
    }

    public WhereQuery equals(String fieldName, int value) {
        addNewAndCondition(EQUALS, fieldName, value, int.class);
        return this;
    }

    public WhereQuery equals(String fieldName, double value) {
        addNewAndCondition(EQUALS, fieldName, value, double.class);
        return this;
    }

    public WhereQuery equals(String fieldName, long value) {
        addNewAndCondition(EQUALS, fieldName, value, long.class);
        return this;
    }

    public WhereQuery equals(String fieldName, String value) {
        addNewAndCondition(EQUALS, fieldName, value, String.class);
        return this;
    }

    public WhereQuery equals(String fieldName, Short value) {
        addNewAndCondition(EQUALS, fieldName, value, Short.class);
        return this;
    }

    public WhereQuery equals(String fieldName, boolean value) {
        addNewAndCondition(EQUALS, fieldName, value, boolean.class);
        return this;
    }

    public WhereQuery equals(String fieldName, ConditionValue value) {
        addNewAndCondition(EQUALS, fieldName, value, ConditionValue.class);
        return this;
    }

    public WhereQuery notEquals(String fieldName, Date value) {
        addNewAndCondition(NOT_EQUALS, fieldName, value, Date.class);
        return this;
    }

    public WhereQuery notEquals(String fieldName, float value) {
        addNewAndCondition(NOT_EQUALS, fieldName, value, float.class);
        return this;
    }

    public WhereQuery notEquals(String fieldName, int value) {
        addNewAndCondition(NOT_EQUALS, fieldName, value, int.class);
        return this;
    }

    public WhereQuery notEquals(String fieldName, double value) {
        addNewAndCondition(NOT_EQUALS, fieldName, value, double.class);
        return this;
    }

    public WhereQuery notEquals(String fieldName, long value) {
        addNewAndCondition(NOT_EQUALS, fieldName, value, long.class);
        return this;
    }

    public WhereQuery notEquals(String fieldName, String value) {
        addNewAndCondition(NOT_EQUALS, fieldName, value, String.class);
        return this;
    }

    public WhereQuery notEquals(String fieldName, Short value) {
        addNewAndCondition(NOT_EQUALS, fieldName, value, Short.class);
        return this;
    }

    public WhereQuery notEquals(String fieldName, boolean value) {
        addNewAndCondition(NOT_EQUALS, fieldName, value, boolean.class);
        return this;
    }

    /**
     * like, regex and hashtag differ only in the operator string; the value is passed through
     * unchanged.
     */
    public WhereQuery like(String field, String value) {
        addNewAndCondition(LIKE, field, value, String.class);
        return this;
    }

    public WhereQuery regex(String field, String value) {
        addNewAndCondition(REGEX, field, value, String.class);
        return this;
    }

    /**
     * Varargs are wrapped with Arrays.asList, a fixed-size list backed by the caller's array, and
     * valueClass is that list's runtime class; with no values the list is empty.
     */
    public <T> WhereQuery contains(String field, T... values) {
        List valuesList = Arrays.asList(values);
        addNewAndCondition(CONTAINS, field, valuesList, valuesList.getClass());
        return this;
    }

    public <T> WhereQuery containsAny(String fieldName, T... values) {
        List valuesList = Arrays.asList(values);
        addNewAndCondition(CONTAINS_ANY, fieldName, valuesList, valuesList.getClass());
        return this;
    }

    public <T> WhereQuery containsAnyOrNullOrEmpty(String fieldName, T... values) {
        List valuesList = Arrays.asList(values);
        addNewAndCondition(CONTAINS_ANY_OR_NULL_OR_EMPTY, fieldName, valuesList, valuesList.getClass());
        return this;
    }

    /**
     * Same wrapping as contains, but the term covers several fields through the String[]
     * ConditionInfo constructor; getField on that term returns only fieldNames[0].
     */
    public <T> WhereQuery search(String[] fieldNames, String[] values) {
        List valuesList = Arrays.asList(values);
        addNewAndCondition(SEARCH, fieldNames, valuesList, valuesList.getClass());
        return this;
    }

    /**
     * Opening a group right after another empty one does nothing, so or().or(), or an or()
     * straight after construction, adds no empty group.
     */
    public WhereQuery or() {
        createNewOrCondition();
        return this;
    }

    public WhereQuery hashtag(String fieldName, String value) {
        addNewAndCondition(HASHTAG, fieldName, value, String.class);
        return this;
    }

    /**
     * Embeds the given query as one term in the current group, with OR as both operator and field
     * and a null valueClass; its own OR groups stay nested inside it, and because it is held by
     * reference, later changes to it show here.
     */
    public WhereQuery and(@Nonnull WhereQuery leftQuery) {
        addNewAndCondition(OR, OR, leftQuery, null);
        return this;
    }

    /**
     * The returned query has this as parent, so orderBy("name").skip(20).take(10) writes skip and
     * take onto this WhereQuery, while the filter terms stay here.
     */
    public OrderedQuery orderBy(String key) {
        final OrderedQuery query = new OrderedQuery(this);
        query.thenBy(key);
        return query;
    }

    public OrderedQuery orderByDescending(String key) {
        final OrderedQuery query = new OrderedQuery(this);
        query.thenByDescending(key);
        return query;
    }

    /**
     * Returns the live list, not a copy, so callers' changes reach this query; the copy
     * constructor depends on this sharing.
     */
    public List<List<ConditionInfo>> getConditions() {
        return this.conditions;
    }

    /**
     * Both overloads append to the last group and never start one; groups are added only by the
     * no-arg constructor and or().
     */
    private void addNewAndCondition(@ConditionInfo.Type String condition, String field, Object value, Class valueClass) {
        ConditionInfo conditionInfo = new ConditionInfo(condition, field, value, valueClass);
        getCurrentActiveCondition().add(conditionInfo);
    }

    private void addNewAndCondition(@ConditionInfo.Type String condition, String[] fields, Object value, Class valueClass) {
        ConditionInfo conditionInfo = new ConditionInfo(condition, fields, value, valueClass);
        getCurrentActiveCondition().add(conditionInfo);
    }

    private void createNewOrCondition() {
        // An empty conditions list always gets its first group, which the no-arg constructor
        // needs.
        if (!this.conditions.isEmpty() && this.conditions.get(this.conditions.size() - 1).isEmpty()) {
            return;
        }
        this.conditions.add(new ArrayList<>());
    }

    /**
     * Assumes at least one group exists; an empty list would throw IndexOutOfBoundsException.
     */
    private List<ConditionInfo> getCurrentActiveCondition() {
        return this.conditions.get(this.conditions.size() - 1);
    }

    public WhereQuery getGlobalCondition() {
        return globalCondition;
    }

    /**
     * Returns this so the call can sit in a builder chain; passing null clears the attached query.
     */
    public WhereQuery setGlobalCondition(WhereQuery globalCondition) {
        this.globalCondition = globalCondition;
        return this;
    }
}
