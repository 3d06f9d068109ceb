/*
 * Holds per-collection data settings as a Realm record, keyed by collection name and filled from
 * JSON through Gson annotations. Raw strings are stored. Fields marked @Ignore cache values
 * derived from them on first read: the caching strategy, the collection type and the allowed and
 * forbidden group lists. Timestamps are kept as strings, and one shared date format converts them
 * in the device's default time zone.
 */
package com.garnetec.core.configuration.dto;

import com.garnetec.core.dal.dto.utils.ObjectStringDeserializer;
import com.garnetec.core.utilities.GarnetecLogger;
import com.google.gson.Gson;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.annotation.Nonnull;

public class DataSettings extends RealmObject implements Serializable{
    /**
     * These constants equal the names of the matching fields below, for code that refers to a
     * stored field by name, so renaming a field means updating its constant.
     */
    public static String REFS_FIELD = "refs";
    public static String TYPE_FIELD = "type";
    public static String CACHING_STRATEGY_FIELD = "cachingStrategy";
    public static String COLLECTION_NAME_FIELD = "collectionName";
    
    @Ignore
    private static final transient String TAG = DataSettings.class.getSimpleName();

    private static final int DEFAULT_CACHE_VALID_PERIOD = 15;

    /**
     * As the primary key, it allows at most one stored record per collection name, and the
     * constructor sets it to an empty string rather than null.
     */
    @PrimaryKey
    private String collectionName;
    private Integer cacheValidPeriod;
    private String cachingStrategy;
    private String updateTime;
    private String updatedAt;
    @Index
    private String type;
    @JsonAdapter(ObjectStringDeserializer.class)
    @Index
    private String refs;
    @JsonAdapter(ObjectStringDeserializer.class)
    private String allowedGroups;
    @JsonAdapter(ObjectStringDeserializer.class)
    private String forbiddenGroups;
    private Boolean loadError;
    /**
     * This field is not stored and is rebuilt by the constructor. In SimpleDateFormat, S counts
     * milliseconds, so the six S letters zero-pad them; for example, 42 ms becomes 000042.
     */
    @Ignore
    private transient SimpleDateFormat dateFormat;

    @Ignore
    private List<String> allowedGroupsArray;
    @Ignore
    private List<String> forbiddenGroupsArray;
    
    @Ignore
    private DataCachingStrategy dataCachingStrategy;
    @Ignore
    private CollectionType collectionType;

    /**
     * Sets onDemand as the default caching strategy and leaves the derived caches null, so the
     * getters parse them on first use.
     */
    public DataSettings() {
        this.collectionName = "";
        this.cachingStrategy = "onDemand";
        this.type = "";
        this.dataCachingStrategy = null;
        this.collectionType = null;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ");
    }

    @Nonnull
    public String getCollectionName() {
        return collectionName;
    }

    public int getCacheValidPeriod() {
        // Null or zero falls back to 15 without being stored, so the error is logged on each read.
        // Negative values pass through unchanged.
        if (cacheValidPeriod == null || cacheValidPeriod == 0) {
            GarnetecLogger.logError("Incorrect cache valid period", "Collection name:" + getCollectionName() + " CacheValidPeriod:" + cacheValidPeriod);

            return DEFAULT_CACHE_VALID_PERIOD;
        }
        return cacheValidPeriod;
    }

    public void setCacheValidPeriod(Integer cacheValidPeriod) {
        this.cacheValidPeriod = cacheValidPeriod;
    }

    /**
     * Parses cachingStrategy once and keeps the result, and setCachingStrategy does not clear it.
     * An instance that has already been read therefore keeps its first value.
     */
    @Nonnull
    public DataCachingStrategy getDataCachingStrategy() {
        if (dataCachingStrategy == null) {
            dataCachingStrategy = DataCachingStrategy.getFromString(cachingStrategy);
        }
        return dataCachingStrategy;
    }

    /**
     * Returns null while type is null or empty and tries again on later calls. A name that
     * CollectionType.valueOf rejects maps to DEFAULT, which is then kept.
     */
    public CollectionType getCollectionType() {
        if (collectionType == null && type != null && !type.isEmpty()) {
            try {
                collectionType = CollectionType.valueOf(type);
            } catch (Exception ex) {
                collectionType = CollectionType.DEFAULT;
            }
        }
        return collectionType;
    }

    /**
     * Returns the epoch, Date(0), when the stored string is missing, empty or unparseable, so
     * callers always get a non-null date; a parse failure is only logged.
     */
    @Nonnull
    public Date getUpdateTime() {
        // The setters use the same format instance, so the zone is set on each call to follow the
        // current default.
        dateFormat.setTimeZone(TimeZone.getDefault());
        Date result = new Date(0);
        if (updateTime != null && !updateTime.isEmpty()) {
            try {
                result = dateFormat.parse(updateTime);
            } catch (ParseException e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        return result;
    }

    public void setUpdateTime(@Nonnull Date value) {
        dateFormat.setTimeZone(TimeZone.getDefault());
        this.updateTime = dateFormat.format(value);
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUpdatedAt(@Nonnull Date updatedAt) {
        dateFormat.setTimeZone(TimeZone.getDefault());
        this.updatedAt = dateFormat.format(updatedAt);
    }

    public String getRefs() {
        return refs;
    }

    public void setRefs(String refs) {
        this.refs = refs;
    }

    public void setCachingStrategy(String cachingStrategy) {
        this.cachingStrategy = cachingStrategy;
    }

    public String getAllowedGroups() {
        return allowedGroups;
    }

    public void setAllowedGroups(String allowedGroups) {
        this.allowedGroups = allowedGroups;
    }

    public String getForbiddenGroups() {
        return forbiddenGroups;
    }

    public void setForbiddenGroups(String forbiddenGroups) {
        this.forbiddenGroups = forbiddenGroups;
    }

    /**
     * Parses the allowedGroups JSON array text into a list and keeps it. Gson gives null for a
     * null string, and a parse error is logged and leaves the cache null, so both cases are
     * retried on the next call.
     */
    public List<String> getAllowedGroupsArray() {
        if (allowedGroupsArray == null) {
            try {
                Gson gson = new Gson();
                allowedGroupsArray = gson.fromJson(getAllowedGroups(), new TypeToken<List<String>>() {}.getType());
            }
            catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }
        return allowedGroupsArray;
    }

    /**
     * Parses and caches forbiddenGroups the same way getAllowedGroupsArray handles allowedGroups.
     */
    public List<String> getForbiddenGroupsArray() {
        if (forbiddenGroupsArray == null) {
            try {
                Gson gson = new Gson();
                forbiddenGroupsArray = gson.fromJson(getForbiddenGroups(), new TypeToken<List<String>>() {}.getType());
            }
            catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }
        return forbiddenGroupsArray;
    }

    public void setLoadError(boolean value) {
        this.loadError = value;
    }

    public boolean getLoadError() {
        // A missing stored value counts as false.
        if (loadError == null) {
            return false;
        }
        return loadError;
    }
}
