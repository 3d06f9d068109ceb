/*
 * Names the two data-caching modes and parses them from their mixed-case text form.
 */
package com.garnetec.core.configuration.dto;

import javax.annotation.Nonnull;

public enum DataCachingStrategy {
    onDemand("OnDemand"),
    preload("Preload");

    private String stringRepresentation;

    DataCachingStrategy(String stringRepresentation) {
        this.stringRepresentation = stringRepresentation;
    }

    @Nonnull
    public static DataCachingStrategy getFromString(@Nonnull String dataCachingStategyString) {
        for (DataCachingStrategy strategy : DataCachingStrategy.values()) {
            if (strategy.toString().equalsIgnoreCase(dataCachingStategyString)) {
                return strategy;
            }
        }
        return onDemand;
    }

    /**
     * Returns the mixed-case form rather than the constant name, which name() still gives.
     */
    @Override
    public String toString() {
        return stringRepresentation;
    }
}
