package io.realm;

import java.util.Date;

/**
 * Each get/set pair mirrors one field of the model, so names and types must match the fields
 * the model class declares.
 */
public interface com_garnetec_core_dal_dto_UserActivityItemRealmProxyInterface {
    public Date realmGet$lastActivity();
    public void realmSet$lastActivity(Date value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
}
