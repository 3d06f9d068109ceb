/*
 * Records one filter term as the WhereQuery builders create it: an operator string from the
 * constants below, the field or fields it applies to, the operand, and the operand's class.
 * Because primitive operands arrive boxed, valueClass keeps the declared type, such as int.class,
 * and for between it names the bound type rather than the Object[] pair that holds the bounds.
 */
package com.garnetec.core.queries;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConditionInfo {
    private String type;
    private String[] fields;
    private Object value;
    private Class valueClass;

    /**
     * Wraps the single field in a one-element array so getField and getFields serve both
     * constructors alike.
     */
    public ConditionInfo(String type, String field, Object value, Class valueClass) {
        this.type = type;
        this.fields = new String[]{field};
        this.value = value;
        this.valueClass = valueClass;
    }

    public ConditionInfo(String type, String[] fields, Object value, Class valueClass) {
        this.type = type;
        this.fields = fields;
        this.value = value;
        this.valueClass = valueClass;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns only the first field; an empty array here throws ArrayIndexOutOfBoundsException.
     */
    public String getField() {
        return this.fields != null ? this.fields[0] : null;
    }

    public String[] getFields() {
        return fields;
    }

    public Object getValue() {
        return value;
    }

    public Class getValueClass() {
        return this.valueClass;
    }

    /**
     * Marker with source retention only, put on operator parameters; it leaves nothing in class
     * files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public static final String CONTAINS = "$contains";
    public static final String CONTAINS_ANY = "$containsAny";
    public static final String EQUALS = "$eq";
    public static final String NOT_EQUALS = "$ne";
    public static final String GREATER_THAN = "$gt";
    public static final String GREATER_THAN_OR_EQUAL = "$gte";
    public static final String LESS_THAN = "$lt";
    public static final String LESS_THAN_OR_EQUAL = "$lte";
    public static final String LIKE = "like";
    public static final String REGEX = "$regex";
    public static final String IN = "$in";
    public static final String NOT_IN = "$nin";
    public static final String EXISTS = "$exists";
    public static final String CONTAINS_ANY_OR_NULL_OR_EMPTY = "$containsAnyOrNullOrEmpty";
    public static final String SEARCH = "$search";
    public static final String OR = "$or";
    public static final String BETWEEN = "$between";
    public static final String HASHTAG = "hashtag";
}
