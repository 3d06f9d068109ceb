/*
 * Persists one item by id with two timestamps. updatedAt is a string exposed through UpdateInfo.
 * updateTime is stored as formatted text and set to the current moment whenever postProcess runs.
 * getUpdateTime parses updateTime back into a Date and falls back to the epoch when it cannot.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.gson.GsonPostProcessable;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_OnDemandItemInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.annotation.Nonnull;

public class OnDemandItemInfo  extends RealmObject implements Serializable, GsonPostProcessable, UpdateInfo,
        com_garnetec_core_dal_dto_OnDemandItemInfoRealmProxyInterface {
    @Ignore
    private static final transient String TAG = OnDemandItemInfo.class.getSimpleName();

    /**
     * This formatter is separate from the one in OnDemandInfo but uses the same pattern. It is
     * locked around each use because SimpleDateFormat keeps mutable state.
     */
    @Ignore
    private static transient SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ");

    public static String REALM_KEY_TITLE = "id";

    @PrimaryKey
    private String id;
    private String updateTime;
    private String updatedAt;

    public OnDemandItemInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * getId and getUpdatedAt fulfil UpdateInfo by returning the stored strings unchanged.
     */
    @Override
    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    @Override
    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setUpdatedAt(String updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    /**
     * Only the parse runs under the formatter's lock, with the default zone set first. Null, empty
     * or unparseable text gives new Date(0), and parse errors are logged.
     */
    @Nonnull
    public Date getUpdateTime() {
        Date date = new Date(0);
        String stored = realmGet$updateTime();
        if (stored != null && !stored.isEmpty()) {
            try {
                synchronized (dateFormat) {
                    dateFormat.setTimeZone(TimeZone.getDefault());
                    date = dateFormat.parse(stored);
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }

        return date;
    }

    /**
     * Formatting happens under the lock and the result is stored outside it, since only the shared
     * formatter needs guarding.
     */
    public void setUpdateTime(@Nonnull Date date) {
        String formatted;
        synchronized (dateFormat) {
            dateFormat.setTimeZone(TimeZone.getDefault());
            formatted = dateFormat.format(date);
        }
        realmSet$updateTime(formatted);
    }

    /**
     * Required by GsonPostProcessable. It stamps updateTime with the current time in the default
     * zone and replaces any earlier value.
     */
    @Override
    public void postProcess() {
        this.setUpdateTime(new Date());
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$updateTime() {
        return updateTime;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$updateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
