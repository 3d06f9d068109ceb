package com.garnetec.core.configuration.dto;

/**
 * A configuration object stored in Realm that names its own primary key, so entries the server
 * marks as deleted can be removed generically (DataBaseManager.updateCollectionFromJson).
 *
 * @param <K> type of the primary key, String or Integer
 */
public interface ConfigurationDataBaseItem<K> {
    K getPrimaryKeyValue();

    Class<K> getKeyType();

    /**
     * Name of the field annotated @PrimaryKey.
     */
    String getPrimaryKeyName();
}
