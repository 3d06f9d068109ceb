package com.garnetec.core.queries;

/**
 * Special operands of query conditions. getStringConditionValue is the stored text a field holds
 * for the value; it is also written as it is into the JSON of server queries.
 */
public enum ConditionValue {
    /**
     * An empty JSON array, as array fields such as groupIds are stored as JSON text.
     */
    EMPTY_ARRAY("[]");

    private final String stringConditionValue;

    ConditionValue(String stringConditionValue) {
        this.stringConditionValue = stringConditionValue;
    }

    public String getStringConditionValue() {
        return stringConditionValue;
    }
}
