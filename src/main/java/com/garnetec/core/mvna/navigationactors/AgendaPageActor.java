/*
 * Page actor for a single agenda item. initParams reads an optional comment id and a
 * scroll-to-comment flag; loadRelatedData then loads the item's area, speaker profiles, child
 * sessions and participants. Child sessions must be loaded before participants, because the
 * participant step reads them. The configuration CSS, the session JSON and the rating flag are
 * computed on first read and kept afterwards. The static navigate methods build this actor's
 * parameter JSON on a background thread and push the actor onto a navigation controller.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.configuration.dto.CollectionType;
import com.garnetec.core.configuration.dto.DataSettings;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.DataSettingsManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.AgendaItem;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BasePageActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AgendaPageActor extends BasePageActor<AgendaItem> {

    private static final String TAG = AgendaPageActor.class.getSimpleName();

    public static final String JSON_COMMENT_ID_KEY = "commentId";
    public static final String JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY = "scrollToCommentOnOpen";

    public AgendaPageActor() {
        super(AgendaItem.class);
    }

    /**
     * Cached; fetched again on each read while it is null or empty.
     */
    private String sessionFromNativeJson;
    private String configurationCss;

    private AreaCatalogItem itemArea;
    private List<UserProfileItem> itemParticipants;
    /**
     * Null means not computed yet; see isRatingEnabled.
     */
    private Boolean ratingEnabled;

    private String commentId;
    private boolean scrollToCommentOnOpen;

    /**
     * Set from outside; navigateToBottom does nothing while it is null.
     */
    private ExecuteOnViewClosure navigateToBottomClosure;

    private List<AgendaItem> agendaChildItems;

    @Override
    protected boolean initParams() {
        boolean initParam = super.initParams();
        // A missing key gives an empty comment id, so an unkeyed page never stores a null from
        // this branch.
        if (this.jsonDictionary.containsKey(JSON_COMMENT_ID_KEY)) {
            setCommentId(this.jsonDictionary.get(JSON_COMMENT_ID_KEY));
        } else {
            setCommentId("");
        }

        if (this.jsonDictionary.containsKey(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY)) {
            // Only "true", ignoring case, turns scrolling on; any other value or a missing key
            // gives false.
            setScrollToCommentOnOpen(Boolean.parseBoolean(this.jsonDictionary.get(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY)));
        } else {
            setScrollToCommentOnOpen(false);
        }

        return initParam;
    }

    @Override
    protected void loadRelatedData() {
        // With no item, the area, child items and participants stay unset.
        if (getPageActorItem() == null) {
            return;
        }

        setItemArea(getPageActorItem().getArea());
        getPageActorItem().getSpeakersProfiles();
        // Must come before loadParticipants, which collects the ids of these child items.
        loadEventChildItems();
        loadParticipants();
    }

    private void loadParticipants() {
        // Prepare data.
        List<String> ids = new LinkedList<String>();
        if (getAgendaChildItems() != null && getAgendaChildItems().size() > 0) {
            for (AgendaItem childObj : getAgendaChildItems()) {
                // Child ids are added once each; the page's own id is then appended without a
                // duplicate check.
                if (!ids.contains(childObj.getId())) {
                    ids.add(childObj.getId());
                }
            }
        }
        ids.add(getObjectId());

        // Activity is requested for participants of the page and its children together, but only
        // when ids came back and the indicator is enabled.
        List<Integer> participantsIndicatorIds = EventMembershipsManager.getInstance().getParticipantsIdsList(getSchemaId(), ids);
        if (!participantsIndicatorIds.isEmpty() && UserProfileManager.getInstance().isActivityIndicatorEnabled()) {
            UserProfileManager.getInstance().getUsersActivity(participantsIndicatorIds);
        }

        ids.clear();
        participantsIndicatorIds.clear();

        // The stored participant list covers this item only, not its children.
        setItemParticipants(EventMembershipsManager.getInstance().getParticipantsList(getSchemaId(), getObjectId()));
    }

    @Nullable
    public String getConfigurationCss() {
        // Re-read from the common CSS whenever the cached value is null or empty.
        if (this.configurationCss == null || this.configurationCss.isEmpty()) {
            this.configurationCss = getCurrentCommonCSS();
        }

        return this.configurationCss;
    }

    @Nonnull
    public String getSessionFromNativeJson() {
        // Fetched only once the configuration manager is initialized; until then the cached value
        // is returned as it is.
        if ((this.sessionFromNativeJson == null || this.sessionFromNativeJson.isEmpty()) && AppConfigurationManager.isInitialized()) {
            this.sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
        }

        return this.sessionFromNativeJson;
    }

    public boolean isFavoritesEnabled() { return FavoritesManager.getInstance().isEnabledForCollection(getSchemaId()); }

    public void loadEventChildItems() {

        // Children are dated agenda items whose parentId equals this page's object id, sorted by
        // start time, then orderIndex, then title.
        WhereQuery query = new WhereQuery().exists("beginAt")
                .equals("parentId", this.getObjectId());

        OrderedQuery orderedQuery = query.orderBy(EventCatalogItem.BEGIN_AT_FIELD)
                .thenBy("orderIndex")
                .thenBy(EventCatalogItem.TITLE_FIELD);

        CollectionItems<AgendaItem> childItmes = CollectionManager.getItems(AgendaItem.class, this.getSchemaId(), orderedQuery);
        agendaChildItems = childItmes.getItems();
    }

    @Nullable
    public List<AgendaItem> getAgendaChildItems() {
        return agendaChildItems;
    }

    /**
     * Navigates without scrolling to comments.
     */
    public static void navigate(final NavigationController navigationController, final AgendaItem item) {
        navigate(navigationController, item, false);
    }

    public static void navigate(final NavigationController navigationController, final AgendaItem item, final boolean scrollToComment) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // The scroll key is written only when true; a missing key makes initParams fall
                // back to false.
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("objectId", item.getId());
                configurationParamsJson.addProperty("schemaId", item.getCollectionName());
                if (scrollToComment)
                    configurationParamsJson.addProperty(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY, true);

                // The configuration is named after this class and carries the JSON above as its
                // parameter string.
                BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                    {
                        setName(AgendaPageActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }
                });
                // Called from the background thread submitted above, not from the caller's thread.
                navigationController.navigateTo(navigationActor);
            }
        });
    }

    public void setItemArea(AreaCatalogItem itemArea) {
        this.itemArea = itemArea;
    }

    public AreaCatalogItem getItemArea() {
        return itemArea;
    }

    public List<UserProfileItem> getItemParticipants() {
        // Use the profile schema unless participants already belong to a user profile collection.
        if (this.itemParticipants != null && !this.itemParticipants.isEmpty()) {
            // The first participant's collection stands for the whole list; if its data settings
            // are missing or are not of type userProfile, every participant is rewritten to the
            // profile schema id.
            String schemaName = this.itemParticipants.get(0).getCollectionName();
            DataSettings dataSettings = null;
            if (schemaName != null && !schemaName.isEmpty()) {
                dataSettings = DataSettingsManager.getDataSettings(schemaName);
            }

            if (dataSettings == null || dataSettings.getCollectionType() != CollectionType.userProfile) {
                String profileSchemaId = UserProfileManager.getInstance().getProfileSchemaId();
                for (UserProfileItem item : itemParticipants) {
                    item.setCollectionName(profileSchemaId);
                }
            }
        }

        return itemParticipants;
    }

    public void setItemParticipants(List<UserProfileItem> itemParticipants) {
        this.itemParticipants = itemParticipants;
    }

    public boolean isRatingEnabled() {
        if (ratingEnabled == null) {
            // Computed once: true when the ratings manager has settings for this collection.
            ratingEnabled = (RatingsManager.getInstance().getSettingsForCollection(this.getSchemaId()) != null);
        }
        return ratingEnabled;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setScrollToCommentOnOpen(boolean scrollToCommentOnOpen) {
        this.scrollToCommentOnOpen = scrollToCommentOnOpen;
    }

    public boolean getScrollToCommentOnOpen() {
        return this.scrollToCommentOnOpen;
    }

    public void navigateToBottom() {
        // Runs the view's scroll closure if one has been set; otherwise nothing happens.
        if (getNavigateToBottomClosure() != null) {
            getNavigateToBottomClosure().execute();
        }
    }

    public void setNavigateToBottomClosure(ExecuteOnViewClosure navigateToBottomClosure) {
        this.navigateToBottomClosure = navigateToBottomClosure;
    }

    public ExecuteOnViewClosure getNavigateToBottomClosure() {
        return navigateToBottomClosure;
    }
}
