/*
 * Builds the data for an area page: loadRelatedData fills two lists, the agenda items tied to this
 * area by area id and the child areas whose parent is this area. Agenda items come from every
 * collection that references this schema through the agenda type, are merged into one list and
 * then sorted in memory. The participant ids of those items are gathered along the way to request
 * user activity. CSS and session JSON are cached lazily in fields, and navigateTo opens a child
 * area by building a configuration that names this class.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.ReferencesManager;
import com.garnetec.core.dal.dto.AgendaItem;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BasePageActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AreasPageActor extends BasePageActor<AreaCatalogItem> {

    @Override
    protected void loadRelatedData() {
        loadAgendaItems();
        loadAreaChildItems();
    }

    @Nullable
    public String getConfigurationCss() {
        // An empty string counts as missing, so an empty CSS value is fetched again on every call
        // instead of being kept.
        if (configurationCss == null || configurationCss.isEmpty()) {
            configurationCss = getCurrentCommonCSS();
        }
        return configurationCss;
    }

    @Nullable
    private String configurationCss;

    @Nonnull
    public String getSessionFromNativeJson() {
        // The lookup runs only once the configuration manager is initialized; until then the field
        // is returned unchanged and the lookup is retried on later calls.
        if ((sessionFromNativeJson == null || sessionFromNativeJson.isEmpty())
                && (AppConfigurationManager.isInitialized())) {
            sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
        }
        return sessionFromNativeJson;
    }

    @Nullable
    private String sessionFromNativeJson;

    @SuppressWarnings({"WeakerAccess", "unused"})
    public boolean isFavoritesEnabled() {
        // Favorites are switched on per collection, keyed by this page's schema id.
        return FavoritesManager.getInstance().isEnabledForCollection(getSchemaId());
    }

    public AreasPageActor() {
        super(AreaCatalogItem.class);
    }

    /**
     * <p>
     * Фильтр:
     * бегин_ат есть и попадает в период
     * или
     * енд_ат есть и попадает в период
     * или
     * бегин_ат есть и енд_ат нет и бегин_ат позже «дата - 7 дней»
     * + рубильник видимости по группам
     * </p><p>Так же сортировка:
     * по бегин_ат
     * вторая сортировка по ордер индекс
     * третья сортировка по «Title»
     * </p>
     */
    private void loadAgendaItems() {
        // These are the collections whose agenda items point back to this schema; when the result
        // is null, no query runs and agendaItems ends up null.
        List<String> agendaCollections = ReferencesManager
                .getCollectionIdsWithRef(getSchemaId(), AgendaItem.class);

        // Using GMT makes the cut-off midnight the same whatever the device time zone is.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date todayStartDate = calendar.getTime();
        // The Calendar is lenient by default, so near the start of a year day of year 3 becomes -4
        // and rolls back into the previous year rather than failing.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 7);
        Date weekAgoDate = calendar.getTime();
        // All branches are limited to this area's id: begin at today's midnight or later, or end
        // within the last seven days, or begin within the last seven days with no end, each
        // combined with the groups visibility filter.
        OrderedQuery query = new WhereQuery()
                .setGlobalCondition(new WhereQuery().equals(AgendaItem.AREA_ID_FIELD, getObjectId()))
                .exists(AgendaItem.BEGIN_AT_FIELD).greaterThanOrEqual(AgendaItem.BEGIN_AT_FIELD,
                        todayStartDate).and(BaseCatalogActor.getGroupsFilterCondition()).or().exists(AgendaItem.END_AT_FIELD)
                .greaterThanOrEqual(AgendaItem.END_AT_FIELD, weekAgoDate).and(BaseCatalogActor.getGroupsFilterCondition())
                .or().exists(AgendaItem.BEGIN_AT_FIELD).notExists(AgendaItem.END_AT_FIELD)
                .and(BaseCatalogActor.getGroupsFilterCondition()).greaterThanOrEqual(AgendaItem.BEGIN_AT_FIELD,
                        weekAgoDate).orderBy(AgendaItem.BEGIN_AT_FIELD).thenBy("orderIndex")
                .thenBy(AgendaItem.TITLE_FIELD);

        // This stays null unless at least one collection returns a non-null item list, so callers
        // see null rather than an empty list in that case.
        List<AgendaItem> loaded = null;
        if (agendaCollections != null) {
            List<Integer> userIds = new LinkedList<>();
            for (String schemaId : agendaCollections) {
                CollectionItems<AgendaItem> byTableName = CollectionManager
                        .getItems(AgendaItem.class, schemaId, query);
                if (byTableName.getItems() != null) {
                    if (loaded == null) {
                        loaded = new LinkedList<>();
                    }
                    // Ids are de-duplicated within one collection before asking for participants;
                    // for example, ids a, b, a become a, b.
                    List<String> objectIds = new LinkedList<>();
                    for (AgendaItem item : byTableName.getItems()) {
                        if (!objectIds.contains(item.getId())) {
                            objectIds.add(item.getId());
                        }
                    }
                    // Participant ids from different collections are appended without
                    // de-duplication, so one user may appear more than once.
                    List<Integer> usersIdsList = EventMembershipsManager.getInstance()
                            .getParticipantsIdsList(schemaId, objectIds);
                    userIds.addAll(usersIdsList);
                    objectIds.clear();
                    loaded.addAll(byTableName.getItems());
                }
            }
            // The activity request is skipped when no participants were found or the activity
            // indicator is disabled.
            if (!userIds.isEmpty() && UserProfileManager.getInstance().isActivityIndicatorEnabled()) {
                UserProfileManager.getInstance().getUsersActivity(userIds);
            }
            userIds.clear();
        }

        if ((loaded != null) && (!loaded.isEmpty())) {
            // Final order: later begin time first, items without a begin time last; for example,
            // 10:00 sorts before 09:00.
            Collections.sort(loaded, new Comparator<AgendaItem>() {
                @Override
                public int compare(AgendaItem lhs, AgendaItem rhs) {
                    if ((lhs.getBeginAt() != null) && ((rhs.getBeginAt() == null) ||
                            (lhs.getBeginAt().getTime() > rhs.getBeginAt().getTime()))) {
                        return -1;
                    } else if ((rhs.getBeginAt() != null) && ((lhs.getBeginAt() == null) ||
                            (lhs.getBeginAt().getTime() < rhs.getBeginAt().getTime()))) {
                        return 1;
                    } else {
                        // With equal or missing begin times, a lower order index comes first and
                        // items without an index go after those that have one; for example, 1
                        // before 3.
                        if (((rhs.getOrderIndex() == null) && (lhs.getOrderIndex() != null)) ||
                                ((lhs.getOrderIndex() != null) && (rhs.getOrderIndex() != null) &&
                                        (lhs.getOrderIndex() < rhs.getOrderIndex()))) {
                            return -1;
                        } else if (((lhs.getOrderIndex() == null) && (rhs.getOrderIndex() != null)) ||
                                ((rhs.getOrderIndex() != null) && (lhs.getOrderIndex() != null) &&
                                        (lhs.getOrderIndex() > rhs.getOrderIndex()))) {
                            return 1;
                        } else {
                            // The last tie-break is the title, compared case-insensitively.
                            return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
                        }
                    }
                }
            });
        }
        // The result is either null or the merged list in sorted order.
        agendaItems = loaded;
    }

    /**
     * <p>Represents agenda items bound with this item by area id or null.
     * </p>
     */
    @Nullable
    @SuppressWarnings({"WeakerAccess", "unused"})
    public List<AgendaItem> getAgendaItems() {
        return agendaItems;
    }

    private List<AgendaItem> agendaItems;

    private void loadAreaChildItems() {
        // Child areas are looked up in this page's own schema by parentId, ordered by order index
        // and then by title.
        OrderedQuery query = new WhereQuery().equals("parentId", getObjectId()).orderBy
                ("orderIndex").thenBy(AreaCatalogItem.TITLE_FIELD);
        CollectionItems<AreaCatalogItem> items = CollectionManager.getItems(AreaCatalogItem.class,
                getSchemaId(), query);
        // This may be null, which getAreaChildItems passes on as it is.
        areaChildItems = items.getItems();
    }

    /**
     * <p>Represents area items bound with this item by parent id or null.
     * </p>
     */
    @Nullable
    @SuppressWarnings({"WeakerAccess", "unused"})
    public List<AreaCatalogItem> getAreaChildItems() {
        return areaChildItems;
    }

    private List<AreaCatalogItem> areaChildItems;

    @SuppressWarnings("WeakerAccess")
    public void navigateTo(AreaCatalogItem item) {
        // The target page reads the chosen item's id and its collection name from these
        // parameters.
        final JsonObject configurationParamsJson = new JsonObject();
        configurationParamsJson.addProperty("objectId", item.getId());
        configurationParamsJson.addProperty("schemaId", item.getCollectionName());
        // The instance initializer of this anonymous subclass sets the name to this class's simple
        // name, so the configuration describes another areas page for the chosen item.
        ActorConfiguration configuration = new ActorConfiguration() {
            {
                //noinspection WeakerAccess
                setName(AreasPageActor.class.getSimpleName());
                //noinspection WeakerAccess
                setParamsString(configurationParamsJson.toString());
            }
        };
        BaseNavigationActor nextActor = NavigationActorUtils.getNavigationActor(configuration);
        // The new actor is handed to this page's navigation controller to be shown.
        getNavigationController().navigateTo(nextActor);
    }
}
