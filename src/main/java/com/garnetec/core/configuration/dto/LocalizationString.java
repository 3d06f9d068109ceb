/*
 * Stores one localized string in Realm under its key, and exposes that key through
 * ConfigurationDataBaseItem so generic configuration code can find or remove an entry by primary
 * key without knowing its class.
 */
package com.garnetec.core.configuration.dto;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * One localized string of the configuration, {"key":"Core.Alert.CloseButton","value":"Close"},
 * keyed by key. REALM_KEY_TITLE is the name of the primary key field.
 */
public class LocalizationString extends RealmObject implements Serializable, ConfigurationDataBaseItem<String> {

    public static String REALM_KEY_TITLE = "key";

    @PrimaryKey
    private String key;
    private String value;

    public LocalizationString() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getPrimaryKeyValue() {
        return key;
    }

    /**
     * Matches the type argument String, so generic callers can treat getPrimaryKeyValue as a
     * String.
     */
    @Override
    public Class<String> getKeyType() {
        return String.class;
    }

    @Override
    public String getPrimaryKeyName() {
        return REALM_KEY_TITLE;
    }
}
