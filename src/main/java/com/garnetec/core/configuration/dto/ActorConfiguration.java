/*
 * Persists one actor's configuration as a record with a numeric key, a name and its parameters
 * kept as a JSON string. The params JsonObject is not stored by Realm; after Gson fills it,
 * postProcess writes its text into paramsString, which is the persisted copy. The
 * ConfigurationDataBaseItem methods report the primary key's name, value and type so that generic
 * code can look records up.
 */
package com.garnetec.core.configuration.dto;

import com.garnetec.core.utilities.gson.GsonPostProcessable;
import com.google.gson.JsonObject;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_configuration_dto_ActorConfigurationRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class ActorConfiguration extends RealmObject implements Serializable, GsonPostProcessable, ConfigurationDataBaseItem<Integer>,
        com_garnetec_core_configuration_dto_ActorConfigurationRealmProxyInterface {

    @PrimaryKey
    private int key;
    private String name;
    private String paramsString;

    /**
     * Filled only during deserialization and read only by postProcess; it is null on a record read
     * back from Realm.
     */
    @Ignore
    private JsonObject params;

    /**
     * Defaults of key 0 and empty strings mean a new instance never returns null from its getters.
     */
    public ActorConfiguration() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$key(0);
        realmSet$name("");
        realmSet$paramsString("");
    }

    public int getKey() {
        return realmGet$key();
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getParamsString() {
        return realmGet$paramsString();
    }

    public void setParamsString(String paramsString) {
        realmSet$paramsString(paramsString);
    }

    @Override
    public void postProcess() {
        // Without params, paramsString keeps its earlier value, which is the empty string on a
        // fresh instance.
        if (params != null) {
            realmSet$paramsString(params.toString());
        }
    }

    @Override
    public Integer getPrimaryKeyValue() {
        return realmGet$key();
    }

    @Override
    public Class<Integer> getKeyType() {
        return Integer.class;
    }

    @Override
    public String getPrimaryKeyName() {
        // Must stay equal to the name of the @PrimaryKey field above.
        return "key";
    }

    @Override
    public int realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$paramsString() {
        return paramsString;
    }

    @Override
    public void realmSet$key(int key) {
        this.key = key;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$paramsString(String paramsString) {
        this.paramsString = paramsString;
    }
}
