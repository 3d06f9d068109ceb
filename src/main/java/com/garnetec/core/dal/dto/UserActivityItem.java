/*
 * Stores one user's activity record as a Realm object keyed by user id, with an update timestamp
 * kept as text and a last-activity date. The public getters and setters go through the
 * realmGet$/realmSet$ accessors, which a managed Realm proxy overrides. They also convert between
 * the stored String id and an Integer, and between a Date and the stored timestamp text.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.DateUtils;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_UserActivityItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class UserActivityItem extends RealmObject
        implements com_garnetec_core_dal_dto_UserActivityItemRealmProxyInterface {

    /**
     * Matches the name of the primary-key field below.
     */
    @Ignore
    public static String USER_ID_KEY = "userId";

    @Ignore
    private static final String TAG = UserActivityItem.class.getSimpleName();

    /**
     * One formatter is shared by all instances, and SimpleDateFormat keeps mutable state, so every
     * use below locks on it.
     */
    @Ignore
    private static transient SimpleDateFormat updatedAtDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

    @PrimaryKey
    private String userId;

    private String updatedAt;

    private Date lastActivity;

    public UserActivityItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Nonnull
    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    @Nullable
    public Date getUpdatedAtDate() {
        return DateUtils.parseDate(getUpdatedAt());
    }

    public void setUpdatedAt(@Nonnull String updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    public void setUpdatedAtDate(Date updatedAt) {
        // The time zone is reset to the current default on each call, so the output follows the
        // default zone at call time rather than the zone in force when the class loaded.
        synchronized (updatedAtDateFormat) {
            updatedAtDateFormat.setTimeZone(TimeZone.getDefault());
            realmSet$updatedAt(updatedAtDateFormat.format(updatedAt));
        }
    }

    @Nonnull
    public Integer getUserId() {
        // The key is kept as a String: "42" parses to 42, while a null or non-numeric key makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(realmGet$userId());
    }

    public void setUserId(@Nonnull Integer userId) {
        // Example: 42 is stored as the key "42", which getUserId turns back into 42.
        realmSet$userId(userId.toString());
    }

    @Nullable
    public Date getLastActivity() {
        return realmGet$lastActivity();
    }

    public void setLastActivity(Date lastActivity) {
        realmSet$lastActivity(lastActivity);
    }

    @Override
    public Date realmGet$lastActivity() {
        return lastActivity;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$lastActivity(Date lastActivity) {
        this.lastActivity = lastActivity;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

}
