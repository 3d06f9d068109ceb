package com.garnetec.core.dal.dto;

/**
 * Anything stored under the string primary key compoundKey, so it can be deleted in bulk by its
 * keys.
 */
public interface CompoundKeyItem {
    String getCompoundKey();
}
