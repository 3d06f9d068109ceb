package com.garnetec.core.dal.dto;

import java.util.HashMap;

import javax.annotation.Nonnull;

import io.realm.RealmObject;

/**
 * Common contract of every server collection item stored in Realm: id, collection name, the
 * compound primary key built from both, the unparsed item JSON (extern params) and the update
 * stamp. T is the implementing Realm class itself.
 */
public interface DataBaseItem<T extends RealmObject> extends CompoundKeyItem {

    @Nonnull
    String getId();

    void setId(@Nonnull String id);

    @Nonnull
    String getCollectionName();

    void setCollectionName(@Nonnull String collectionName);

    @Nonnull
    @Override
    String getCompoundKey();

    void generateCompoundKey();

    @Nonnull
    String getExternParams();

    void setExternParams(@Nonnull String externParams);

    @Nonnull
    HashMap<String, String> getExternParamsMap();

    void setExternParamsMap(@Nonnull HashMap<String, String> externParamsMap);

    String getUpdatedAt();

    /**
     * The item itself, typed as its Realm class.
     */
    T getAsRealmObject();
}
