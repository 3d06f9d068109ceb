package io.realm;

import com.garnetec.core.dal.dto.OnDemandItemInfo;

/**
 * Each get/set pair mirrors one field of the model, so names and types must match the fields
 * the model class declares.
 */
public interface com_garnetec_core_dal_dto_OnDemandInfoRealmProxyInterface {
    public RealmList<OnDemandItemInfo> realmGet$deleteItems();
    public void realmSet$deleteItems(RealmList<OnDemandItemInfo> value);
    public RealmList<OnDemandItemInfo> realmGet$items();
    public void realmSet$items(RealmList<OnDemandItemInfo> value);
    public String realmGet$requestUrl();
    public void realmSet$requestUrl(String value);
    public String realmGet$updateTime();
    public void realmSet$updateTime(String value);
}
