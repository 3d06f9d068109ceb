/*
 * Reads and clears the stored DataSettings records, using DataBaseManager for the Realm instance
 * and for detaching results. Lookups filter by collection name, caching strategy or a BaseQuery,
 * and each returns copies that stay valid after the Realm closes, or null when detaching is
 * impossible.
 */
package com.garnetec.core.dal;

import com.garnetec.core.configuration.dto.DataCachingStrategy;
import com.garnetec.core.configuration.dto.DataSettings;
import com.garnetec.core.queries.BaseQuery;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DataSettingsManager {
    @Nullable
    public static DataSettings getDataSettings(@Nonnull final String collectionId){
        List<DataSettings> dataSettingsList= getDataSettings(new ArrayList<String>(){{ add(collectionId); }});
        if (dataSettingsList!=null && !dataSettingsList.isEmpty()){
            return dataSettingsList.get(0);
        }
        return null;
    }

    @Nullable
    public static List<DataSettings> getDataSettings(@Nullable List<String> collectionIds){
        Realm realm = null;
        try {
            realm = DataBaseManager.getInstance().getRealm();
            RealmQuery query = realm.where(DataSettings.class);
            if (collectionIds != null && !collectionIds.isEmpty()) {
                query.in(DataSettings.COLLECTION_NAME_FIELD, collectionIds.toArray(new String[0]));
            }
            RealmResults<DataSettings> realmResults = query.findAll();
            return DataBaseManager.getInstance().getObjectsClone(realm, realmResults);
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    @Nullable
    public static List<DataSettings> getDataSettings(){
        return getDataSettings((List<String>)null);
    }

    @Nullable
    public static List<DataSettings> getDataSettings(@Nonnull DataCachingStrategy dataCachingStrategy){
        Realm realm=null;
        try {
            realm = DataBaseManager.getInstance().getRealm();
            RealmQuery<DataSettings> realmQuery = realm.where(DataSettings.class)
                    .like(DataSettings.CACHING_STRATEGY_FIELD, dataCachingStrategy.toString());
            RealmResults<DataSettings> realmResults = realmQuery.findAll();
            return DataBaseManager.getInstance().getObjectsClone(realm, realmResults);
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Filtering is done by DataBaseManager.getItems with no collection restriction.
     */
    public static List<DataSettings> getDataSettings(@Nonnull BaseQuery query){
        return DataBaseManager.getInstance().getItems(DataSettings.class, null, query);
    }

    /**
     * Deletes all DataSettings records in one transaction.
     */
    public static void clearDataSettings(){
        DataBaseManager.getInstance().deleteAll(DataSettings.class);
    }
}
