/*
 * Persists, keyed by request URL, a list of items, a list of items to delete and the time of the
 * last update. The update time is kept as text and converted through one static SimpleDateFormat,
 * which is always used under its own lock. A transient flag records a network error on the current
 * instance only.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.GarnetecLogger;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_OnDemandInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.annotation.Nonnull;

public class OnDemandInfo extends RealmObject implements com_garnetec_core_dal_dto_OnDemandInfoRealmProxyInterface {
    @Ignore
    private static final transient String TAG = OnDemandInfo.class.getSimpleName();

    public static String REALM_KEY_TITLE = "requestUrl";

    @PrimaryKey
    private String requestUrl;
    private String updateTime;
    private RealmList<OnDemandItemInfo> items;
    private RealmList<OnDemandItemInfo> deleteItems;

    /**
     * This flag is neither persisted nor serialized. It lives only on this object and starts as
     * false in the constructor.
     */
    @Ignore
    private transient boolean networkError;

    /**
     * Every new instance starts with no network error and with empty item and delete lists, so
     * getItems and getDeleteItems return non-null lists until a setter replaces them.
     */
    public OnDemandInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        networkError = false;
        realmSet$items(new RealmList<>());
        realmSet$deleteItems(new RealmList<>());
    }

    @Nonnull
    public String getRequestUrl() {
        return realmGet$requestUrl();
    }

    public void setRequestUrl(@Nonnull String requestUrl) {
        realmSet$requestUrl(requestUrl);
    }

    public RealmList<OnDemandItemInfo> getItems() {
        return realmGet$items();
    }

    public RealmList<OnDemandItemInfo> getDeleteItems() {
        return realmGet$deleteItems();
    }

    /**
     * Parses the stored string in the device's current default time zone. Null, empty or
     * unparseable text yields the epoch, new Date(0), and parse errors are logged. The whole
     * method holds the shared formatter's lock, because SimpleDateFormat must not be used by
     * several threads at once.
     */
    @Nonnull
    public Date getUpdateTime() {
        synchronized (dateFormat) {
            dateFormat.setTimeZone(TimeZone.getDefault());
            Date date = new Date(0);
            if (realmGet$updateTime() != null && !realmGet$updateTime().isEmpty()) {
                try {
                    date = dateFormat.parse(realmGet$updateTime());
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }

            return date;
        }
    }

    /**
     * Uses the same shared formatter and default zone as getUpdateTime, so writing and reading
     * apply one pattern and one zone.
     */
    public void setUpdateTime(@Nonnull Date date) {
        synchronized (dateFormat) {
            dateFormat.setTimeZone(TimeZone.getDefault());
            realmSet$updateTime(dateFormat.format(date));
        }
    }

    /**
     * The formatter is static and shared by all instances, and the synchronized blocks above lock
     * on it. It is created when the class is initialised, so it exists before any instance method
     * runs.
     */
    @Ignore
    private static transient SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ");

    public boolean isNetworkError() {
        return networkError;
    }

    public void setNetworkError(boolean networkError) {
        this.networkError = networkError;
    }

    @Override
    public RealmList<OnDemandItemInfo> realmGet$deleteItems() {
        return deleteItems;
    }

    @Override
    public RealmList<OnDemandItemInfo> realmGet$items() {
        return items;
    }

    @Override
    public String realmGet$requestUrl() {
        return requestUrl;
    }

    @Override
    public String realmGet$updateTime() {
        return updateTime;
    }

    @Override
    public void realmSet$deleteItems(RealmList<OnDemandItemInfo> deleteItems) {
        this.deleteItems = deleteItems;
    }

    @Override
    public void realmSet$items(RealmList<OnDemandItemInfo> items) {
        this.items = items;
    }

    @Override
    public void realmSet$requestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public void realmSet$updateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
