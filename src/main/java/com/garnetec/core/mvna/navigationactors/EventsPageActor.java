/*
 * Backs an event detail page. initParams reads the comment-related navigation parameters after the
 * base parameters. loadRelatedData then fills the event's area and the current user's membership,
 * and also participants unless the event is closed and the user is not a confirmed or mandatory
 * member. The view reads this state through getters, and some getters fetch a configuration value
 * lazily and cache it on the actor. Registering or unregistering goes through the memberships
 * manager and tells the view through closures the view has set. The static navigate builds a JSON
 * parameter set on a background thread and hands a new actor to the navigation controller.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.configuration.dto.CollectionType;
import com.garnetec.core.configuration.dto.DataSettings;
import com.garnetec.core.dal.DataSettingsManager;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.eventmemberships.dto.EventMemberships;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BasePageActor;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class EventsPageActor extends BasePageActor<EventCatalogItem> {

    private static final String TAG = EventsPageActor.class.getSimpleName();

    /**
     * Keys of the JSON parameter dictionary: navigate writes only the scroll key, and initParams
     * reads both.
     */
    public static final String JSON_COMMENT_ID_KEY = "commentId";
    public static final String JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY = "scrollToCommentOnOpen";

    /**
     * Filled lazily by getSessionFromNativeJson; null and empty both count as not loaded, so an
     * empty value is fetched again on the next call.
     */
    private String sessionFromNativeJson;

    /**
     * Filled lazily by getConfigurationCss, with the same null-or-empty rule.
     */
    private String configurationCss;

    private AreaCatalogItem itemArea;
    private List<UserProfileItem> itemParticipants;

    private boolean scrollToCommentOnOpen;

    private List<EventCatalogItem> eventChildItems;

    private EventMemberships userMembership;
    /**
     * A Boolean wrapper so that null can mean "not computed yet"; isRatingEnabled fills it on
     * first use and reuses it afterwards.
     */
    private Boolean ratingEnabled;
    private String commentId;

    /**
     * The view sets these closures; while one is null, the matching notification is skipped.
     */
    private ExecuteOnViewClosure onStatusChangedClosure;
    private ExecuteOnViewClosure onStateChangedClosure;
    private ExecuteOnViewClosure navigateToBottomClosure;

    public EventsPageActor() {
        super(EventCatalogItem.class);
    }

    @Override
    protected boolean initParams() {
        // The base result is returned unchanged, so these two keys never make parameter parsing
        // fail.
        boolean result = super.initParams();

        if (jsonDictionary.containsKey(JSON_COMMENT_ID_KEY)) {
            setCommentId(jsonDictionary.get(JSON_COMMENT_ID_KEY));
        } else {
            // A missing comment id becomes an empty string rather than null.
            setCommentId("");
        }

        if (jsonDictionary.containsKey(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY)) {
            // Boolean.parseBoolean is true only for "true" in any case, so a value such as "yes"
            // or "1" gives false.
            setScrollToCommentOnOpen(Boolean.parseBoolean(jsonDictionary.get(EventsPageActor.JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY)));
        } else {
            setScrollToCommentOnOpen(false);
        }

        return result;
    }

    @Override
    protected void loadRelatedData() {
        // With no page item, nothing is assigned and every related field keeps its previous value.
        if (getPageActorItem() == null) {
            return;
        }

        setItemArea(getPageActorItem().getArea());
        getPageActorItem().getSpeakersProfiles();
        // The membership must be loaded before the closed-event check below, because that check
        // reads it.
        loadUserMembership();

        // Closed events show children and participants only to confirmed or mandatory members
        if(getPageActorItem().getRegistrationType() == EventCatalogItem.RegistrationType.closedWithRegistrations) {
            // Because && binds tighter than ||, this returns when there is no membership at all,
            // or when the status is neither confirmed nor mandatory.
            if(getUserMembership() == null || getUserMembership().getStatusType() != EventMemberships.StatusType.confirmed &&
                    getUserMembership().getStatusType() != EventMemberships.StatusType.mandatory) {
                return;
            }
        }

        // Children load before participants because loadParticipants adds the child ids to its
        // query.
        loadEventChildItems();
        loadParticipants();

    }

    private void loadUserMembership() {
        // The membership is fetched only for an open window or a closed event. An open window
        // means the event is not canceled and either has an end time at or after now, or has no
        // end time and either no begin time or a begin on the current day or later in UTC.
        // Closed-with-registrations events skip the date test. Example: no end time and a begin
        // yesterday fails the test for an open event, so the membership keeps its earlier value.
        boolean dateIsCorrect = (!getPageActorItem().getCanceled()
                && (getPageActorItem().getEndAt() == null || getPageActorItem().getEndAt().getTime() >= new Date().getTime())
                && (getPageActorItem().getEndAt() != null || getPageActorItem().getBeginAt() == null || DateUtils.isCurrentDayOrAfter(new DateTime(getPageActorItem().getBeginAt()).toDateTime(DateTimeZone.UTC))))
                || getPageActorItem().getRegistrationType() == EventCatalogItem.RegistrationType.closedWithRegistrations;
        if (dateIsCorrect) {
            setUserMembership(EventMembershipsManager.getInstance().getUserEventMembership(getSchemaId(), getObjectId(), true));
        }
    }

    private void loadParticipants() {
        // Collects the distinct child ids, then appends this event's own id without a duplicate
        // check; the combined list is used only to fetch the participant ids for the activity
        // lookup.
        List<String> eventIdList = new LinkedList<>();
        if (getEventChildItems() != null && getEventChildItems().size() > 0) {
            for (EventCatalogItem child : getEventChildItems()) {
                if (!eventIdList.contains(child.getId())) {
                    eventIdList.add(child.getId());
                }
            }
        }
        eventIdList.add(getObjectId());
        List<Integer> usersIds = EventMembershipsManager.getInstance().getParticipantsIdsList(getSchemaId(), eventIdList);
        // Activity is requested only when at least one participant id came back and the profile
        // manager has the activity indicator turned on.
        if (!usersIds.isEmpty() && UserProfileManager.getInstance().isActivityIndicatorEnabled()) {
            UserProfileManager.getInstance().getUsersActivity(usersIds);
        }
        eventIdList.clear();
        usersIds.clear();
        // The participant list itself is queried for this event's id alone, not for its children.
        setItemParticipants(EventMembershipsManager.getInstance().getParticipantsList(getSchemaId(), getObjectId()));
    }

    public void loadEventChildItems() {

    }

    @Nullable
    public String getConfigurationCss() {
        // Falls back to the common CSS whenever the cached value is null or empty; the result can
        // still be null.
        if (configurationCss == null || configurationCss.isEmpty()) {
            configurationCss = getCurrentCommonCSS();
        }
        return configurationCss;
    }

    @Nonnull
    public String getSessionFromNativeJson() {
        // The value is fetched only once the configuration manager is initialized; before that,
        // the current value is returned as is, and a later call tries again.
        if ((sessionFromNativeJson == null || sessionFromNativeJson.isEmpty()) && AppConfigurationManager.isInitialized()) {
            sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
        }

        return sessionFromNativeJson;
    }

    public boolean isFavoritesEnabled() {
        return FavoritesManager.getInstance().isEnabledForCollection(getSchemaId());
    }

    @Nullable
    public List<EventCatalogItem> getEventChildItems() {
        return eventChildItems;
    }

    public static void navigate(NavigationController navigationController, final EventCatalogItem navigateTo) {
        // Navigates without asking the page to scroll to the comments.
        navigate(navigationController, navigateTo, false);
    }

    public static void navigate(final NavigationController navigationController, final EventCatalogItem navigateTo,
                                final boolean scrollToCommentOnOpen) {
        // The actor is built and handed to navigateTo on a background thread, so this method
        // returns before navigation happens.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("objectId", navigateTo.getId());
                configurationParamsJson.addProperty("schemaId", navigateTo.getCollectionName());
                // The scroll flag is written only when it is true; initParams treats a missing key
                // as false.
                if (scrollToCommentOnOpen) {
                    configurationParamsJson.addProperty(EventsPageActor.JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY, true);
                }

                final ActorConfiguration actorConfiguration = new ActorConfiguration();
                {
                    // The actor is named after this class so that NavigationActorUtils can build
                    // it from the configuration.
                    actorConfiguration.setName(EventsPageActor.class.getSimpleName());
                    actorConfiguration.setParamsString(configurationParamsJson.toString());
                }

                final BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(actorConfiguration);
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
        // Only the first participant's collection name is checked. If it is empty or does not
        // resolve to userProfile data settings, every participant's collection name is overwritten
        // with the profile schema id. The items are changed in place on each call.
        if (itemParticipants != null && !itemParticipants.isEmpty()) {
            DataSettings dataSettings = null;
            String userProfileSchemeId = itemParticipants.get(0).getCollectionName();
            if (userProfileSchemeId != null && !userProfileSchemeId.isEmpty()) {
                dataSettings = DataSettingsManager.getDataSettings(userProfileSchemeId);
            }
            if (dataSettings == null || dataSettings.getCollectionType() != CollectionType.userProfile) {
                userProfileSchemeId = UserProfileManager.getInstance().getProfileSchemaId();
                for (UserProfileItem userProfileItem : itemParticipants) {
                    userProfileItem.setCollectionName(userProfileSchemeId);
                }
            }
        }
        return itemParticipants;
    }

    public void setItemParticipants(List<UserProfileItem> itemParticipants) {
        this.itemParticipants = itemParticipants;
    }

    public void setUserMembership(@Nullable EventMemberships userMembership) {
        this.userMembership = userMembership;
    }

    @Nullable
    public EventMemberships getUserMembership() {
        return userMembership;
    }

    public boolean isRatingEnabled() {
        if (ratingEnabled == null) {
            // True when the ratings manager returns any settings for this schema; the answer is
            // cached for the life of the actor.
            ratingEnabled = RatingsManager.getInstance().getSettingsForCollection(getSchemaId()) != null;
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
        return scrollToCommentOnOpen;
    }

    public void registerToEvent() {
        // Runs on the caller's thread. The new membership is stored, and the closures run, only
        // when the manager returns a membership and a status closure is set. The state closure
        // runs after the status closure.
        EventMemberships eventMemberships = EventMembershipsManager.getInstance().registerToEvent(getSchemaId(), getObjectId());
        if(eventMemberships != null && getOnStatusChangedClosure() != null) {
            setUserMembership(eventMemberships);
            getOnStatusChangedClosure().execute();

            if(getOnStateChangedClosure() != null) {
                getOnStateChangedClosure().execute();
            }
        }
    }

    public void unregisterFromEvent() {
        // Follows the same rules as registerToEvent, using the unregister call.
        EventMemberships eventMemberships = EventMembershipsManager.getInstance().unregisterFromEvent(getSchemaId(), getObjectId());
        if(eventMemberships != null && getOnStatusChangedClosure() != null) {
            setUserMembership(eventMemberships);
            getOnStatusChangedClosure().execute();

            if(getOnStateChangedClosure() != null) {
                getOnStateChangedClosure().execute();
            }
        }
    }

    public void navigateToBottom() {
        // Does nothing until the view sets a navigate-to-bottom closure.
        if(getNavigateToBottomClosure() != null) {
            getNavigateToBottomClosure().execute();
        }
    }

    public void setOnStatusChangedClosure(ExecuteOnViewClosure onStatusChangedClosure) {
        this.onStatusChangedClosure = onStatusChangedClosure;
    }

    public ExecuteOnViewClosure getOnStatusChangedClosure() {
        return onStatusChangedClosure;
    }

    public void setOnStateChangedClosure(ExecuteOnViewClosure onStateChangedClosure) {
        this.onStateChangedClosure = onStateChangedClosure;
    }

    public ExecuteOnViewClosure getOnStateChangedClosure() {
        return onStateChangedClosure;
    }

    public void setNavigateToBottomClosure(ExecuteOnViewClosure navigateToBottomClosure) {
        this.navigateToBottomClosure = navigateToBottomClosure;
    }

    public ExecuteOnViewClosure getNavigateToBottomClosure() {
        return navigateToBottomClosure;
    }

}
