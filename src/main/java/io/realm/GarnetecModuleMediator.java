/*
 * Routes each Realm storage operation for a fixed list of 45 model types to the proxy class that
 * handles that type. MODEL_CLASSES holds the list. Every dispatching method tests a Class against
 * those same 45 types in the same order, then calls the matching proxy's static method of the same
 * purpose. That Class is either passed in or derived from an object. The only shared state is that
 * immutable set and, inside newInstance, the object context from BaseRealm, which is filled before
 * a proxy is built and cleared afterwards. A type outside the list ends in the exception from
 * getMissingProxyClassException.
 */
package io.realm;

import android.util.JsonReader;

import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.DataSettings;
import com.garnetec.core.configuration.dto.Installation;
import com.garnetec.core.configuration.dto.Language;
import com.garnetec.core.configuration.dto.LocalizationString;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.dal.dto.AgendaItem;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.BaseItem;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.FavoriteItem;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.dal.dto.HtmlPageItem;
import com.garnetec.core.dal.dto.Item;
import com.garnetec.core.dal.dto.LastMessageItem;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.NewsBannerItem;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.dal.dto.NotificationItem;
import com.garnetec.core.dal.dto.OnDemandInfo;
import com.garnetec.core.dal.dto.OnDemandItemInfo;
import com.garnetec.core.dal.dto.OnboardingBlockItem;
import com.garnetec.core.dal.dto.OnboardingPlanItem;
import com.garnetec.core.dal.dto.OnboardingTaskItem;
import com.garnetec.core.dal.dto.OnboardingUpdateCacheInfo;
import com.garnetec.core.dal.dto.PhotoCatalogItem;
import com.garnetec.core.dal.dto.RemovingFromBaseItem;
import com.garnetec.core.dal.dto.SelectedTagsInfo;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.dal.dto.UserActivityItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.dal.dto.VideoCatalogItem;
import com.garnetec.core.dal.dto.WebviewBasicAuthentication;
import com.garnetec.core.eventmemberships.dto.EventMemberships;
import com.garnetec.core.eventmemberships.dto.ParticipantsCacheInfo;
import com.garnetec.core.eventmemberships.dto.UserEventsCacheInfo;
import com.garnetec.core.utilities.analytics.dto.AnalyticsEvent;
import com.garnetec.core.utilities.comments.dto.CommentCountInfo;
import com.garnetec.core.utilities.viewtracking.dto.ObjectViewEvent;
import com.garnetec.core.utilities.viewtracking.dto.ObjectViewInfo;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private, so only classes in io.realm can name this class directly; the RealmModule
 * annotation marks it as a Realm module. Every override below uses the same if/else pattern keyed
 * on exact Class equality, so a subclass of a listed model never matches its parent's branch
 * unless it is listed itself. Because each listed class can equal only one branch, the order of
 * branches changes how many comparisons run, not which proxy is chosen.
 */
@RealmModule
class GarnetecModuleMediator extends RealmProxyMediator {

    /**
     * Fixed set of the 45 model types this mediator serves, built once when the class initializes
     * and returned as is by getModelClasses. Every if/else chain below covers exactly these 45
     * types. Adding a model therefore means adding it here, to the schema map and to each chain;
     * otherwise that type reaches getMissingProxyClassException in any chain that lacks it.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // An initial capacity of 45 lets the set take every entry without rehashing:
        // java.util.HashMap rounds 45 up to a 64-slot table whose resize threshold at load factor
        // 0.75 is 48, and only 45 elements are added. The set stays local so that only the
        // unmodifiable view below ever leaves this block.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(45);
        // Entries run by package: attachments, configuration, dal, eventmemberships, then
        // analytics, comments and viewtracking under utilities. Within a package they run by name,
        // ignoring case. The dispatch chains use the same order, so a given type sits at the same
        // position in every chain; FileAttachment, for example, is always the first test. The
        // order has no effect on the set itself, since a HashSet does not keep insertion order.
        modelClasses.add(FileAttachment.class);
        // Seven configuration types follow, at positions 2 to 8 in every chain, from
        // ActorConfiguration to ServiceParams.
        modelClasses.add(ActorConfiguration.class);
        modelClasses.add(AppConfiguration.class);
        modelClasses.add(DataSettings.class);
        modelClasses.add(Installation.class);
        modelClasses.add(Language.class);
        modelClasses.add(LocalizationString.class);
        modelClasses.add(ServiceParams.class);
        // The dal types follow at positions 9 to 38 in every chain, the largest group with 30
        // entries, from AgendaItem to WebviewBasicAuthentication.
        modelClasses.add(AgendaItem.class);
        modelClasses.add(AreaCatalogItem.class);
        // BaseItem, Item and RemovingFromBaseItem are three separate entries. Since every chain
        // compares classes with equals, an Item object is never routed to BaseItem's proxy,
        // whatever the relation between the two types.
        modelClasses.add(BaseItem.class);
        modelClasses.add(EventCatalogItem.class);
        modelClasses.add(FavoriteItem.class);
        modelClasses.add(GembaFeedPostItem.class);
        modelClasses.add(GeneralCatalogItem.class);
        modelClasses.add(HtmlPageItem.class);
        modelClasses.add(Item.class);
        modelClasses.add(LastMessageItem.class);
        modelClasses.add(MessageItem.class);
        modelClasses.add(MessengerRoomItem.class);
        modelClasses.add(NewsBannerItem.class);
        modelClasses.add(NewsCatalogItem.class);
        modelClasses.add(NotificationItem.class);
        // The four Onboarding types come before OnDemandInfo because names are ordered without
        // regard to case, where b sorts before d; a strictly case-sensitive order would put the
        // OnDemand types first. Keep this order when inserting new entries so the set, the schema
        // map and the chains stay easy to compare line by line.
        modelClasses.add(OnboardingBlockItem.class);
        modelClasses.add(OnboardingPlanItem.class);
        modelClasses.add(OnboardingTaskItem.class);
        modelClasses.add(OnboardingUpdateCacheInfo.class);
        modelClasses.add(OnDemandInfo.class);
        modelClasses.add(OnDemandItemInfo.class);
        modelClasses.add(PhotoCatalogItem.class);
        modelClasses.add(RemovingFromBaseItem.class);
        modelClasses.add(SelectedTagsInfo.class);
        modelClasses.add(SocialFeedPostItem.class);
        modelClasses.add(TagItem.class);
        modelClasses.add(UserActivityItem.class);
        modelClasses.add(UserProfileItem.class);
        modelClasses.add(VideoCatalogItem.class);
        modelClasses.add(WebviewBasicAuthentication.class);
        // Three event membership types at positions 39 to 41 in every chain.
        modelClasses.add(EventMemberships.class);
        modelClasses.add(ParticipantsCacheInfo.class);
        modelClasses.add(UserEventsCacheInfo.class);
        // The utilities types close the list: AnalyticsEvent at 42, CommentCountInfo at 43, and
        // the two view tracking types at 44 and 45.
        modelClasses.add(AnalyticsEvent.class);
        modelClasses.add(CommentCountInfo.class);
        modelClasses.add(ObjectViewEvent.class);
        // ObjectViewInfo is the 45th and last entry, matching the capacity given above and the
        // last branch of every chain.
        modelClasses.add(ObjectViewInfo.class);
        // Only an unmodifiable view is published, so callers of getModelClasses get
        // UnsupportedOperationException on add or remove. The backing modelClasses set goes out of
        // scope at the end of this block, so the contents cannot change after class
        // initialization.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds the expected schema description of every model type, keyed by its Class, by asking
     * each type's proxy for its own OsObjectSchemaInfo. The keys are the same 45 types as
     * MODEL_CLASSES, so both lists must change together when a model is added or removed.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Same sizing as MODEL_CLASSES: 45 entries fit in a 64-slot table below its threshold of
        // 48, so the map never resizes while it is filled.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(45);
        // Each value comes from the static getExpectedObjectSchemaInfo of the proxy whose name
        // mirrors the model's package and class, here the FileAttachment proxy from the
        // attachments package. A key paired with another type's proxy would describe the wrong
        // fields for that class, so each key and proxy name must stay matched.
        infoMap.put(FileAttachment.class, com_garnetec_core_attachments_dto_FileAttachmentRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ActorConfiguration.class, com_garnetec_core_configuration_dto_ActorConfigurationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(AppConfiguration.class, com_garnetec_core_configuration_dto_AppConfigurationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(DataSettings.class, com_garnetec_core_configuration_dto_DataSettingsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Installation.class, com_garnetec_core_configuration_dto_InstallationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(Language.class, com_garnetec_core_configuration_dto_LanguageRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(LocalizationString.class, com_garnetec_core_configuration_dto_LocalizationStringRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ServiceParams.class, com_garnetec_core_configuration_dto_ServiceParamsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(AgendaItem.class, com_garnetec_core_dal_dto_AgendaItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(AreaCatalogItem.class, com_garnetec_core_dal_dto_AreaCatalogItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(BaseItem.class, com_garnetec_core_dal_dto_BaseItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(EventCatalogItem.class, com_garnetec_core_dal_dto_EventCatalogItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(FavoriteItem.class, com_garnetec_core_dal_dto_FavoriteItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(GembaFeedPostItem.class, com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(GeneralCatalogItem.class, com_garnetec_core_dal_dto_GeneralCatalogItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(HtmlPageItem.class, com_garnetec_core_dal_dto_HtmlPageItemRealmProxy.getExpectedObjectSchemaInfo());
        // Item is keyed separately from BaseItem, each with its own proxy's schema; HashMap
        // lookups use Class equality, so neither entry answers for the other.
        infoMap.put(Item.class, com_garnetec_core_dal_dto_ItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(LastMessageItem.class, com_garnetec_core_dal_dto_LastMessageItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MessageItem.class, com_garnetec_core_dal_dto_MessageItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(MessengerRoomItem.class, com_garnetec_core_dal_dto_MessengerRoomItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(NewsBannerItem.class, com_garnetec_core_dal_dto_NewsBannerItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(NewsCatalogItem.class, com_garnetec_core_dal_dto_NewsCatalogItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(NotificationItem.class, com_garnetec_core_dal_dto_NotificationItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(OnboardingBlockItem.class, com_garnetec_core_dal_dto_OnboardingBlockItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(OnboardingPlanItem.class, com_garnetec_core_dal_dto_OnboardingPlanItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(OnboardingTaskItem.class, com_garnetec_core_dal_dto_OnboardingTaskItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(OnboardingUpdateCacheInfo.class, com_garnetec_core_dal_dto_OnboardingUpdateCacheInfoRealmProxy.getExpectedObjectSchemaInfo());
        // OnDemandInfo and OnDemandItemInfo come after the four Onboarding keys, the same
        // case-insensitive order as MODEL_CLASSES. HashMap ignores insertion order, so this order
        // only keeps the list easy to compare with the set.
        infoMap.put(OnDemandInfo.class, com_garnetec_core_dal_dto_OnDemandInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(OnDemandItemInfo.class, com_garnetec_core_dal_dto_OnDemandItemInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(PhotoCatalogItem.class, com_garnetec_core_dal_dto_PhotoCatalogItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RemovingFromBaseItem.class, com_garnetec_core_dal_dto_RemovingFromBaseItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SelectedTagsInfo.class, com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(SocialFeedPostItem.class, com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(TagItem.class, com_garnetec_core_dal_dto_TagItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(UserActivityItem.class, com_garnetec_core_dal_dto_UserActivityItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(UserProfileItem.class, com_garnetec_core_dal_dto_UserProfileItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(VideoCatalogItem.class, com_garnetec_core_dal_dto_VideoCatalogItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(WebviewBasicAuthentication.class, com_garnetec_core_dal_dto_WebviewBasicAuthenticationRealmProxy.getExpectedObjectSchemaInfo());
        // The event membership and utilities entries follow, keys 39 to 45, in the same order as
        // MODEL_CLASSES.
        infoMap.put(EventMemberships.class, com_garnetec_core_eventmemberships_dto_EventMembershipsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ParticipantsCacheInfo.class, com_garnetec_core_eventmemberships_dto_ParticipantsCacheInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(UserEventsCacheInfo.class, com_garnetec_core_eventmemberships_dto_UserEventsCacheInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(AnalyticsEvent.class, com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(CommentCountInfo.class, com_garnetec_core_utilities_comments_dto_CommentCountInfoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(ObjectViewEvent.class, com_garnetec_core_utilities_viewtracking_dto_ObjectViewEventRealmProxy.getExpectedObjectSchemaInfo());
        // ObjectViewInfo is the 45th and last key, matching the last entry of MODEL_CLASSES.
        infoMap.put(ObjectViewInfo.class, com_garnetec_core_utilities_viewtracking_dto_ObjectViewInfoRealmProxy.getExpectedObjectSchemaInfo());
        // A new map is built and returned on every call and nothing is cached. Each caller
        // therefore gets its own mutable map, and a change made by one caller cannot reach
        // another.
        return infoMap;
    }

    /**
     * Returns the ColumnInfo for one model type, built by that type's proxy from the given
     * OsSchemaInfo. copyOrUpdate later reads column info back through realm.getSchema() and casts
     * it to the proxy's own ColumnInfo subtype. That cast relies on the schema's entry being what
     * this method returns for the class.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // checkClass runs before any comparison, so an argument it refuses never reaches the
        // chain. A class it accepts that is not one of the 45 falls through every equals test to
        // the final else.
        checkClass(clazz);
        // First of 45 tests. For OnboardingTaskItem.class, tests 1 to 25 fail and the 26th
        // matches; that proxy's createColumnInfo is called with the same schemaInfo and its result
        // is returned unchanged.
        if (clazz.equals(FileAttachment.class)) {
            return com_garnetec_core_attachments_dto_FileAttachmentRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ActorConfiguration.class)) {
            return com_garnetec_core_configuration_dto_ActorConfigurationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AppConfiguration.class)) {
            return com_garnetec_core_configuration_dto_AppConfigurationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(DataSettings.class)) {
            return com_garnetec_core_configuration_dto_DataSettingsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Installation.class)) {
            return com_garnetec_core_configuration_dto_InstallationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Language.class)) {
            return com_garnetec_core_configuration_dto_LanguageRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(LocalizationString.class)) {
            return com_garnetec_core_configuration_dto_LocalizationStringRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ServiceParams.class)) {
            return com_garnetec_core_configuration_dto_ServiceParamsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AgendaItem.class)) {
            return com_garnetec_core_dal_dto_AgendaItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AreaCatalogItem.class)) {
            return com_garnetec_core_dal_dto_AreaCatalogItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(BaseItem.class)) {
            return com_garnetec_core_dal_dto_BaseItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(EventCatalogItem.class)) {
            return com_garnetec_core_dal_dto_EventCatalogItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(FavoriteItem.class)) {
            return com_garnetec_core_dal_dto_FavoriteItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(GembaFeedPostItem.class)) {
            return com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(GeneralCatalogItem.class)) {
            return com_garnetec_core_dal_dto_GeneralCatalogItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(HtmlPageItem.class)) {
            return com_garnetec_core_dal_dto_HtmlPageItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(Item.class)) {
            return com_garnetec_core_dal_dto_ItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(LastMessageItem.class)) {
            return com_garnetec_core_dal_dto_LastMessageItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MessageItem.class)) {
            return com_garnetec_core_dal_dto_MessageItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(MessengerRoomItem.class)) {
            return com_garnetec_core_dal_dto_MessengerRoomItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(NewsBannerItem.class)) {
            return com_garnetec_core_dal_dto_NewsBannerItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(NewsCatalogItem.class)) {
            return com_garnetec_core_dal_dto_NewsCatalogItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(NotificationItem.class)) {
            return com_garnetec_core_dal_dto_NotificationItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(OnboardingBlockItem.class)) {
            return com_garnetec_core_dal_dto_OnboardingBlockItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(OnboardingPlanItem.class)) {
            return com_garnetec_core_dal_dto_OnboardingPlanItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(OnboardingTaskItem.class)) {
            return com_garnetec_core_dal_dto_OnboardingTaskItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(OnboardingUpdateCacheInfo.class)) {
            // OnboardingUpdateCacheInfo, at position 27, precedes the two OnDemand types, keeping
            // the case-insensitive order used in MODEL_CLASSES.
            return com_garnetec_core_dal_dto_OnboardingUpdateCacheInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(OnDemandInfo.class)) {
            return com_garnetec_core_dal_dto_OnDemandInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(OnDemandItemInfo.class)) {
            return com_garnetec_core_dal_dto_OnDemandItemInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PhotoCatalogItem.class)) {
            return com_garnetec_core_dal_dto_PhotoCatalogItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RemovingFromBaseItem.class)) {
            return com_garnetec_core_dal_dto_RemovingFromBaseItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(SelectedTagsInfo.class)) {
            return com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(SocialFeedPostItem.class)) {
            return com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(TagItem.class)) {
            return com_garnetec_core_dal_dto_TagItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserActivityItem.class)) {
            return com_garnetec_core_dal_dto_UserActivityItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserProfileItem.class)) {
            return com_garnetec_core_dal_dto_UserProfileItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(VideoCatalogItem.class)) {
            return com_garnetec_core_dal_dto_VideoCatalogItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(WebviewBasicAuthentication.class)) {
            // WebviewBasicAuthentication closes the dal group at position 38; the event membership
            // types start at 39.
            return com_garnetec_core_dal_dto_WebviewBasicAuthenticationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(EventMemberships.class)) {
            return com_garnetec_core_eventmemberships_dto_EventMembershipsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ParticipantsCacheInfo.class)) {
            return com_garnetec_core_eventmemberships_dto_ParticipantsCacheInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(UserEventsCacheInfo.class)) {
            return com_garnetec_core_eventmemberships_dto_UserEventsCacheInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(AnalyticsEvent.class)) {
            return com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(CommentCountInfo.class)) {
            return com_garnetec_core_utilities_comments_dto_CommentCountInfoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ObjectViewEvent.class)) {
            return com_garnetec_core_utilities_viewtracking_dto_ObjectViewEventRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(ObjectViewInfo.class)) {
            // Last of the 45 tests; a lookup for ObjectViewInfo performs all 45 equals calls
            // before it succeeds.
            return com_garnetec_core_utilities_viewtracking_dto_ObjectViewInfoRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Reached only by a class that passed checkClass yet equals none of the 45 listed
            // types. The exception comes from getMissingProxyClassException and is thrown here, so
            // no ColumnInfo is returned for such a class.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps each model type to a fixed string used as its name, using the same 45-way comparison as
     * createColumnInfo. Each literal equals the Java simple name of the class it is paired with.
     * Renaming a model class without editing its literal would leave the class name and the stored
     * name different.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        // checkClass vets the argument first, exactly as in createColumnInfo, so both methods
        // accept and refuse the same classes.
        checkClass(clazz);
        if (clazz.equals(FileAttachment.class)) {
            // FileAttachment.class yields "FileAttachment" after a single test. The names carry no
            // package, so they must be unique among the 45 on their own; the current list has no
            // duplicates.
            return "FileAttachment";
        } else if (clazz.equals(ActorConfiguration.class)) {
            return "ActorConfiguration";
        } else if (clazz.equals(AppConfiguration.class)) {
            return "AppConfiguration";
        } else if (clazz.equals(DataSettings.class)) {
            return "DataSettings";
        } else if (clazz.equals(Installation.class)) {
            return "Installation";
        } else if (clazz.equals(Language.class)) {
            return "Language";
        } else if (clazz.equals(LocalizationString.class)) {
            return "LocalizationString";
        } else if (clazz.equals(ServiceParams.class)) {
            return "ServiceParams";
        } else if (clazz.equals(AgendaItem.class)) {
            return "AgendaItem";
        } else if (clazz.equals(AreaCatalogItem.class)) {
            return "AreaCatalogItem";
        } else if (clazz.equals(BaseItem.class)) {
            return "BaseItem";
        } else if (clazz.equals(EventCatalogItem.class)) {
            return "EventCatalogItem";
        } else if (clazz.equals(FavoriteItem.class)) {
            return "FavoriteItem";
        } else if (clazz.equals(GembaFeedPostItem.class)) {
            return "GembaFeedPostItem";
        } else if (clazz.equals(GeneralCatalogItem.class)) {
            return "GeneralCatalogItem";
        } else if (clazz.equals(HtmlPageItem.class)) {
            return "HtmlPageItem";
        } else if (clazz.equals(Item.class)) {
            // "Item" differs from "BaseItem" and "RemovingFromBaseItem"; each of the three types
            // gets its own string because the comparison is by exact class.
            return "Item";
        } else if (clazz.equals(LastMessageItem.class)) {
            return "LastMessageItem";
        } else if (clazz.equals(MessageItem.class)) {
            return "MessageItem";
        } else if (clazz.equals(MessengerRoomItem.class)) {
            return "MessengerRoomItem";
        } else if (clazz.equals(NewsBannerItem.class)) {
            return "NewsBannerItem";
        } else if (clazz.equals(NewsCatalogItem.class)) {
            return "NewsCatalogItem";
        } else if (clazz.equals(NotificationItem.class)) {
            return "NotificationItem";
        } else if (clazz.equals(OnboardingBlockItem.class)) {
            return "OnboardingBlockItem";
        } else if (clazz.equals(OnboardingPlanItem.class)) {
            return "OnboardingPlanItem";
        } else if (clazz.equals(OnboardingTaskItem.class)) {
            return "OnboardingTaskItem";
        } else if (clazz.equals(OnboardingUpdateCacheInfo.class)) {
            return "OnboardingUpdateCacheInfo";
        } else if (clazz.equals(OnDemandInfo.class)) {
            return "OnDemandInfo";
        } else if (clazz.equals(OnDemandItemInfo.class)) {
            return "OnDemandItemInfo";
        } else if (clazz.equals(PhotoCatalogItem.class)) {
            return "PhotoCatalogItem";
        } else if (clazz.equals(RemovingFromBaseItem.class)) {
            return "RemovingFromBaseItem";
        } else if (clazz.equals(SelectedTagsInfo.class)) {
            return "SelectedTagsInfo";
        } else if (clazz.equals(SocialFeedPostItem.class)) {
            return "SocialFeedPostItem";
        } else if (clazz.equals(TagItem.class)) {
            return "TagItem";
        } else if (clazz.equals(UserActivityItem.class)) {
            return "UserActivityItem";
        } else if (clazz.equals(UserProfileItem.class)) {
            return "UserProfileItem";
        } else if (clazz.equals(VideoCatalogItem.class)) {
            return "VideoCatalogItem";
        } else if (clazz.equals(WebviewBasicAuthentication.class)) {
            return "WebviewBasicAuthentication";
        } else if (clazz.equals(EventMemberships.class)) {
            return "EventMemberships";
        } else if (clazz.equals(ParticipantsCacheInfo.class)) {
            return "ParticipantsCacheInfo";
        } else if (clazz.equals(UserEventsCacheInfo.class)) {
            return "UserEventsCacheInfo";
        } else if (clazz.equals(AnalyticsEvent.class)) {
            return "AnalyticsEvent";
        } else if (clazz.equals(CommentCountInfo.class)) {
            return "CommentCountInfo";
        } else if (clazz.equals(ObjectViewEvent.class)) {
            return "ObjectViewEvent";
        } else if (clazz.equals(ObjectViewInfo.class)) {
            // The 45th and last name; a query for ObjectViewInfo runs all 45 comparisons.
            return "ObjectViewInfo";
        } else {
            // Same exception path as createColumnInfo, for a class that is not one of the 45.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds a new proxy object for the requested model type, bound to the given Realm, row and
     * column info. The proxy constructors below take no arguments. The binding values are
     * therefore placed in the shared object context first, which is the only way this method makes
     * them available while the proxy is constructed.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context is the holder returned by BaseRealm.objectContext.get(), not a new object.
        // Every proxy built through this path uses that same holder, so it must be cleared before
        // the method returns.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // Filling the context happens inside the try, so the finally block still runs clear
            // even if casting baseRealm to BaseRealm throws ClassCastException. This method uses
            // acceptDefaultValue and excludeFields only by storing them here.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass is called after the context is set but still inside the try, so a refused
            // class leaves the context cleared. The order does not change the result, because this
            // method reads nothing back from the context.
            checkClass(clazz);
            if (clazz.equals(FileAttachment.class)) {
                // Each branch constructs its proxy with no arguments and passes it through
                // clazz.cast. That checks at run time that the proxy is an instance of the
                // requested type E and returns it typed as E.
                return clazz.cast(new com_garnetec_core_attachments_dto_FileAttachmentRealmProxy());
            } else if (clazz.equals(ActorConfiguration.class)) {
                return clazz.cast(new com_garnetec_core_configuration_dto_ActorConfigurationRealmProxy());
            } else if (clazz.equals(AppConfiguration.class)) {
                return clazz.cast(new com_garnetec_core_configuration_dto_AppConfigurationRealmProxy());
            } else if (clazz.equals(DataSettings.class)) {
                return clazz.cast(new com_garnetec_core_configuration_dto_DataSettingsRealmProxy());
            } else if (clazz.equals(Installation.class)) {
                return clazz.cast(new com_garnetec_core_configuration_dto_InstallationRealmProxy());
            } else if (clazz.equals(Language.class)) {
                return clazz.cast(new com_garnetec_core_configuration_dto_LanguageRealmProxy());
            } else if (clazz.equals(LocalizationString.class)) {
                return clazz.cast(new com_garnetec_core_configuration_dto_LocalizationStringRealmProxy());
            } else if (clazz.equals(ServiceParams.class)) {
                return clazz.cast(new com_garnetec_core_configuration_dto_ServiceParamsRealmProxy());
            } else if (clazz.equals(AgendaItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_AgendaItemRealmProxy());
            } else if (clazz.equals(AreaCatalogItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_AreaCatalogItemRealmProxy());
            } else if (clazz.equals(BaseItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_BaseItemRealmProxy());
            } else if (clazz.equals(EventCatalogItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_EventCatalogItemRealmProxy());
            } else if (clazz.equals(FavoriteItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_FavoriteItemRealmProxy());
            } else if (clazz.equals(GembaFeedPostItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxy());
            } else if (clazz.equals(GeneralCatalogItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_GeneralCatalogItemRealmProxy());
            } else if (clazz.equals(HtmlPageItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_HtmlPageItemRealmProxy());
            } else if (clazz.equals(Item.class)) {
                // Item gets its own proxy here; a request for BaseItem.class or
                // RemovingFromBaseItem.class builds a different proxy, each chosen by exact class
                // equality.
                return clazz.cast(new com_garnetec_core_dal_dto_ItemRealmProxy());
            } else if (clazz.equals(LastMessageItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_LastMessageItemRealmProxy());
            } else if (clazz.equals(MessageItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_MessageItemRealmProxy());
            } else if (clazz.equals(MessengerRoomItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_MessengerRoomItemRealmProxy());
            } else if (clazz.equals(NewsBannerItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_NewsBannerItemRealmProxy());
            } else if (clazz.equals(NewsCatalogItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_NewsCatalogItemRealmProxy());
            } else if (clazz.equals(NotificationItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_NotificationItemRealmProxy());
            } else if (clazz.equals(OnboardingBlockItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_OnboardingBlockItemRealmProxy());
            } else if (clazz.equals(OnboardingPlanItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_OnboardingPlanItemRealmProxy());
            } else if (clazz.equals(OnboardingTaskItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_OnboardingTaskItemRealmProxy());
            } else if (clazz.equals(OnboardingUpdateCacheInfo.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_OnboardingUpdateCacheInfoRealmProxy());
            } else if (clazz.equals(OnDemandInfo.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_OnDemandInfoRealmProxy());
            } else if (clazz.equals(OnDemandItemInfo.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_OnDemandItemInfoRealmProxy());
            } else if (clazz.equals(PhotoCatalogItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_PhotoCatalogItemRealmProxy());
            } else if (clazz.equals(RemovingFromBaseItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_RemovingFromBaseItemRealmProxy());
            } else if (clazz.equals(SelectedTagsInfo.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy());
            } else if (clazz.equals(SocialFeedPostItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxy());
            } else if (clazz.equals(TagItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_TagItemRealmProxy());
            } else if (clazz.equals(UserActivityItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_UserActivityItemRealmProxy());
            } else if (clazz.equals(UserProfileItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_UserProfileItemRealmProxy());
            } else if (clazz.equals(VideoCatalogItem.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_VideoCatalogItemRealmProxy());
            } else if (clazz.equals(WebviewBasicAuthentication.class)) {
                return clazz.cast(new com_garnetec_core_dal_dto_WebviewBasicAuthenticationRealmProxy());
            } else if (clazz.equals(EventMemberships.class)) {
                return clazz.cast(new com_garnetec_core_eventmemberships_dto_EventMembershipsRealmProxy());
            } else if (clazz.equals(ParticipantsCacheInfo.class)) {
                return clazz.cast(new com_garnetec_core_eventmemberships_dto_ParticipantsCacheInfoRealmProxy());
            } else if (clazz.equals(UserEventsCacheInfo.class)) {
                return clazz.cast(new com_garnetec_core_eventmemberships_dto_UserEventsCacheInfoRealmProxy());
            } else if (clazz.equals(AnalyticsEvent.class)) {
                return clazz.cast(new com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy());
            } else if (clazz.equals(CommentCountInfo.class)) {
                return clazz.cast(new com_garnetec_core_utilities_comments_dto_CommentCountInfoRealmProxy());
            } else if (clazz.equals(ObjectViewEvent.class)) {
                return clazz.cast(new com_garnetec_core_utilities_viewtracking_dto_ObjectViewEventRealmProxy());
            } else if (clazz.equals(ObjectViewInfo.class)) {
                // Last branch: ObjectViewInfo is found after 45 comparisons.
                return clazz.cast(new com_garnetec_core_utilities_viewtracking_dto_ObjectViewInfoRealmProxy());
            } else {
                // Thrown from inside the try, so the finally below clears the context before the
                // exception leaves the method.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs on every exit, whether a normal return or an exception. Without it, the shared
            // holder would keep referring to this call's Realm, row and column info after the
            // method returns.
            objectContext.clear();
        }
    }

    /**
     * Returns the module's list of model types.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        // Hands out the same unmodifiable set on every call, without copying it. Callers may keep
        // and share it, because it cannot be changed through the returned reference.
        return MODEL_CLASSES;
    }

    /**
     * Copies an object into the Realm through the proxy for the object's model type, or updates
     * the stored object when update is true. Unlike the class-based methods, this one calls no
     * checkClass: the type is worked out from obj itself. The realm, update flag, cache and flags
     * are forwarded untouched, so the cache's contents and lifetime belong to the caller.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // The class comes from the object: its superclass if it implements RealmObjectProxy,
        // otherwise its own class. A TagItem already held as a proxy has the TagItem proxy as its
        // runtime class, so its superclass TagItem.class is taken and the 34th test matches. A
        // plain TagItem created with new matches the same branch directly. A null obj fails with
        // NullPointerException at getClass, before any branch runs.
        if (clazz.equals(FileAttachment.class)) {
            // The column info is looked up in the schema for FileAttachment.class and cast to
            // FileAttachmentColumnInfo before being passed on. A ColumnInfo of another subtype
            // would fail that cast with ClassCastException. The schema's entry for each class must
            // therefore come from that class's own proxy, which is what createColumnInfo above
            // returns for it.
            return clazz.cast(com_garnetec_core_attachments_dto_FileAttachmentRealmProxy.copyOrUpdate(realm, (com_garnetec_core_attachments_dto_FileAttachmentRealmProxy.FileAttachmentColumnInfo) realm.getSchema().getColumnInfo(FileAttachment.class), (FileAttachment) obj, update, cache, flags));
        } else if (clazz.equals(ActorConfiguration.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_ActorConfigurationRealmProxy.copyOrUpdate(realm, (com_garnetec_core_configuration_dto_ActorConfigurationRealmProxy.ActorConfigurationColumnInfo) realm.getSchema().getColumnInfo(ActorConfiguration.class), (ActorConfiguration) obj, update, cache, flags));
        } else if (clazz.equals(AppConfiguration.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_AppConfigurationRealmProxy.copyOrUpdate(realm, (com_garnetec_core_configuration_dto_AppConfigurationRealmProxy.AppConfigurationColumnInfo) realm.getSchema().getColumnInfo(AppConfiguration.class), (AppConfiguration) obj, update, cache, flags));
        } else if (clazz.equals(DataSettings.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_DataSettingsRealmProxy.copyOrUpdate(realm, (com_garnetec_core_configuration_dto_DataSettingsRealmProxy.DataSettingsColumnInfo) realm.getSchema().getColumnInfo(DataSettings.class), (DataSettings) obj, update, cache, flags));
        } else if (clazz.equals(Installation.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_InstallationRealmProxy.copyOrUpdate(realm, (com_garnetec_core_configuration_dto_InstallationRealmProxy.InstallationColumnInfo) realm.getSchema().getColumnInfo(Installation.class), (Installation) obj, update, cache, flags));
        } else if (clazz.equals(Language.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_LanguageRealmProxy.copyOrUpdate(realm, (com_garnetec_core_configuration_dto_LanguageRealmProxy.LanguageColumnInfo) realm.getSchema().getColumnInfo(Language.class), (Language) obj, update, cache, flags));
        } else if (clazz.equals(LocalizationString.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_LocalizationStringRealmProxy.copyOrUpdate(realm, (com_garnetec_core_configuration_dto_LocalizationStringRealmProxy.LocalizationStringColumnInfo) realm.getSchema().getColumnInfo(LocalizationString.class), (LocalizationString) obj, update, cache, flags));
        } else if (clazz.equals(ServiceParams.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_ServiceParamsRealmProxy.copyOrUpdate(realm, (com_garnetec_core_configuration_dto_ServiceParamsRealmProxy.ServiceParamsColumnInfo) realm.getSchema().getColumnInfo(ServiceParams.class), (ServiceParams) obj, update, cache, flags));
        } else if (clazz.equals(AgendaItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_AgendaItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_AgendaItemRealmProxy.AgendaItemColumnInfo) realm.getSchema().getColumnInfo(AgendaItem.class), (AgendaItem) obj, update, cache, flags));
        } else if (clazz.equals(AreaCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_AreaCatalogItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_AreaCatalogItemRealmProxy.AreaCatalogItemColumnInfo) realm.getSchema().getColumnInfo(AreaCatalogItem.class), (AreaCatalogItem) obj, update, cache, flags));
        } else if (clazz.equals(BaseItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_BaseItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_BaseItemRealmProxy.BaseItemColumnInfo) realm.getSchema().getColumnInfo(BaseItem.class), (BaseItem) obj, update, cache, flags));
        } else if (clazz.equals(EventCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_EventCatalogItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_EventCatalogItemRealmProxy.EventCatalogItemColumnInfo) realm.getSchema().getColumnInfo(EventCatalogItem.class), (EventCatalogItem) obj, update, cache, flags));
        } else if (clazz.equals(FavoriteItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_FavoriteItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_FavoriteItemRealmProxy.FavoriteItemColumnInfo) realm.getSchema().getColumnInfo(FavoriteItem.class), (FavoriteItem) obj, update, cache, flags));
        } else if (clazz.equals(GembaFeedPostItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxy.GembaFeedPostItemColumnInfo) realm.getSchema().getColumnInfo(GembaFeedPostItem.class), (GembaFeedPostItem) obj, update, cache, flags));
        } else if (clazz.equals(GeneralCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_GeneralCatalogItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_GeneralCatalogItemRealmProxy.GeneralCatalogItemColumnInfo) realm.getSchema().getColumnInfo(GeneralCatalogItem.class), (GeneralCatalogItem) obj, update, cache, flags));
        } else if (clazz.equals(HtmlPageItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_HtmlPageItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_HtmlPageItemRealmProxy.HtmlPageItemColumnInfo) realm.getSchema().getColumnInfo(HtmlPageItem.class), (HtmlPageItem) obj, update, cache, flags));
        } else if (clazz.equals(Item.class)) {
            // Item is resolved and cast to ItemColumnInfo on its own; Item objects are never
            // copied with BaseItem's column info.
            return clazz.cast(com_garnetec_core_dal_dto_ItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_ItemRealmProxy.ItemColumnInfo) realm.getSchema().getColumnInfo(Item.class), (Item) obj, update, cache, flags));
        } else if (clazz.equals(LastMessageItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_LastMessageItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_LastMessageItemRealmProxy.LastMessageItemColumnInfo) realm.getSchema().getColumnInfo(LastMessageItem.class), (LastMessageItem) obj, update, cache, flags));
        } else if (clazz.equals(MessageItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_MessageItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_MessageItemRealmProxy.MessageItemColumnInfo) realm.getSchema().getColumnInfo(MessageItem.class), (MessageItem) obj, update, cache, flags));
        } else if (clazz.equals(MessengerRoomItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_MessengerRoomItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_MessengerRoomItemRealmProxy.MessengerRoomItemColumnInfo) realm.getSchema().getColumnInfo(MessengerRoomItem.class), (MessengerRoomItem) obj, update, cache, flags));
        } else if (clazz.equals(NewsBannerItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_NewsBannerItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_NewsBannerItemRealmProxy.NewsBannerItemColumnInfo) realm.getSchema().getColumnInfo(NewsBannerItem.class), (NewsBannerItem) obj, update, cache, flags));
        } else if (clazz.equals(NewsCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_NewsCatalogItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_NewsCatalogItemRealmProxy.NewsCatalogItemColumnInfo) realm.getSchema().getColumnInfo(NewsCatalogItem.class), (NewsCatalogItem) obj, update, cache, flags));
        } else if (clazz.equals(NotificationItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_NotificationItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_NotificationItemRealmProxy.NotificationItemColumnInfo) realm.getSchema().getColumnInfo(NotificationItem.class), (NotificationItem) obj, update, cache, flags));
        } else if (clazz.equals(OnboardingBlockItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnboardingBlockItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_OnboardingBlockItemRealmProxy.OnboardingBlockItemColumnInfo) realm.getSchema().getColumnInfo(OnboardingBlockItem.class), (OnboardingBlockItem) obj, update, cache, flags));
        } else if (clazz.equals(OnboardingPlanItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnboardingPlanItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_OnboardingPlanItemRealmProxy.OnboardingPlanItemColumnInfo) realm.getSchema().getColumnInfo(OnboardingPlanItem.class), (OnboardingPlanItem) obj, update, cache, flags));
        } else if (clazz.equals(OnboardingTaskItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnboardingTaskItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_OnboardingTaskItemRealmProxy.OnboardingTaskItemColumnInfo) realm.getSchema().getColumnInfo(OnboardingTaskItem.class), (OnboardingTaskItem) obj, update, cache, flags));
        } else if (clazz.equals(OnboardingUpdateCacheInfo.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnboardingUpdateCacheInfoRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_OnboardingUpdateCacheInfoRealmProxy.OnboardingUpdateCacheInfoColumnInfo) realm.getSchema().getColumnInfo(OnboardingUpdateCacheInfo.class), (OnboardingUpdateCacheInfo) obj, update, cache, flags));
        } else if (clazz.equals(OnDemandInfo.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnDemandInfoRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_OnDemandInfoRealmProxy.OnDemandInfoColumnInfo) realm.getSchema().getColumnInfo(OnDemandInfo.class), (OnDemandInfo) obj, update, cache, flags));
        } else if (clazz.equals(OnDemandItemInfo.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnDemandItemInfoRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_OnDemandItemInfoRealmProxy.OnDemandItemInfoColumnInfo) realm.getSchema().getColumnInfo(OnDemandItemInfo.class), (OnDemandItemInfo) obj, update, cache, flags));
        } else if (clazz.equals(PhotoCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_PhotoCatalogItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_PhotoCatalogItemRealmProxy.PhotoCatalogItemColumnInfo) realm.getSchema().getColumnInfo(PhotoCatalogItem.class), (PhotoCatalogItem) obj, update, cache, flags));
        } else if (clazz.equals(RemovingFromBaseItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_RemovingFromBaseItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_RemovingFromBaseItemRealmProxy.RemovingFromBaseItemColumnInfo) realm.getSchema().getColumnInfo(RemovingFromBaseItem.class), (RemovingFromBaseItem) obj, update, cache, flags));
        } else if (clazz.equals(SelectedTagsInfo.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy.SelectedTagsInfoColumnInfo) realm.getSchema().getColumnInfo(SelectedTagsInfo.class), (SelectedTagsInfo) obj, update, cache, flags));
        } else if (clazz.equals(SocialFeedPostItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxy.SocialFeedPostItemColumnInfo) realm.getSchema().getColumnInfo(SocialFeedPostItem.class), (SocialFeedPostItem) obj, update, cache, flags));
        } else if (clazz.equals(TagItem.class)) {
            // The branch reached in the TagItem example above. The column info for TagItem.class
            // is cast to TagItemColumnInfo, the object is cast to TagItem, and the proxy's result
            // is cast back to E by clazz.cast.
            return clazz.cast(com_garnetec_core_dal_dto_TagItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_TagItemRealmProxy.TagItemColumnInfo) realm.getSchema().getColumnInfo(TagItem.class), (TagItem) obj, update, cache, flags));
        } else if (clazz.equals(UserActivityItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_UserActivityItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_UserActivityItemRealmProxy.UserActivityItemColumnInfo) realm.getSchema().getColumnInfo(UserActivityItem.class), (UserActivityItem) obj, update, cache, flags));
        } else if (clazz.equals(UserProfileItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_UserProfileItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_UserProfileItemRealmProxy.UserProfileItemColumnInfo) realm.getSchema().getColumnInfo(UserProfileItem.class), (UserProfileItem) obj, update, cache, flags));
        } else if (clazz.equals(VideoCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_VideoCatalogItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_VideoCatalogItemRealmProxy.VideoCatalogItemColumnInfo) realm.getSchema().getColumnInfo(VideoCatalogItem.class), (VideoCatalogItem) obj, update, cache, flags));
        } else if (clazz.equals(WebviewBasicAuthentication.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_WebviewBasicAuthenticationRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_WebviewBasicAuthenticationRealmProxy.WebviewBasicAuthenticationColumnInfo) realm.getSchema().getColumnInfo(WebviewBasicAuthentication.class), (WebviewBasicAuthentication) obj, update, cache, flags));
        } else if (clazz.equals(EventMemberships.class)) {
            return clazz.cast(com_garnetec_core_eventmemberships_dto_EventMembershipsRealmProxy.copyOrUpdate(realm, (com_garnetec_core_eventmemberships_dto_EventMembershipsRealmProxy.EventMembershipsColumnInfo) realm.getSchema().getColumnInfo(EventMemberships.class), (EventMemberships) obj, update, cache, flags));
        } else if (clazz.equals(ParticipantsCacheInfo.class)) {
            return clazz.cast(com_garnetec_core_eventmemberships_dto_ParticipantsCacheInfoRealmProxy.copyOrUpdate(realm, (com_garnetec_core_eventmemberships_dto_ParticipantsCacheInfoRealmProxy.ParticipantsCacheInfoColumnInfo) realm.getSchema().getColumnInfo(ParticipantsCacheInfo.class), (ParticipantsCacheInfo) obj, update, cache, flags));
        } else if (clazz.equals(UserEventsCacheInfo.class)) {
            return clazz.cast(com_garnetec_core_eventmemberships_dto_UserEventsCacheInfoRealmProxy.copyOrUpdate(realm, (com_garnetec_core_eventmemberships_dto_UserEventsCacheInfoRealmProxy.UserEventsCacheInfoColumnInfo) realm.getSchema().getColumnInfo(UserEventsCacheInfo.class), (UserEventsCacheInfo) obj, update, cache, flags));
        } else if (clazz.equals(AnalyticsEvent.class)) {
            return clazz.cast(com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy.copyOrUpdate(realm, (com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy.AnalyticsEventColumnInfo) realm.getSchema().getColumnInfo(AnalyticsEvent.class), (AnalyticsEvent) obj, update, cache, flags));
        } else if (clazz.equals(CommentCountInfo.class)) {
            return clazz.cast(com_garnetec_core_utilities_comments_dto_CommentCountInfoRealmProxy.copyOrUpdate(realm, (com_garnetec_core_utilities_comments_dto_CommentCountInfoRealmProxy.CommentCountInfoColumnInfo) realm.getSchema().getColumnInfo(CommentCountInfo.class), (CommentCountInfo) obj, update, cache, flags));
        } else if (clazz.equals(ObjectViewEvent.class)) {
            return clazz.cast(com_garnetec_core_utilities_viewtracking_dto_ObjectViewEventRealmProxy.copyOrUpdate(realm, (com_garnetec_core_utilities_viewtracking_dto_ObjectViewEventRealmProxy.ObjectViewEventColumnInfo) realm.getSchema().getColumnInfo(ObjectViewEvent.class), (ObjectViewEvent) obj, update, cache, flags));
        } else if (clazz.equals(ObjectViewInfo.class)) {
            // Last branch, ObjectViewInfo, tested 45th.
            return clazz.cast(com_garnetec_core_utilities_viewtracking_dto_ObjectViewInfoRealmProxy.copyOrUpdate(realm, (com_garnetec_core_utilities_viewtracking_dto_ObjectViewInfoRealmProxy.ObjectViewInfoColumnInfo) realm.getSchema().getColumnInfo(ObjectViewInfo.class), (ObjectViewInfo) obj, update, cache, flags));
        } else {
            // Since no checkClass runs at the start, any object whose derived class is not one of
            // the 45 arrives here. One example is a plain instance of an unlisted subclass of a
            // listed model.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a single object through its model's proxy, deriving the class from the object as
     * copyOrUpdate does. The cache maps model objects to long values and is passed straight to the
     * proxy. The collection overload below shares one such map across all its elements; callers of
     * this overload pass their own.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because object is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // First test of 45. A FileAttachment object goes to its proxy's insert, which receives the
        // same cache instance the caller passed, not a copy.
        if (clazz.equals(FileAttachment.class)) {
            com_garnetec_core_attachments_dto_FileAttachmentRealmProxy.insert(realm, (FileAttachment) object, cache);
        } else if (clazz.equals(ActorConfiguration.class)) {
            com_garnetec_core_configuration_dto_ActorConfigurationRealmProxy.insert(realm, (ActorConfiguration) object, cache);
        } else if (clazz.equals(AppConfiguration.class)) {
            com_garnetec_core_configuration_dto_AppConfigurationRealmProxy.insert(realm, (AppConfiguration) object, cache);
        } else if (clazz.equals(DataSettings.class)) {
            com_garnetec_core_configuration_dto_DataSettingsRealmProxy.insert(realm, (DataSettings) object, cache);
        } else if (clazz.equals(Installation.class)) {
            com_garnetec_core_configuration_dto_InstallationRealmProxy.insert(realm, (Installation) object, cache);
        } else if (clazz.equals(Language.class)) {
            com_garnetec_core_configuration_dto_LanguageRealmProxy.insert(realm, (Language) object, cache);
        } else if (clazz.equals(LocalizationString.class)) {
            com_garnetec_core_configuration_dto_LocalizationStringRealmProxy.insert(realm, (LocalizationString) object, cache);
        } else if (clazz.equals(ServiceParams.class)) {
            com_garnetec_core_configuration_dto_ServiceParamsRealmProxy.insert(realm, (ServiceParams) object, cache);
        } else if (clazz.equals(AgendaItem.class)) {
            com_garnetec_core_dal_dto_AgendaItemRealmProxy.insert(realm, (AgendaItem) object, cache);
        } else if (clazz.equals(AreaCatalogItem.class)) {
            com_garnetec_core_dal_dto_AreaCatalogItemRealmProxy.insert(realm, (AreaCatalogItem) object, cache);
        } else if (clazz.equals(BaseItem.class)) {
            com_garnetec_core_dal_dto_BaseItemRealmProxy.insert(realm, (BaseItem) object, cache);
        } else if (clazz.equals(EventCatalogItem.class)) {
            com_garnetec_core_dal_dto_EventCatalogItemRealmProxy.insert(realm, (EventCatalogItem) object, cache);
        } else if (clazz.equals(FavoriteItem.class)) {
            com_garnetec_core_dal_dto_FavoriteItemRealmProxy.insert(realm, (FavoriteItem) object, cache);
        } else if (clazz.equals(GembaFeedPostItem.class)) {
            com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxy.insert(realm, (GembaFeedPostItem) object, cache);
        } else if (clazz.equals(GeneralCatalogItem.class)) {
            com_garnetec_core_dal_dto_GeneralCatalogItemRealmProxy.insert(realm, (GeneralCatalogItem) object, cache);
        } else if (clazz.equals(HtmlPageItem.class)) {
            com_garnetec_core_dal_dto_HtmlPageItemRealmProxy.insert(realm, (HtmlPageItem) object, cache);
        } else if (clazz.equals(Item.class)) {
            // Exact match on Item.class, tested 17th; an Item instance reaches only the Item
            // proxy's insert.
            com_garnetec_core_dal_dto_ItemRealmProxy.insert(realm, (Item) object, cache);
        } else if (clazz.equals(LastMessageItem.class)) {
            com_garnetec_core_dal_dto_LastMessageItemRealmProxy.insert(realm, (LastMessageItem) object, cache);
        } else if (clazz.equals(MessageItem.class)) {
            com_garnetec_core_dal_dto_MessageItemRealmProxy.insert(realm, (MessageItem) object, cache);
        } else if (clazz.equals(MessengerRoomItem.class)) {
            com_garnetec_core_dal_dto_MessengerRoomItemRealmProxy.insert(realm, (MessengerRoomItem) object, cache);
        } else if (clazz.equals(NewsBannerItem.class)) {
            com_garnetec_core_dal_dto_NewsBannerItemRealmProxy.insert(realm, (NewsBannerItem) object, cache);
        } else if (clazz.equals(NewsCatalogItem.class)) {
            com_garnetec_core_dal_dto_NewsCatalogItemRealmProxy.insert(realm, (NewsCatalogItem) object, cache);
        } else if (clazz.equals(NotificationItem.class)) {
            com_garnetec_core_dal_dto_NotificationItemRealmProxy.insert(realm, (NotificationItem) object, cache);
        } else if (clazz.equals(OnboardingBlockItem.class)) {
            com_garnetec_core_dal_dto_OnboardingBlockItemRealmProxy.insert(realm, (OnboardingBlockItem) object, cache);
        } else if (clazz.equals(OnboardingPlanItem.class)) {
            com_garnetec_core_dal_dto_OnboardingPlanItemRealmProxy.insert(realm, (OnboardingPlanItem) object, cache);
        } else if (clazz.equals(OnboardingTaskItem.class)) {
            com_garnetec_core_dal_dto_OnboardingTaskItemRealmProxy.insert(realm, (OnboardingTaskItem) object, cache);
        } else if (clazz.equals(OnboardingUpdateCacheInfo.class)) {
            com_garnetec_core_dal_dto_OnboardingUpdateCacheInfoRealmProxy.insert(realm, (OnboardingUpdateCacheInfo) object, cache);
        } else if (clazz.equals(OnDemandInfo.class)) {
            com_garnetec_core_dal_dto_OnDemandInfoRealmProxy.insert(realm, (OnDemandInfo) object, cache);
        } else if (clazz.equals(OnDemandItemInfo.class)) {
            com_garnetec_core_dal_dto_OnDemandItemInfoRealmProxy.insert(realm, (OnDemandItemInfo) object, cache);
        } else if (clazz.equals(PhotoCatalogItem.class)) {
            com_garnetec_core_dal_dto_PhotoCatalogItemRealmProxy.insert(realm, (PhotoCatalogItem) object, cache);
        } else if (clazz.equals(RemovingFromBaseItem.class)) {
            com_garnetec_core_dal_dto_RemovingFromBaseItemRealmProxy.insert(realm, (RemovingFromBaseItem) object, cache);
        } else if (clazz.equals(SelectedTagsInfo.class)) {
            com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy.insert(realm, (SelectedTagsInfo) object, cache);
        } else if (clazz.equals(SocialFeedPostItem.class)) {
            com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxy.insert(realm, (SocialFeedPostItem) object, cache);
        } else if (clazz.equals(TagItem.class)) {
            // TagItem, tested 34th. A managed TagItem proxy and a plain TagItem both arrive here
            // because of the superclass step above.
            com_garnetec_core_dal_dto_TagItemRealmProxy.insert(realm, (TagItem) object, cache);
        } else if (clazz.equals(UserActivityItem.class)) {
            com_garnetec_core_dal_dto_UserActivityItemRealmProxy.insert(realm, (UserActivityItem) object, cache);
        } else if (clazz.equals(UserProfileItem.class)) {
            com_garnetec_core_dal_dto_UserProfileItemRealmProxy.insert(realm, (UserProfileItem) object, cache);
        } else if (clazz.equals(VideoCatalogItem.class)) {
            com_garnetec_core_dal_dto_VideoCatalogItemRealmProxy.insert(realm, (VideoCatalogItem) object, cache);
        } else if (clazz.equals(WebviewBasicAuthentication.class)) {
            com_garnetec_core_dal_dto_WebviewBasicAuthenticationRealmProxy.insert(realm, (WebviewBasicAuthentication) object, cache);
        } else if (clazz.equals(EventMemberships.class)) {
            com_garnetec_core_eventmemberships_dto_EventMembershipsRealmProxy.insert(realm, (EventMemberships) object, cache);
        } else if (clazz.equals(ParticipantsCacheInfo.class)) {
            com_garnetec_core_eventmemberships_dto_ParticipantsCacheInfoRealmProxy.insert(realm, (ParticipantsCacheInfo) object, cache);
        } else if (clazz.equals(UserEventsCacheInfo.class)) {
            com_garnetec_core_eventmemberships_dto_UserEventsCacheInfoRealmProxy.insert(realm, (UserEventsCacheInfo) object, cache);
        } else if (clazz.equals(AnalyticsEvent.class)) {
            com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy.insert(realm, (AnalyticsEvent) object, cache);
        } else if (clazz.equals(CommentCountInfo.class)) {
            com_garnetec_core_utilities_comments_dto_CommentCountInfoRealmProxy.insert(realm, (CommentCountInfo) object, cache);
        } else if (clazz.equals(ObjectViewEvent.class)) {
            com_garnetec_core_utilities_viewtracking_dto_ObjectViewEventRealmProxy.insert(realm, (ObjectViewEvent) object, cache);
        } else if (clazz.equals(ObjectViewInfo.class)) {
            // ObjectViewInfo, the 45th and last test.
            com_garnetec_core_utilities_viewtracking_dto_ObjectViewInfoRealmProxy.insert(realm, (ObjectViewInfo) object, cache);
        } else {
            // An object of a class outside the 45 ends here, and no proxy has been called for it
            // before the throw.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection using the first element's type for every element. The first
     * element goes through its proxy's single-object insert; the rest go, through the same
     * iterator, to that proxy's iterator overload. One cache map serves both calls, so anything
     * the first insert put in it is visible while the rest are inserted. The collection is
     * therefore expected to hold objects of one model type.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // A single iterator serves both phases. After the first element is taken, the iterator is
        // handed on positioned at the second element, so this method passes no element twice.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // Declared outside the if only to hold the first element; it stays null for an empty
        // collection and is not used in that case.
        RealmModel object = null;
        // Sized from objects.size() up front. A collection of 100 elements gives an initial
        // capacity of 100, which java.util.HashMap rounds to 128 slots with a resize threshold of
        // 96. This method itself writes nothing to the map; only the proxies it calls receive it.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips everything: no class is derived, no proxy is called and no
        // exception is thrown, even for an unknown type.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because object is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // Routing for the first element. With three TagItem objects A, B and C, A is tested
            // against positions 1 to 34 and sent to the TagItem proxy's single insert with the
            // shared cache; the iterator still holds B and C.
            if (clazz.equals(FileAttachment.class)) {
                com_garnetec_core_attachments_dto_FileAttachmentRealmProxy.insert(realm, (FileAttachment) object, cache);
            } else if (clazz.equals(ActorConfiguration.class)) {
                com_garnetec_core_configuration_dto_ActorConfigurationRealmProxy.insert(realm, (ActorConfiguration) object, cache);
            } else if (clazz.equals(AppConfiguration.class)) {
                com_garnetec_core_configuration_dto_AppConfigurationRealmProxy.insert(realm, (AppConfiguration) object, cache);
            } else if (clazz.equals(DataSettings.class)) {
                com_garnetec_core_configuration_dto_DataSettingsRealmProxy.insert(realm, (DataSettings) object, cache);
            } else if (clazz.equals(Installation.class)) {
                com_garnetec_core_configuration_dto_InstallationRealmProxy.insert(realm, (Installation) object, cache);
            } else if (clazz.equals(Language.class)) {
                com_garnetec_core_configuration_dto_LanguageRealmProxy.insert(realm, (Language) object, cache);
            } else if (clazz.equals(LocalizationString.class)) {
                com_garnetec_core_configuration_dto_LocalizationStringRealmProxy.insert(realm, (LocalizationString) object, cache);
            } else if (clazz.equals(ServiceParams.class)) {
                com_garnetec_core_configuration_dto_ServiceParamsRealmProxy.insert(realm, (ServiceParams) object, cache);
            } else if (clazz.equals(AgendaItem.class)) {
                com_garnetec_core_dal_dto_AgendaItemRealmProxy.insert(realm, (AgendaItem) object, cache);
            } else if (clazz.equals(AreaCatalogItem.class)) {
                com_garnetec_core_dal_dto_AreaCatalogItemRealmProxy.insert(realm, (AreaCatalogItem) object, cache);
            } else if (clazz.equals(BaseItem.class)) {
                com_garnetec_core_dal_dto_BaseItemRealmProxy.insert(realm, (BaseItem) object, cache);
            } else if (clazz.equals(EventCatalogItem.class)) {
                com_garnetec_core_dal_dto_EventCatalogItemRealmProxy.insert(realm, (EventCatalogItem) object, cache);
            } else if (clazz.equals(FavoriteItem.class)) {
                com_garnetec_core_dal_dto_FavoriteItemRealmProxy.insert(realm, (FavoriteItem) object, cache);
            } else if (clazz.equals(GembaFeedPostItem.class)) {
                com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxy.insert(realm, (GembaFeedPostItem) object, cache);
            } else if (clazz.equals(GeneralCatalogItem.class)) {
                com_garnetec_core_dal_dto_GeneralCatalogItemRealmProxy.insert(realm, (GeneralCatalogItem) object, cache);
            } else if (clazz.equals(HtmlPageItem.class)) {
                com_garnetec_core_dal_dto_HtmlPageItemRealmProxy.insert(realm, (HtmlPageItem) object, cache);
            } else if (clazz.equals(Item.class)) {
                com_garnetec_core_dal_dto_ItemRealmProxy.insert(realm, (Item) object, cache);
            } else if (clazz.equals(LastMessageItem.class)) {
                com_garnetec_core_dal_dto_LastMessageItemRealmProxy.insert(realm, (LastMessageItem) object, cache);
            } else if (clazz.equals(MessageItem.class)) {
                com_garnetec_core_dal_dto_MessageItemRealmProxy.insert(realm, (MessageItem) object, cache);
            } else if (clazz.equals(MessengerRoomItem.class)) {
                com_garnetec_core_dal_dto_MessengerRoomItemRealmProxy.insert(realm, (MessengerRoomItem) object, cache);
            } else if (clazz.equals(NewsBannerItem.class)) {
                com_garnetec_core_dal_dto_NewsBannerItemRealmProxy.insert(realm, (NewsBannerItem) object, cache);
            } else if (clazz.equals(NewsCatalogItem.class)) {
                com_garnetec_core_dal_dto_NewsCatalogItemRealmProxy.insert(realm, (NewsCatalogItem) object, cache);
            } else if (clazz.equals(NotificationItem.class)) {
                com_garnetec_core_dal_dto_NotificationItemRealmProxy.insert(realm, (NotificationItem) object, cache);
            } else if (clazz.equals(OnboardingBlockItem.class)) {
                com_garnetec_core_dal_dto_OnboardingBlockItemRealmProxy.insert(realm, (OnboardingBlockItem) object, cache);
            } else if (clazz.equals(OnboardingPlanItem.class)) {
                com_garnetec_core_dal_dto_OnboardingPlanItemRealmProxy.insert(realm, (OnboardingPlanItem) object, cache);
            } else if (clazz.equals(OnboardingTaskItem.class)) {
                com_garnetec_core_dal_dto_OnboardingTaskItemRealmProxy.insert(realm, (OnboardingTaskItem) object, cache);
            } else if (clazz.equals(OnboardingUpdateCacheInfo.class)) {
                com_garnetec_core_dal_dto_OnboardingUpdateCacheInfoRealmProxy.insert(realm, (OnboardingUpdateCacheInfo) object, cache);
            } else if (clazz.equals(OnDemandInfo.class)) {
                com_garnetec_core_dal_dto_OnDemandInfoRealmProxy.insert(realm, (OnDemandInfo) object, cache);
            } else if (clazz.equals(OnDemandItemInfo.class)) {
                com_garnetec_core_dal_dto_OnDemandItemInfoRealmProxy.insert(realm, (OnDemandItemInfo) object, cache);
            } else if (clazz.equals(PhotoCatalogItem.class)) {
                com_garnetec_core_dal_dto_PhotoCatalogItemRealmProxy.insert(realm, (PhotoCatalogItem) object, cache);
            } else if (clazz.equals(RemovingFromBaseItem.class)) {
                com_garnetec_core_dal_dto_RemovingFromBaseItemRealmProxy.insert(realm, (RemovingFromBaseItem) object, cache);
            } else if (clazz.equals(SelectedTagsInfo.class)) {
                com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy.insert(realm, (SelectedTagsInfo) object, cache);
            } else if (clazz.equals(SocialFeedPostItem.class)) {
                com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxy.insert(realm, (SocialFeedPostItem) object, cache);
            } else if (clazz.equals(TagItem.class)) {
                com_garnetec_core_dal_dto_TagItemRealmProxy.insert(realm, (TagItem) object, cache);
            } else if (clazz.equals(UserActivityItem.class)) {
                com_garnetec_core_dal_dto_UserActivityItemRealmProxy.insert(realm, (UserActivityItem) object, cache);
            } else if (clazz.equals(UserProfileItem.class)) {
                com_garnetec_core_dal_dto_UserProfileItemRealmProxy.insert(realm, (UserProfileItem) object, cache);
            } else if (clazz.equals(VideoCatalogItem.class)) {
                com_garnetec_core_dal_dto_VideoCatalogItemRealmProxy.insert(realm, (VideoCatalogItem) object, cache);
            } else if (clazz.equals(WebviewBasicAuthentication.class)) {
                com_garnetec_core_dal_dto_WebviewBasicAuthenticationRealmProxy.insert(realm, (WebviewBasicAuthentication) object, cache);
            } else if (clazz.equals(EventMemberships.class)) {
                com_garnetec_core_eventmemberships_dto_EventMembershipsRealmProxy.insert(realm, (EventMemberships) object, cache);
            } else if (clazz.equals(ParticipantsCacheInfo.class)) {
                com_garnetec_core_eventmemberships_dto_ParticipantsCacheInfoRealmProxy.insert(realm, (ParticipantsCacheInfo) object, cache);
            } else if (clazz.equals(UserEventsCacheInfo.class)) {
                com_garnetec_core_eventmemberships_dto_UserEventsCacheInfoRealmProxy.insert(realm, (UserEventsCacheInfo) object, cache);
            } else if (clazz.equals(AnalyticsEvent.class)) {
                com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy.insert(realm, (AnalyticsEvent) object, cache);
            } else if (clazz.equals(CommentCountInfo.class)) {
                com_garnetec_core_utilities_comments_dto_CommentCountInfoRealmProxy.insert(realm, (CommentCountInfo) object, cache);
            } else if (clazz.equals(ObjectViewEvent.class)) {
                com_garnetec_core_utilities_viewtracking_dto_ObjectViewEventRealmProxy.insert(realm, (ObjectViewEvent) object, cache);
            } else if (clazz.equals(ObjectViewInfo.class)) {
                com_garnetec_core_utilities_viewtracking_dto_ObjectViewInfoRealmProxy.insert(realm, (ObjectViewInfo) object, cache);
            } else {
                // Thrown for the first element's class before any element reaches a proxy. A
                // collection whose first element is of an unlisted type therefore has nothing
                // inserted by this method.
                throw getMissingProxyClassException(clazz);
            }
            // A one-element collection stops after the first insert; the iterator overload is
            // called only when more elements remain.
            if (iterator.hasNext()) {
                // The same clazz chooses the proxy for the remaining elements, and they are not
                // inspected here. In the example, the TagItem proxy's iterator insert receives the
                // iterator positioned at B, with the same cache A was inserted with.
                if (clazz.equals(FileAttachment.class)) {
                    com_garnetec_core_attachments_dto_FileAttachmentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ActorConfiguration.class)) {
                    com_garnetec_core_configuration_dto_ActorConfigurationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(AppConfiguration.class)) {
                    com_garnetec_core_configuration_dto_AppConfigurationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(DataSettings.class)) {
                    com_garnetec_core_configuration_dto_DataSettingsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Installation.class)) {
                    com_garnetec_core_configuration_dto_InstallationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Language.class)) {
                    com_garnetec_core_configuration_dto_LanguageRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(LocalizationString.class)) {
                    com_garnetec_core_configuration_dto_LocalizationStringRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ServiceParams.class)) {
                    com_garnetec_core_configuration_dto_ServiceParamsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(AgendaItem.class)) {
                    com_garnetec_core_dal_dto_AgendaItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(AreaCatalogItem.class)) {
                    com_garnetec_core_dal_dto_AreaCatalogItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(BaseItem.class)) {
                    com_garnetec_core_dal_dto_BaseItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(EventCatalogItem.class)) {
                    com_garnetec_core_dal_dto_EventCatalogItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(FavoriteItem.class)) {
                    com_garnetec_core_dal_dto_FavoriteItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GembaFeedPostItem.class)) {
                    com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GeneralCatalogItem.class)) {
                    com_garnetec_core_dal_dto_GeneralCatalogItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(HtmlPageItem.class)) {
                    com_garnetec_core_dal_dto_HtmlPageItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(Item.class)) {
                    // Item, at position 17, sends the rest of an Item collection to the Item
                    // proxy.
                    com_garnetec_core_dal_dto_ItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(LastMessageItem.class)) {
                    com_garnetec_core_dal_dto_LastMessageItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MessageItem.class)) {
                    com_garnetec_core_dal_dto_MessageItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MessengerRoomItem.class)) {
                    com_garnetec_core_dal_dto_MessengerRoomItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(NewsBannerItem.class)) {
                    com_garnetec_core_dal_dto_NewsBannerItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(NewsCatalogItem.class)) {
                    com_garnetec_core_dal_dto_NewsCatalogItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(NotificationItem.class)) {
                    com_garnetec_core_dal_dto_NotificationItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(OnboardingBlockItem.class)) {
                    com_garnetec_core_dal_dto_OnboardingBlockItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(OnboardingPlanItem.class)) {
                    com_garnetec_core_dal_dto_OnboardingPlanItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(OnboardingTaskItem.class)) {
                    com_garnetec_core_dal_dto_OnboardingTaskItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(OnboardingUpdateCacheInfo.class)) {
                    com_garnetec_core_dal_dto_OnboardingUpdateCacheInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(OnDemandInfo.class)) {
                    com_garnetec_core_dal_dto_OnDemandInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(OnDemandItemInfo.class)) {
                    com_garnetec_core_dal_dto_OnDemandItemInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PhotoCatalogItem.class)) {
                    com_garnetec_core_dal_dto_PhotoCatalogItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RemovingFromBaseItem.class)) {
                    com_garnetec_core_dal_dto_RemovingFromBaseItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SelectedTagsInfo.class)) {
                    com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(SocialFeedPostItem.class)) {
                    com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(TagItem.class)) {
                    // TagItem, at position 34; the three-element example ends in this branch.
                    com_garnetec_core_dal_dto_TagItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UserActivityItem.class)) {
                    com_garnetec_core_dal_dto_UserActivityItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UserProfileItem.class)) {
                    com_garnetec_core_dal_dto_UserProfileItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(VideoCatalogItem.class)) {
                    com_garnetec_core_dal_dto_VideoCatalogItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(WebviewBasicAuthentication.class)) {
                    com_garnetec_core_dal_dto_WebviewBasicAuthenticationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(EventMemberships.class)) {
                    com_garnetec_core_eventmemberships_dto_EventMembershipsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ParticipantsCacheInfo.class)) {
                    com_garnetec_core_eventmemberships_dto_ParticipantsCacheInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(UserEventsCacheInfo.class)) {
                    com_garnetec_core_eventmemberships_dto_UserEventsCacheInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(AnalyticsEvent.class)) {
                    com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(CommentCountInfo.class)) {
                    com_garnetec_core_utilities_comments_dto_CommentCountInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ObjectViewEvent.class)) {
                    com_garnetec_core_utilities_viewtracking_dto_ObjectViewEventRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(ObjectViewInfo.class)) {
                    // ObjectViewInfo, last of the 45 for the remaining elements.
                    com_garnetec_core_utilities_viewtracking_dto_ObjectViewInfoRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same routing as the single-object insert, but calls each proxy's insertOrUpdate, leaving the
     * choice between adding and updating to that proxy. The class again comes from the object, and
     * no checkClass is called.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // First of 45 tests; the cache reference is forwarded as given, exactly as in insert.
        if (clazz.equals(FileAttachment.class)) {
            com_garnetec_core_attachments_dto_FileAttachmentRealmProxy.insertOrUpdate(realm, (FileAttachment) obj, cache);
        } else if (clazz.equals(ActorConfiguration.class)) {
            com_garnetec_core_configuration_dto_ActorConfigurationRealmProxy.insertOrUpdate(realm, (ActorConfiguration) obj, cache);
        } else if (clazz.equals(AppConfiguration.class)) {
            com_garnetec_core_configuration_dto_AppConfigurationRealmProxy.insertOrUpdate(realm, (AppConfiguration) obj, cache);
        } else if (clazz.equals(DataSettings.class)) {
            com_garnetec_core_configuration_dto_DataSettingsRealmProxy.insertOrUpdate(realm, (DataSettings) obj, cache);
        } else if (clazz.equals(Installation.class)) {
            com_garnetec_core_configuration_dto_InstallationRealmProxy.insertOrUpdate(realm, (Installation) obj, cache);
        } else if (clazz.equals(Language.class)) {
            com_garnetec_core_configuration_dto_LanguageRealmProxy.insertOrUpdate(realm, (Language) obj, cache);
        } else if (clazz.equals(LocalizationString.class)) {
            com_garnetec_core_configuration_dto_LocalizationStringRealmProxy.insertOrUpdate(realm, (LocalizationString) obj, cache);
        } else if (clazz.equals(ServiceParams.class)) {
            com_garnetec_core_configuration_dto_ServiceParamsRealmProxy.insertOrUpdate(realm, (ServiceParams) obj, cache);
        } else if (clazz.equals(AgendaItem.class)) {
            com_garnetec_core_dal_dto_AgendaItemRealmProxy.insertOrUpdate(realm, (AgendaItem) obj, cache);
        } else if (clazz.equals(AreaCatalogItem.class)) {
            com_garnetec_core_dal_dto_AreaCatalogItemRealmProxy.insertOrUpdate(realm, (AreaCatalogItem) obj, cache);
        } else if (clazz.equals(BaseItem.class)) {
            com_garnetec_core_dal_dto_BaseItemRealmProxy.insertOrUpdate(realm, (BaseItem) obj, cache);
        } else if (clazz.equals(EventCatalogItem.class)) {
            com_garnetec_core_dal_dto_EventCatalogItemRealmProxy.insertOrUpdate(realm, (EventCatalogItem) obj, cache);
        } else if (clazz.equals(FavoriteItem.class)) {
            com_garnetec_core_dal_dto_FavoriteItemRealmProxy.insertOrUpdate(realm, (FavoriteItem) obj, cache);
        } else if (clazz.equals(GembaFeedPostItem.class)) {
            com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxy.insertOrUpdate(realm, (GembaFeedPostItem) obj, cache);
        } else if (clazz.equals(GeneralCatalogItem.class)) {
            com_garnetec_core_dal_dto_GeneralCatalogItemRealmProxy.insertOrUpdate(realm, (GeneralCatalogItem) obj, cache);
        } else if (clazz.equals(HtmlPageItem.class)) {
            com_garnetec_core_dal_dto_HtmlPageItemRealmProxy.insertOrUpdate(realm, (HtmlPageItem) obj, cache);
        } else if (clazz.equals(Item.class)) {
            // Item, at position 17, uses its own proxy's insertOrUpdate, separate from BaseItem's.
            com_garnetec_core_dal_dto_ItemRealmProxy.insertOrUpdate(realm, (Item) obj, cache);
        } else if (clazz.equals(LastMessageItem.class)) {
            com_garnetec_core_dal_dto_LastMessageItemRealmProxy.insertOrUpdate(realm, (LastMessageItem) obj, cache);
        } else if (clazz.equals(MessageItem.class)) {
            com_garnetec_core_dal_dto_MessageItemRealmProxy.insertOrUpdate(realm, (MessageItem) obj, cache);
        } else if (clazz.equals(MessengerRoomItem.class)) {
            com_garnetec_core_dal_dto_MessengerRoomItemRealmProxy.insertOrUpdate(realm, (MessengerRoomItem) obj, cache);
        } else if (clazz.equals(NewsBannerItem.class)) {
            com_garnetec_core_dal_dto_NewsBannerItemRealmProxy.insertOrUpdate(realm, (NewsBannerItem) obj, cache);
        } else if (clazz.equals(NewsCatalogItem.class)) {
            com_garnetec_core_dal_dto_NewsCatalogItemRealmProxy.insertOrUpdate(realm, (NewsCatalogItem) obj, cache);
        } else if (clazz.equals(NotificationItem.class)) {
            com_garnetec_core_dal_dto_NotificationItemRealmProxy.insertOrUpdate(realm, (NotificationItem) obj, cache);
        } else if (clazz.equals(OnboardingBlockItem.class)) {
            com_garnetec_core_dal_dto_OnboardingBlockItemRealmProxy.insertOrUpdate(realm, (OnboardingBlockItem) obj, cache);
        } else if (clazz.equals(OnboardingPlanItem.class)) {
            com_garnetec_core_dal_dto_OnboardingPlanItemRealmProxy.insertOrUpdate(realm, (OnboardingPlanItem) obj, cache);
        } else if (clazz.equals(OnboardingTaskItem.class)) {
            com_garnetec_core_dal_dto_OnboardingTaskItemRealmProxy.insertOrUpdate(realm, (OnboardingTaskItem) obj, cache);
        } else if (clazz.equals(OnboardingUpdateCacheInfo.class)) {
            com_garnetec_core_dal_dto_OnboardingUpdateCacheInfoRealmProxy.insertOrUpdate(realm, (OnboardingUpdateCacheInfo) obj, cache);
        } else if (clazz.equals(OnDemandInfo.class)) {
            com_garnetec_core_dal_dto_OnDemandInfoRealmProxy.insertOrUpdate(realm, (OnDemandInfo) obj, cache);
        } else if (clazz.equals(OnDemandItemInfo.class)) {
            com_garnetec_core_dal_dto_OnDemandItemInfoRealmProxy.insertOrUpdate(realm, (OnDemandItemInfo) obj, cache);
        } else if (clazz.equals(PhotoCatalogItem.class)) {
            com_garnetec_core_dal_dto_PhotoCatalogItemRealmProxy.insertOrUpdate(realm, (PhotoCatalogItem) obj, cache);
        } else if (clazz.equals(RemovingFromBaseItem.class)) {
            com_garnetec_core_dal_dto_RemovingFromBaseItemRealmProxy.insertOrUpdate(realm, (RemovingFromBaseItem) obj, cache);
        } else if (clazz.equals(SelectedTagsInfo.class)) {
            com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy.insertOrUpdate(realm, (SelectedTagsInfo) obj, cache);
        } else if (clazz.equals(SocialFeedPostItem.class)) {
            com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxy.insertOrUpdate(realm, (SocialFeedPostItem) obj, cache);
        } else if (clazz.equals(TagItem.class)) {
            com_garnetec_core_dal_dto_TagItemRealmProxy.insertOrUpdate(realm, (TagItem) obj, cache);
        } else if (clazz.equals(UserActivityItem.class)) {
            com_garnetec_core_dal_dto_UserActivityItemRealmProxy.insertOrUpdate(realm, (UserActivityItem) obj, cache);
        } else if (clazz.equals(UserProfileItem.class)) {
            com_garnetec_core_dal_dto_UserProfileItemRealmProxy.insertOrUpdate(realm, (UserProfileItem) obj, cache);
        } else if (clazz.equals(VideoCatalogItem.class)) {
            com_garnetec_core_dal_dto_VideoCatalogItemRealmProxy.insertOrUpdate(realm, (VideoCatalogItem) obj, cache);
        } else if (clazz.equals(WebviewBasicAuthentication.class)) {
            com_garnetec_core_dal_dto_WebviewBasicAuthenticationRealmProxy.insertOrUpdate(realm, (WebviewBasicAuthentication) obj, cache);
        } else if (clazz.equals(EventMemberships.class)) {
            com_garnetec_core_eventmemberships_dto_EventMembershipsRealmProxy.insertOrUpdate(realm, (EventMemberships) obj, cache);
        } else if (clazz.equals(ParticipantsCacheInfo.class)) {
            com_garnetec_core_eventmemberships_dto_ParticipantsCacheInfoRealmProxy.insertOrUpdate(realm, (ParticipantsCacheInfo) obj, cache);
        } else if (clazz.equals(UserEventsCacheInfo.class)) {
            com_garnetec_core_eventmemberships_dto_UserEventsCacheInfoRealmProxy.insertOrUpdate(realm, (UserEventsCacheInfo) obj, cache);
        } else if (clazz.equals(AnalyticsEvent.class)) {
            com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy.insertOrUpdate(realm, (AnalyticsEvent) obj, cache);
        } else if (clazz.equals(CommentCountInfo.class)) {
            com_garnetec_core_utilities_comments_dto_CommentCountInfoRealmProxy.insertOrUpdate(realm, (CommentCountInfo) obj, cache);
        } else if (clazz.equals(ObjectViewEvent.class)) {
            com_garnetec_core_utilities_viewtracking_dto_ObjectViewEventRealmProxy.insertOrUpdate(realm, (ObjectViewEvent) obj, cache);
        } else if (clazz.equals(ObjectViewInfo.class)) {
            // ObjectViewInfo, the last test.
            com_garnetec_core_utilities_viewtracking_dto_ObjectViewInfoRealmProxy.insertOrUpdate(realm, (ObjectViewInfo) obj, cache);
        } else {
            // Objects of an unlisted class reach this throw without any proxy call.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Collection form of insertOrUpdate, with the same two-phase shape as the collection insert
     * above. The first element picks the proxy and is written on its own. The rest follow through
     * the same proxy's iterator overload, and both phases share one cache.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        // A single iterator is shared by both phases, so this method hands each element to a proxy
        // only once.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // Holds the first element; it is unused when the collection is empty.
        RealmModel object = null;
        // The map is sized from the element count and created before the emptiness check, so an
        // empty collection still allocates it; it is dropped when the method returns.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // With no elements, the method returns without deriving a class or throwing.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because object is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            // Routing for the first element. In a collection of two UserProfileItem objects, the
            // first is tested against positions 1 to 36 and written by the UserProfileItem proxy's
            // insertOrUpdate; the second stays on the iterator.
            if (clazz.equals(FileAttachment.class)) {
                com_garnetec_core_attachments_dto_FileAttachmentRealmProxy.insertOrUpdate(realm, (FileAttachment) object, cache);
            } else if (clazz.equals(ActorConfiguration.class)) {
                com_garnetec_core_configuration_dto_ActorConfigurationRealmProxy.insertOrUpdate(realm, (ActorConfiguration) object, cache);
            } else if (clazz.equals(AppConfiguration.class)) {
                com_garnetec_core_configuration_dto_AppConfigurationRealmProxy.insertOrUpdate(realm, (AppConfiguration) object, cache);
            } else if (clazz.equals(DataSettings.class)) {
                com_garnetec_core_configuration_dto_DataSettingsRealmProxy.insertOrUpdate(realm, (DataSettings) object, cache);
            } else if (clazz.equals(Installation.class)) {
                com_garnetec_core_configuration_dto_InstallationRealmProxy.insertOrUpdate(realm, (Installation) object, cache);
            } else if (clazz.equals(Language.class)) {
                com_garnetec_core_configuration_dto_LanguageRealmProxy.insertOrUpdate(realm, (Language) object, cache);
            } else if (clazz.equals(LocalizationString.class)) {
                com_garnetec_core_configuration_dto_LocalizationStringRealmProxy.insertOrUpdate(realm, (LocalizationString) object, cache);
            } else if (clazz.equals(ServiceParams.class)) {
                com_garnetec_core_configuration_dto_ServiceParamsRealmProxy.insertOrUpdate(realm, (ServiceParams) object, cache);
            } else if (clazz.equals(AgendaItem.class)) {
                com_garnetec_core_dal_dto_AgendaItemRealmProxy.insertOrUpdate(realm, (AgendaItem) object, cache);
            } else if (clazz.equals(AreaCatalogItem.class)) {
                com_garnetec_core_dal_dto_AreaCatalogItemRealmProxy.insertOrUpdate(realm, (AreaCatalogItem) object, cache);
            } else if (clazz.equals(BaseItem.class)) {
                com_garnetec_core_dal_dto_BaseItemRealmProxy.insertOrUpdate(realm, (BaseItem) object, cache);
            } else if (clazz.equals(EventCatalogItem.class)) {
                com_garnetec_core_dal_dto_EventCatalogItemRealmProxy.insertOrUpdate(realm, (EventCatalogItem) object, cache);
            } else if (clazz.equals(FavoriteItem.class)) {
                com_garnetec_core_dal_dto_FavoriteItemRealmProxy.insertOrUpdate(realm, (FavoriteItem) object, cache);
            } else if (clazz.equals(GembaFeedPostItem.class)) {
                com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxy.insertOrUpdate(realm, (GembaFeedPostItem) object, cache);
            } else if (clazz.equals(GeneralCatalogItem.class)) {
                com_garnetec_core_dal_dto_GeneralCatalogItemRealmProxy.insertOrUpdate(realm, (GeneralCatalogItem) object, cache);
            } else if (clazz.equals(HtmlPageItem.class)) {
                com_garnetec_core_dal_dto_HtmlPageItemRealmProxy.insertOrUpdate(realm, (HtmlPageItem) object, cache);
            } else if (clazz.equals(Item.class)) {
                com_garnetec_core_dal_dto_ItemRealmProxy.insertOrUpdate(realm, (Item) object, cache);
            } else if (clazz.equals(LastMessageItem.class)) {
                com_garnetec_core_dal_dto_LastMessageItemRealmProxy.insertOrUpdate(realm, (LastMessageItem) object, cache);
            } else if (clazz.equals(MessageItem.class)) {
                com_garnetec_core_dal_dto_MessageItemRealmProxy.insertOrUpdate(realm, (MessageItem) object, cache);
            } else if (clazz.equals(MessengerRoomItem.class)) {
                com_garnetec_core_dal_dto_MessengerRoomItemRealmProxy.insertOrUpdate(realm, (MessengerRoomItem) object, cache);
            } else if (clazz.equals(NewsBannerItem.class)) {
                com_garnetec_core_dal_dto_NewsBannerItemRealmProxy.insertOrUpdate(realm, (NewsBannerItem) object, cache);
            } else if (clazz.equals(NewsCatalogItem.class)) {
                com_garnetec_core_dal_dto_NewsCatalogItemRealmProxy.insertOrUpdate(realm, (NewsCatalogItem) object, cache);
            } else if (clazz.equals(NotificationItem.class)) {
                com_garnetec_core_dal_dto_NotificationItemRealmProxy.insertOrUpdate(realm, (NotificationItem) object, cache);
            } else if (clazz.equals(OnboardingBlockItem.class)) {
                com_garnetec_core_dal_dto_OnboardingBlockItemRealmProxy.insertOrUpdate(realm, (OnboardingBlockItem) object, cache);
            } else if (clazz.equals(OnboardingPlanItem.class)) {
                com_garnetec_core_dal_dto_OnboardingPlanItemRealmProxy.insertOrUpdate(realm, (OnboardingPlanItem) object, cache);
            } else if (clazz.equals(OnboardingTaskItem.class)) {
                com_garnetec_core_dal_dto_OnboardingTaskItemRealmProxy.insertOrUpdate(realm, (OnboardingTaskItem) object, cache);
            } else if (clazz.equals(OnboardingUpdateCacheInfo.class)) {
                com_garnetec_core_dal_dto_OnboardingUpdateCacheInfoRealmProxy.insertOrUpdate(realm, (OnboardingUpdateCacheInfo) object, cache);
            } else if (clazz.equals(OnDemandInfo.class)) {
                com_garnetec_core_dal_dto_OnDemandInfoRealmProxy.insertOrUpdate(realm, (OnDemandInfo) object, cache);
            } else if (clazz.equals(OnDemandItemInfo.class)) {
                com_garnetec_core_dal_dto_OnDemandItemInfoRealmProxy.insertOrUpdate(realm, (OnDemandItemInfo) object, cache);
            } else if (clazz.equals(PhotoCatalogItem.class)) {
                com_garnetec_core_dal_dto_PhotoCatalogItemRealmProxy.insertOrUpdate(realm, (PhotoCatalogItem) object, cache);
            } else if (clazz.equals(RemovingFromBaseItem.class)) {
                com_garnetec_core_dal_dto_RemovingFromBaseItemRealmProxy.insertOrUpdate(realm, (RemovingFromBaseItem) object, cache);
            } else if (clazz.equals(SelectedTagsInfo.class)) {
                com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy.insertOrUpdate(realm, (SelectedTagsInfo) object, cache);
            } else if (clazz.equals(SocialFeedPostItem.class)) {
                com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxy.insertOrUpdate(realm, (SocialFeedPostItem) object, cache);
            } else if (clazz.equals(TagItem.class)) {
                com_garnetec_core_dal_dto_TagItemRealmProxy.insertOrUpdate(realm, (TagItem) object, cache);
            } else if (clazz.equals(UserActivityItem.class)) {
                com_garnetec_core_dal_dto_UserActivityItemRealmProxy.insertOrUpdate(realm, (UserActivityItem) object, cache);
            } else if (clazz.equals(UserProfileItem.class)) {
                com_garnetec_core_dal_dto_UserProfileItemRealmProxy.insertOrUpdate(realm, (UserProfileItem) object, cache);
            } else if (clazz.equals(VideoCatalogItem.class)) {
                com_garnetec_core_dal_dto_VideoCatalogItemRealmProxy.insertOrUpdate(realm, (VideoCatalogItem) object, cache);
            } else if (clazz.equals(WebviewBasicAuthentication.class)) {
                com_garnetec_core_dal_dto_WebviewBasicAuthenticationRealmProxy.insertOrUpdate(realm, (WebviewBasicAuthentication) object, cache);
            } else if (clazz.equals(EventMemberships.class)) {
                com_garnetec_core_eventmemberships_dto_EventMembershipsRealmProxy.insertOrUpdate(realm, (EventMemberships) object, cache);
            } else if (clazz.equals(ParticipantsCacheInfo.class)) {
                com_garnetec_core_eventmemberships_dto_ParticipantsCacheInfoRealmProxy.insertOrUpdate(realm, (ParticipantsCacheInfo) object, cache);
            } else if (clazz.equals(UserEventsCacheInfo.class)) {
                com_garnetec_core_eventmemberships_dto_UserEventsCacheInfoRealmProxy.insertOrUpdate(realm, (UserEventsCacheInfo) object, cache);
            } else if (clazz.equals(AnalyticsEvent.class)) {
                com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy.insertOrUpdate(realm, (AnalyticsEvent) object, cache);
            } else if (clazz.equals(CommentCountInfo.class)) {
                com_garnetec_core_utilities_comments_dto_CommentCountInfoRealmProxy.insertOrUpdate(realm, (CommentCountInfo) object, cache);
            } else if (clazz.equals(ObjectViewEvent.class)) {
                com_garnetec_core_utilities_viewtracking_dto_ObjectViewEventRealmProxy.insertOrUpdate(realm, (ObjectViewEvent) object, cache);
            } else if (clazz.equals(ObjectViewInfo.class)) {
                com_garnetec_core_utilities_viewtracking_dto_ObjectViewInfoRealmProxy.insertOrUpdate(realm, (ObjectViewInfo) object, cache);
            } else {
                // A first element of an unlisted class aborts the whole call before any element is
                // written.
                throw getMissingProxyClassException(clazz);
            }
            // With exactly one element, the iterator is exhausted here and the method ends.
            if (iterator.hasNext()) {
                // The remaining elements are routed by the first element's class, without
                // per-element checks. In the UserProfileItem example, the iterator, now at the
                // second object, goes to the UserProfileItem proxy with the shared cache.
                if (clazz.equals(FileAttachment.class)) {
                    com_garnetec_core_attachments_dto_FileAttachmentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ActorConfiguration.class)) {
                    com_garnetec_core_configuration_dto_ActorConfigurationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(AppConfiguration.class)) {
                    com_garnetec_core_configuration_dto_AppConfigurationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(DataSettings.class)) {
                    com_garnetec_core_configuration_dto_DataSettingsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Installation.class)) {
                    com_garnetec_core_configuration_dto_InstallationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Language.class)) {
                    com_garnetec_core_configuration_dto_LanguageRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(LocalizationString.class)) {
                    com_garnetec_core_configuration_dto_LocalizationStringRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ServiceParams.class)) {
                    com_garnetec_core_configuration_dto_ServiceParamsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(AgendaItem.class)) {
                    com_garnetec_core_dal_dto_AgendaItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(AreaCatalogItem.class)) {
                    com_garnetec_core_dal_dto_AreaCatalogItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(BaseItem.class)) {
                    com_garnetec_core_dal_dto_BaseItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(EventCatalogItem.class)) {
                    com_garnetec_core_dal_dto_EventCatalogItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(FavoriteItem.class)) {
                    com_garnetec_core_dal_dto_FavoriteItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GembaFeedPostItem.class)) {
                    com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GeneralCatalogItem.class)) {
                    com_garnetec_core_dal_dto_GeneralCatalogItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(HtmlPageItem.class)) {
                    com_garnetec_core_dal_dto_HtmlPageItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(Item.class)) {
                    com_garnetec_core_dal_dto_ItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(LastMessageItem.class)) {
                    com_garnetec_core_dal_dto_LastMessageItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MessageItem.class)) {
                    com_garnetec_core_dal_dto_MessageItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MessengerRoomItem.class)) {
                    com_garnetec_core_dal_dto_MessengerRoomItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(NewsBannerItem.class)) {
                    com_garnetec_core_dal_dto_NewsBannerItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(NewsCatalogItem.class)) {
                    com_garnetec_core_dal_dto_NewsCatalogItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(NotificationItem.class)) {
                    com_garnetec_core_dal_dto_NotificationItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(OnboardingBlockItem.class)) {
                    com_garnetec_core_dal_dto_OnboardingBlockItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(OnboardingPlanItem.class)) {
                    com_garnetec_core_dal_dto_OnboardingPlanItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(OnboardingTaskItem.class)) {
                    com_garnetec_core_dal_dto_OnboardingTaskItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(OnboardingUpdateCacheInfo.class)) {
                    com_garnetec_core_dal_dto_OnboardingUpdateCacheInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(OnDemandInfo.class)) {
                    com_garnetec_core_dal_dto_OnDemandInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(OnDemandItemInfo.class)) {
                    com_garnetec_core_dal_dto_OnDemandItemInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PhotoCatalogItem.class)) {
                    com_garnetec_core_dal_dto_PhotoCatalogItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(RemovingFromBaseItem.class)) {
                    com_garnetec_core_dal_dto_RemovingFromBaseItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SelectedTagsInfo.class)) {
                    com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(SocialFeedPostItem.class)) {
                    com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(TagItem.class)) {
                    com_garnetec_core_dal_dto_TagItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserActivityItem.class)) {
                    com_garnetec_core_dal_dto_UserActivityItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserProfileItem.class)) {
                    // UserProfileItem, at position 36, is the branch the two-element example ends
                    // in.
                    com_garnetec_core_dal_dto_UserProfileItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(VideoCatalogItem.class)) {
                    com_garnetec_core_dal_dto_VideoCatalogItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(WebviewBasicAuthentication.class)) {
                    com_garnetec_core_dal_dto_WebviewBasicAuthenticationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(EventMemberships.class)) {
                    com_garnetec_core_eventmemberships_dto_EventMembershipsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ParticipantsCacheInfo.class)) {
                    com_garnetec_core_eventmemberships_dto_ParticipantsCacheInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(UserEventsCacheInfo.class)) {
                    com_garnetec_core_eventmemberships_dto_UserEventsCacheInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(AnalyticsEvent.class)) {
                    com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(CommentCountInfo.class)) {
                    com_garnetec_core_utilities_comments_dto_CommentCountInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ObjectViewEvent.class)) {
                    com_garnetec_core_utilities_viewtracking_dto_ObjectViewEventRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(ObjectViewInfo.class)) {
                    com_garnetec_core_utilities_viewtracking_dto_ObjectViewInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates a model object from a JSONObject through the proxy for the requested class, or
     * updates the stored one when update is true. Unlike the object-based methods, the type comes
     * from the clazz argument, so checkClass vets it first. The realm, json and update flag reach
     * the proxy unchanged.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // checkClass runs before all tests here too, so this method accepts and refuses the same
        // classes as createColumnInfo and getSimpleClassNameImpl.
        checkClass(clazz);

        if (clazz.equals(FileAttachment.class)) {
            // The proxy's result is converted to E with clazz.cast. A JSONException raised by the
            // proxy is not caught here; it leaves through this method's throws clause.
            return clazz.cast(com_garnetec_core_attachments_dto_FileAttachmentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ActorConfiguration.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_ActorConfigurationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AppConfiguration.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_AppConfigurationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(DataSettings.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_DataSettingsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Installation.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_InstallationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Language.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_LanguageRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(LocalizationString.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_LocalizationStringRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ServiceParams.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_ServiceParamsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AgendaItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_AgendaItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AreaCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_AreaCatalogItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(BaseItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_BaseItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(EventCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_EventCatalogItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(FavoriteItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_FavoriteItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GembaFeedPostItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GeneralCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_GeneralCatalogItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(HtmlPageItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_HtmlPageItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(Item.class)) {
            // Item.class routes only to the Item proxy, so the JSON is read by Item's own proxy
            // rather than BaseItem's.
            return clazz.cast(com_garnetec_core_dal_dto_ItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(LastMessageItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_LastMessageItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MessageItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_MessageItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MessengerRoomItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_MessengerRoomItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(NewsBannerItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_NewsBannerItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(NewsCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_NewsCatalogItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(NotificationItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_NotificationItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(OnboardingBlockItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnboardingBlockItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(OnboardingPlanItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnboardingPlanItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(OnboardingTaskItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnboardingTaskItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(OnboardingUpdateCacheInfo.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnboardingUpdateCacheInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(OnDemandInfo.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnDemandInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(OnDemandItemInfo.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnDemandItemInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PhotoCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_PhotoCatalogItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(RemovingFromBaseItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_RemovingFromBaseItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SelectedTagsInfo.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(SocialFeedPostItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(TagItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_TagItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserActivityItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_UserActivityItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserProfileItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_UserProfileItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(VideoCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_VideoCatalogItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(WebviewBasicAuthentication.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_WebviewBasicAuthenticationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(EventMemberships.class)) {
            return clazz.cast(com_garnetec_core_eventmemberships_dto_EventMembershipsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ParticipantsCacheInfo.class)) {
            return clazz.cast(com_garnetec_core_eventmemberships_dto_ParticipantsCacheInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(UserEventsCacheInfo.class)) {
            return clazz.cast(com_garnetec_core_eventmemberships_dto_UserEventsCacheInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(AnalyticsEvent.class)) {
            return clazz.cast(com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(CommentCountInfo.class)) {
            return clazz.cast(com_garnetec_core_utilities_comments_dto_CommentCountInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ObjectViewEvent.class)) {
            return clazz.cast(com_garnetec_core_utilities_viewtracking_dto_ObjectViewEventRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(ObjectViewInfo.class)) {
            return clazz.cast(com_garnetec_core_utilities_viewtracking_dto_ObjectViewInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // A class that passes checkClass but is not one of the 45 ends here before the json
            // object is handed to any proxy.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates a model object from an android.util.JsonReader through the requested class's proxy;
     * this form has no update flag. checkClass vets clazz first, as in the JSONObject variant.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        // Called before the reader is used, so a refused class leaves the reader where the caller
        // left it.
        checkClass(clazz);

        if (clazz.equals(FileAttachment.class)) {
            // The reader is handed to the proxy as is, and how far it advances is up to the proxy.
            // An IOException it raises passes straight through the throws clause; the result is
            // cast to E with clazz.cast.
            return clazz.cast(com_garnetec_core_attachments_dto_FileAttachmentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ActorConfiguration.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_ActorConfigurationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(AppConfiguration.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_AppConfigurationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(DataSettings.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_DataSettingsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Installation.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_InstallationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Language.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_LanguageRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(LocalizationString.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_LocalizationStringRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ServiceParams.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_ServiceParamsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(AgendaItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_AgendaItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(AreaCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_AreaCatalogItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(BaseItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_BaseItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(EventCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_EventCatalogItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(FavoriteItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_FavoriteItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GembaFeedPostItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GeneralCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_GeneralCatalogItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(HtmlPageItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_HtmlPageItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(Item.class)) {
            // Item requests use the Item proxy's stream reader, never BaseItem's.
            return clazz.cast(com_garnetec_core_dal_dto_ItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(LastMessageItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_LastMessageItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MessageItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_MessageItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MessengerRoomItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_MessengerRoomItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(NewsBannerItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_NewsBannerItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(NewsCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_NewsCatalogItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(NotificationItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_NotificationItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(OnboardingBlockItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnboardingBlockItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(OnboardingPlanItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnboardingPlanItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(OnboardingTaskItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnboardingTaskItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(OnboardingUpdateCacheInfo.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnboardingUpdateCacheInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(OnDemandInfo.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnDemandInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(OnDemandItemInfo.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnDemandItemInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PhotoCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_PhotoCatalogItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(RemovingFromBaseItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_RemovingFromBaseItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SelectedTagsInfo.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(SocialFeedPostItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(TagItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_TagItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UserActivityItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_UserActivityItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UserProfileItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_UserProfileItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(VideoCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_VideoCatalogItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(WebviewBasicAuthentication.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_WebviewBasicAuthenticationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(EventMemberships.class)) {
            return clazz.cast(com_garnetec_core_eventmemberships_dto_EventMembershipsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ParticipantsCacheInfo.class)) {
            return clazz.cast(com_garnetec_core_eventmemberships_dto_ParticipantsCacheInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(UserEventsCacheInfo.class)) {
            return clazz.cast(com_garnetec_core_eventmemberships_dto_UserEventsCacheInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(AnalyticsEvent.class)) {
            return clazz.cast(com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(CommentCountInfo.class)) {
            return clazz.cast(com_garnetec_core_utilities_comments_dto_CommentCountInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ObjectViewEvent.class)) {
            return clazz.cast(com_garnetec_core_utilities_viewtracking_dto_ObjectViewEventRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(ObjectViewInfo.class)) {
            // ObjectViewInfo, last of the 45.
            return clazz.cast(com_garnetec_core_utilities_viewtracking_dto_ObjectViewInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // Thrown for an unlisted class; this method has not read from the reader at that
            // point.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Makes an unmanaged copy of a stored object through its proxy. The copy starts at depth 0 and
     * passes on the caller's maxDepth. The cache is owned by the caller and forwarded as is.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because realmObject is a proxy generated by RealmProxy,
        // whose superclass is the original model type
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // The class is always taken from the superclass, with no RealmObjectProxy test, so this
        // method expects a proxy. A managed MessageItem has the MessageItem proxy as its runtime
        // class, so it yields MessageItem.class and matches the 19th test. An object that is not a
        // proxy yields whatever its class extends; unless that is one of the 45 types, it reaches
        // the final else.
        if (clazz.equals(FileAttachment.class)) {
            // Every branch passes 0 as the current depth together with the caller's maxDepth, so a
            // top-level call always starts counting at the object itself. The proxy's result is
            // cast back to E.
            return clazz.cast(com_garnetec_core_attachments_dto_FileAttachmentRealmProxy.createDetachedCopy((FileAttachment) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ActorConfiguration.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_ActorConfigurationRealmProxy.createDetachedCopy((ActorConfiguration) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AppConfiguration.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_AppConfigurationRealmProxy.createDetachedCopy((AppConfiguration) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(DataSettings.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_DataSettingsRealmProxy.createDetachedCopy((DataSettings) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Installation.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_InstallationRealmProxy.createDetachedCopy((Installation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Language.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_LanguageRealmProxy.createDetachedCopy((Language) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(LocalizationString.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_LocalizationStringRealmProxy.createDetachedCopy((LocalizationString) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ServiceParams.class)) {
            return clazz.cast(com_garnetec_core_configuration_dto_ServiceParamsRealmProxy.createDetachedCopy((ServiceParams) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AgendaItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_AgendaItemRealmProxy.createDetachedCopy((AgendaItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AreaCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_AreaCatalogItemRealmProxy.createDetachedCopy((AreaCatalogItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(BaseItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_BaseItemRealmProxy.createDetachedCopy((BaseItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EventCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_EventCatalogItemRealmProxy.createDetachedCopy((EventCatalogItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(FavoriteItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_FavoriteItemRealmProxy.createDetachedCopy((FavoriteItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GembaFeedPostItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxy.createDetachedCopy((GembaFeedPostItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GeneralCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_GeneralCatalogItemRealmProxy.createDetachedCopy((GeneralCatalogItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(HtmlPageItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_HtmlPageItemRealmProxy.createDetachedCopy((HtmlPageItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(Item.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_ItemRealmProxy.createDetachedCopy((Item) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(LastMessageItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_LastMessageItemRealmProxy.createDetachedCopy((LastMessageItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MessageItem.class)) {
            // MessageItem, at position 19, is the branch the example above ends in.
            return clazz.cast(com_garnetec_core_dal_dto_MessageItemRealmProxy.createDetachedCopy((MessageItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MessengerRoomItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_MessengerRoomItemRealmProxy.createDetachedCopy((MessengerRoomItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(NewsBannerItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_NewsBannerItemRealmProxy.createDetachedCopy((NewsBannerItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(NewsCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_NewsCatalogItemRealmProxy.createDetachedCopy((NewsCatalogItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(NotificationItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_NotificationItemRealmProxy.createDetachedCopy((NotificationItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(OnboardingBlockItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnboardingBlockItemRealmProxy.createDetachedCopy((OnboardingBlockItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(OnboardingPlanItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnboardingPlanItemRealmProxy.createDetachedCopy((OnboardingPlanItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(OnboardingTaskItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnboardingTaskItemRealmProxy.createDetachedCopy((OnboardingTaskItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(OnboardingUpdateCacheInfo.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnboardingUpdateCacheInfoRealmProxy.createDetachedCopy((OnboardingUpdateCacheInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(OnDemandInfo.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnDemandInfoRealmProxy.createDetachedCopy((OnDemandInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(OnDemandItemInfo.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_OnDemandItemInfoRealmProxy.createDetachedCopy((OnDemandItemInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PhotoCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_PhotoCatalogItemRealmProxy.createDetachedCopy((PhotoCatalogItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RemovingFromBaseItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_RemovingFromBaseItemRealmProxy.createDetachedCopy((RemovingFromBaseItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SelectedTagsInfo.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy.createDetachedCopy((SelectedTagsInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(SocialFeedPostItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxy.createDetachedCopy((SocialFeedPostItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(TagItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_TagItemRealmProxy.createDetachedCopy((TagItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserActivityItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_UserActivityItemRealmProxy.createDetachedCopy((UserActivityItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserProfileItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_UserProfileItemRealmProxy.createDetachedCopy((UserProfileItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(VideoCatalogItem.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_VideoCatalogItemRealmProxy.createDetachedCopy((VideoCatalogItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(WebviewBasicAuthentication.class)) {
            return clazz.cast(com_garnetec_core_dal_dto_WebviewBasicAuthenticationRealmProxy.createDetachedCopy((WebviewBasicAuthentication) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(EventMemberships.class)) {
            return clazz.cast(com_garnetec_core_eventmemberships_dto_EventMembershipsRealmProxy.createDetachedCopy((EventMemberships) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ParticipantsCacheInfo.class)) {
            return clazz.cast(com_garnetec_core_eventmemberships_dto_ParticipantsCacheInfoRealmProxy.createDetachedCopy((ParticipantsCacheInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(UserEventsCacheInfo.class)) {
            return clazz.cast(com_garnetec_core_eventmemberships_dto_UserEventsCacheInfoRealmProxy.createDetachedCopy((UserEventsCacheInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(AnalyticsEvent.class)) {
            return clazz.cast(com_garnetec_core_utilities_analytics_dto_AnalyticsEventRealmProxy.createDetachedCopy((AnalyticsEvent) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(CommentCountInfo.class)) {
            return clazz.cast(com_garnetec_core_utilities_comments_dto_CommentCountInfoRealmProxy.createDetachedCopy((CommentCountInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ObjectViewEvent.class)) {
            return clazz.cast(com_garnetec_core_utilities_viewtracking_dto_ObjectViewEventRealmProxy.createDetachedCopy((ObjectViewEvent) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(ObjectViewInfo.class)) {
            // ObjectViewInfo, tested 45th.
            return clazz.cast(com_garnetec_core_utilities_viewtracking_dto_ObjectViewInfoRealmProxy.createDetachedCopy((ObjectViewInfo) realmObject, 0, maxDepth, cache));
        } else {
            // Reached by any object whose superclass is not one of the 45 types; no copy is made
            // for it.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Answers the base mediator's query with a constant true; no model class or argument is
     * inspected.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
