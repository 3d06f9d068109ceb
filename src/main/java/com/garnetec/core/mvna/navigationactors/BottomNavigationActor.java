/*
 * Builds and runs a bottom tab bar of child navigation actors from the JSON parameters in
 * jsonDictionary. initParams reads the start actor ids, five colors and a "tabs" array, then
 * creates a child actor for each tab that passes the group access check and stores it in
 * childTabActors; it fails unless 2 to 5 tabs remain. The view side registers closures through
 * which onNavigatedTo, tryUpdate and openRequestedActor switch tabs or redraw. Back presses and
 * navigate-back events go to the selected tab's controller actor. Badge counts come from the
 * BadgesManager singleton through one listener, registered on the first navigation, and are fanned
 * out to per-badge-id listener queues.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.mvna.interfaces.BackPressedHandler;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.interfaces.UrlOpenController;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.BottomNavigationActorObjects;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.badges.BadgesManager;
import com.garnetec.core.utilities.badges.MenuListActorBadgesManager;
import com.garnetec.core.utilities.badges.UpdateBadgeListener;
import com.garnetec.core.utilities.classes.LinkedBlockingMap;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class BottomNavigationActor extends BaseNavigationActor implements BackPressedHandler, UrlOpenController {
    private static final String TAG = TabsNavigationActor.class.getSimpleName();

    //params
    public static final String JSON_TABS_KEY = "tabs";
    /**
     * allowedGroups and forbiddenGroups are read for each tab and passed to
     * AuthenticationManager.checkAccessByGroup; a tab that fails the check is left out of
     * childTabActors.
     */
    public static final String JSON_TAB_ALLOWED_GROUPS_KEY = "allowedGroups";
    public static final String JSON_TAB_FORBIDDEN_GROUPS_KEY = "forbiddenGroups";
    public static final String JSON_TAB_BADGE_ID_KEY = "badgeId";
    /**
     * startActorId holds a single number parsed with Integer.parseInt, while startActorIds holds a
     * JSON array of numbers; the first entry of that array naming an accessible tab replaces
     * startActorId.
     */
    private static final String JSON_START_ACTOR_KEY = "startActorId";
    private static final String JSON_START_ACTORS_KEY = "startActorIds";
    public static final String JSON_TAB_ACTOR_ID_KEY = "actorId";
    private static final String JSON_TAB_ACTOR_TITLE_KEY = "title";
    /**
     * "icon" is an object, and its "android" member holds the icon string used for the tab.
     */
    private static final String JSON_TAB_ACTOR_ICON_SECTION_KEY = "icon";
    private static final String JSON_TAB_ACTOR_ICON_KEY = "android";
    private static final String JSON_FOREGROUND_COLOR_KEY = "foregroundColor";
    private static final String JSON_BACKGROUND_COLOR_KEY = "backgroundColor";
    private static final String JSON_ACTIVE_FOREGROUND_COLOR_KEY = "activeItemForegroundColor";
    private static final String JSON_BADGE_BACKGROUND_COLOR_KEY = "badgeBackgroundColor";
    private static final String JSON_BADGE_FOREGROUND_COLOR_KEY = "badgeForegroundColor";


    /**
     * Hex strings converted by ColorUtils.parseColor and used when a color key is missing or
     * empty; the active foreground color falls back to getAccentColor instead.
     */
    private static final String DEFAULT_FOREGROUND_COLOR = "#8E8E93";
    private static final String DEFAULT_BACKGROUND_COLOR = "#FFFFFF";
    private static final String DEFAULT_BADGE_BACKGROUND_COLOR = "#FFFF5252";
    private static final String DEFAULT_BADGE_FOREGROUND_COLOR = "#FFFFFFFF";


    /**
     * Inclusive bounds on the number of accessible tabs; initParams returns false outside 2..5,
     * for example when three tabs are configured and two of them are forbidden.
     */
    private final static int MAXIMUM_TAB_COUNT = 5;
    private final static int MINIMUM_TAB_COUNT = 2;

    /**
     * Filled only by pushTabItem during initParams, in configuration order; positions in this list
     * are what getPositionByActorId returns and getTabInfoTupleByPosition reads.
     */
    private List<BottomNavigationActorObjects.TabInfoTuple> childTabActors = new LinkedList<>();
    /**
     * Stays null until setSelectedActorId is called; while null, onNavigatedTo selects the start
     * tab and back handling returns false.
     */
    @Nullable
    private Integer selectedActorId;
    private int foregroundColor;
    private int backgroundColor;
    private int activeForegroundColor;
    private int badgeBackgroundColor;
    private int badgeForegroundColor;
    /**
     * Null until set; getStartActorId replaces null with 0.
     */
    private Integer startActorId;
    private Integer[] startActorIds;
    /**
     * Maps a badge id to the listeners for that id; removeBadgeListener deletes the key once its
     * queue is empty, so every key here has at least one listener.
     */
    private LinkedBlockingMap<String, LinkedBlockingQueue<UpdateBadgeListener>> updateBadgeListeners = new LinkedBlockingMap<>();
    /**
     * Assigned once for each MenuListActor tab that has no badgeId, so it keeps the manager of the
     * last such tab.
     */
    private MenuListActorBadgesManager menuListActorBadgesManager;
    /**
     * Both mode flags are only ever set to true by initParams (when any tab lacks a title, or any
     * tab has an icon) and are not reset there.
     */
    private boolean noTitleMode = false;
    private boolean iconsMode = false;
    /**
     * Non-null after the first onNavigatedTo; it keeps the BadgesManager registration to one
     * listener per actor.
     */
    @Nullable
    private UpdateBadgeListener badgesManagerListener;

    /**
     * When null, the tab selections requested by onNavigatedTo and openRequestedActor are skipped.
     */
    @Nullable
    private ExecuteWithParamOnViewClosure<Integer> selectTabByActorIdClosure;
    @Nullable
    private ExecuteOnViewClosure refreshViewClosure;
    /**
     * Holds a chat actor to show once the chat-list tab has been opened, for the case where that
     * tab has no controller yet; readers get it through getRequiredActorAfterOpenTab.
     */
    @Nullable
    private BaseNavigationActor requiredActorAfterOpenTab;


    /**
     * Selects the start tab the first time and the last selected tab afterwards, then registers
     * with BadgesManager and pushes the current non-zero counts, so listeners added earlier show
     * values without waiting for the next change.
     */
    @Override
    public void onNavigatedTo() {
        if (getSelectedActorId() == null && selectTabByActorIdClosure != null) {
            selectTabByActorIdClosure.execute(getStartActorId());
        } else if (getSelectedActorId() != null && selectTabByActorIdClosure != null) {
            selectTabByActorIdClosure.execute(getSelectedActorId());
        }

        // Registers one listener with BadgesManager, on the first call only.
        if (badgesManagerListener == null) {
            badgesManagerListener = new UpdateBadgeListener() {
                @Override
                public void badgeUpdated(@Nonnull String badgeId, int count) {
                    // Drops updates for badge ids that no listener of this actor has asked for.
                    if (updateBadgeListeners.containsKey(badgeId))
                        notifyBadgesListeners(badgeId, count);
                }
            };
            BadgesManager.getInstance().addBadgesListener(badgesManagerListener);
        }
        updateExistBadges();
    }

    /**
     * Runs the base handling first, then forwards the event to the selected tab's controller
     * actor, if that tab has one.
     */
    @Override
    public void onNavigatedBackTo() {
        super.onNavigatedBackTo();
        if (getSelectedActorId() != null) {
            // getPositionByActorId returns 0 for an unknown id, so an id missing from the list
            // resolves to the first tab.
            BottomNavigationActorObjects.TabInfoTuple tabInfoTuple = getTabInfoTupleByPosition(getPositionByActorId(getSelectedActorId()));
            if (tabInfoTuple != null && tabInfoTuple.getNavigationControllerTuple() != null) {
                tabInfoTuple.getNavigationControllerTuple().getActor().onNavigatedBackTo();
            }
        }
    }

    /**
     * Returns true only when the tabs key is present and parses, every tab entry up to the end has
     * an actorId, and the accessible tab count is within bounds; any exception thrown while
     * parsing tabs is logged and gives false.
     */
    @Override
    protected boolean initParams() {
        super.initParams();
        // Clearing first keeps a repeated call from appending a second copy of every tab.
        childTabActors.clear();

        if (jsonDictionary.containsKey(JSON_START_ACTOR_KEY)) {

            try {
                // A value that is not a number is logged, and startActorId keeps its previous
                // value.
                setStartActorId(Integer.parseInt(jsonDictionary.get(JSON_START_ACTOR_KEY)));
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_START_ACTORS_KEY)) {

            try {
                // Gson turns the JSON array text into Integer[]; malformed text is logged and
                // startActorIds stays unchanged.
                setStartActorIds(new Gson().fromJson(jsonDictionary.get(JSON_START_ACTORS_KEY), new TypeToken<Integer[]>() {
                }.getType()));
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        int defForegroundColor = ColorUtils.parseColor(DEFAULT_FOREGROUND_COLOR);
        int defBackgroundColor = ColorUtils.parseColor(DEFAULT_BACKGROUND_COLOR);
        // The active tab color defaults to the accent color supplied by the base class, not to a
        // fixed hex value.
        int defActiveForegroundColor = getAccentColor();

        // The same pattern is used for all five colors: a missing or empty key gives the default,
        // a non-empty value is parsed with the default as the fallback, and if parsing throws, the
        // setter is skipped and the field keeps its earlier value.
        if (jsonDictionary.containsKey(JSON_FOREGROUND_COLOR_KEY) && !jsonDictionary.get(JSON_FOREGROUND_COLOR_KEY).isEmpty()) {
            try {
                setForegroundColor(ColorUtils.parseColor(jsonDictionary.get(JSON_FOREGROUND_COLOR_KEY), defForegroundColor));
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        } else {
            setForegroundColor(defForegroundColor);
        }


        if (jsonDictionary.containsKey(JSON_BACKGROUND_COLOR_KEY) && !jsonDictionary.get(JSON_BACKGROUND_COLOR_KEY).isEmpty()) {
            try {
                setBackgroundColor(ColorUtils.parseColor(jsonDictionary.get(JSON_BACKGROUND_COLOR_KEY), defBackgroundColor));
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        } else {
            setBackgroundColor(defBackgroundColor);
        }


        if (jsonDictionary.containsKey(JSON_ACTIVE_FOREGROUND_COLOR_KEY) && !jsonDictionary.get(JSON_ACTIVE_FOREGROUND_COLOR_KEY).isEmpty()) {
            try {
                setActiveForegroundColor(ColorUtils.parseColor(jsonDictionary.get(JSON_ACTIVE_FOREGROUND_COLOR_KEY), defActiveForegroundColor));
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        } else {
            setActiveForegroundColor(defActiveForegroundColor);
        }


        if (jsonDictionary.containsKey(JSON_BADGE_BACKGROUND_COLOR_KEY) && !jsonDictionary.get(JSON_BADGE_BACKGROUND_COLOR_KEY).isEmpty()) {
            try {
                setBadgeBackgroundColor(ColorUtils.parseColor(jsonDictionary.get(JSON_BADGE_BACKGROUND_COLOR_KEY), ColorUtils.parseColor(DEFAULT_BADGE_BACKGROUND_COLOR)));
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        } else {
            setBadgeBackgroundColor(ColorUtils.parseColor(DEFAULT_BADGE_BACKGROUND_COLOR));
        }


        if (jsonDictionary.containsKey(JSON_BADGE_FOREGROUND_COLOR_KEY) && !jsonDictionary.get(JSON_BADGE_FOREGROUND_COLOR_KEY).isEmpty()) {
            try {
                setBadgeForegroundColor(ColorUtils.parseColor(jsonDictionary.get(JSON_BADGE_FOREGROUND_COLOR_KEY), ColorUtils.parseColor(DEFAULT_BADGE_FOREGROUND_COLOR)));
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        } else {
            setBadgeForegroundColor(ColorUtils.parseColor(DEFAULT_BADGE_FOREGROUND_COLOR));
        }


        if (jsonDictionary.containsKey(JSON_TABS_KEY)) {
            try {
                JsonParser jsonParser = new JsonParser();
                // The tabs value must be JSON array text; anything else throws and ends in the
                // catch below, so initParams returns false.
                JsonArray tabsArray = jsonParser.parse(jsonDictionary.get(JSON_TABS_KEY)).getAsJsonArray();
                boolean result = true;

                List<Integer> allowedActors = new LinkedList<>();
                for (int i = 0; i < tabsArray.size(); i++) {
                    JsonObject tabObject = tabsArray.get(i).getAsJsonObject();

                    Integer actorId = null;
                    String badgeId = null;
                    String title = null;
                    JsonObject iconSection = null;
                    String icon = null;
                    List<String> allowedGroups = null;
                    List<String> forbiddenGroups = null;

                    if (tabObject.has(JSON_TAB_ACTOR_ID_KEY) && !tabObject.get(JSON_TAB_ACTOR_ID_KEY).isJsonNull())
                        actorId = tabObject.get(JSON_TAB_ACTOR_ID_KEY).getAsInt();

                    if (tabObject.has(JSON_TAB_BADGE_ID_KEY) && !tabObject.get(JSON_TAB_BADGE_ID_KEY).isJsonNull())
                        badgeId = tabObject.get(JSON_TAB_BADGE_ID_KEY).getAsString();

                    if (tabObject.has(JSON_TAB_ACTOR_TITLE_KEY) && !tabObject.get(JSON_TAB_ACTOR_TITLE_KEY).isJsonNull())
                        title = tabObject.get(JSON_TAB_ACTOR_TITLE_KEY).getAsString();

                    if (tabObject.has(JSON_TAB_ACTOR_ICON_SECTION_KEY) && !tabObject.get(JSON_TAB_ACTOR_ICON_SECTION_KEY).isJsonNull())
                        iconSection = tabObject.get(JSON_TAB_ACTOR_ICON_SECTION_KEY).getAsJsonObject();

                    if (iconSection != null) {
                        // The icon object is expected to hold the "android" member; if getAsString
                        // throws here, the outer catch ends the whole tabs parse with false.
                        icon = iconSection.get(JSON_TAB_ACTOR_ICON_KEY).getAsString();
                    }

                    // Gson reads the group list as List<String>; a JSON null value gives a null
                    // list.
                    if (tabObject.has(JSON_TAB_ALLOWED_GROUPS_KEY))
                        allowedGroups = new Gson().fromJson(tabObject.get(JSON_TAB_ALLOWED_GROUPS_KEY), new TypeToken<List<String>>() {
                        }.getType());

                    if (tabObject.has(JSON_TAB_FORBIDDEN_GROUPS_KEY))
                        forbiddenGroups = new Gson().fromJson(tabObject.get(JSON_TAB_FORBIDDEN_GROUPS_KEY), new TypeToken<List<String>>() {
                        }.getType());

                    // A tab without actorId stops the loop and makes the result false, but tabs
                    // pushed before it stay in childTabActors.
                    if (actorId == null) {
                        result = false;
                        break;
                    }

                    // One untitled tab is enough to switch the whole bar to no-title mode; one tab
                    // with an icon is enough to turn on icons mode.
                    if (title == null || title.isEmpty())
                        setNoTitleMode(true);
                    if (icon != null && !icon.isEmpty())
                        setIconsMode(true);

                    if (actorId != null) {
                        ActorConfiguration actorConfiguration = NavigationActorUtils.getActorConfiguration(actorId);
                        // A MenuListActor tab with no badgeId of its own gets the id of a new
                        // MenuListActorBadgesManager built from that actor's configuration.
                        if (actorConfiguration.getName().equals(MenuListActor.class.getSimpleName())) {
                            if (badgeId == null || badgeId.isEmpty()) {
                                menuListActorBadgesManager = MenuListActorBadgesManager.getNewInstance(actorConfiguration);
                                badgeId = menuListActorBadgesManager.getBadgeId();
                            }
                        }
                    }

                    BottomNavigationActorObjects.TabInfoTuple tabInfoTuple = new BottomNavigationActorObjects.TabInfoTuple(actorId, badgeId, title, icon, allowedGroups, forbiddenGroups);
                    // Only tabs that pass the group check become children and count toward the
                    // bounds and the start actor choice.
                    if (AuthenticationManager.getInstance().checkAccessByGroup(tabInfoTuple.getAllowedGroups(), tabInfoTuple.getForbiddenGroups())) {
                        pushTabItem(tabInfoTuple);
                        allowedActors.add(actorId);
                    }
                }

                // The count is checked after the loop and covers only the tabs that were actually
                // pushed, for example six configured tabs with one forbidden leaves five, which
                // passes.
                if (childTabActors.size() < MINIMUM_TAB_COUNT || childTabActors.size() > MAXIMUM_TAB_COUNT) {
                    GarnetecLogger.logError(TAG, "Bottom tabs error, current count:" + childTabActors.size() + " min:" + MINIMUM_TAB_COUNT + " max:" + MAXIMUM_TAB_COUNT);
                    return false;
                } else if (getStartActorIds() != null && getStartActorIds().length > 0) {
                    // The first id in array order that belongs to an accessible tab wins; for
                    // example, [7, 3] with tab 7 forbidden sets startActorId to 3. If no id
                    // matches, the value from startActorId stays.
                    innerLoop:
                    for (int i = 0; i < getStartActorIds().length; i++) {
                        int actorId = getStartActorIds()[i];
                        if (allowedActors.contains(actorId)) {
                            setStartActorId(actorId);
                            break innerLoop;
                        }
                    }
                }
                // This can still be false when the count is fine, because the loop may have
                // stopped at a tab with no actorId.
                return result;
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }
        return false;
    }

    /**
     * When configurationChanged is false, each tab's child is checked. A child whose class changed
     * is rebuilt, and a child whose configuration changed is refreshed in place or replaced. The
     * view is then redrawn and the badges pushed again. The method returns true in every case.
     */
    @Override
    public boolean tryUpdate(boolean configurationChanged) {
        if (!configurationChanged) {
            for (int i = 0; i < childTabActors.size(); i++) {
                BottomNavigationActorObjects.TabInfoTuple childTabInfo = childTabActors.get(i);
                BaseNavigationActor childTabActor = childTabInfo.getActor();
                if (NavigationActorUtils.isActorClassChanged(childTabActor)) {
                    childTabActor = NavigationActorUtils.getNavigationActor(childTabActor.getActorId());
                    childTabInfo.setActor(childTabActor);
                    // Clearing the controller tuple makes the view side build a fresh controller
                    // around the new actor.
                    childTabInfo.setNavigationControllerTuple(null);
                    childTabActors.set(i, childTabInfo);
                } else if (NavigationActorUtils.isActorConfigurationChanged(childTabActor)) {
                    // Container actors get their parameters reloaded; if the reload gives back an
                    // actor that is no longer a container, that actor replaces the tab's child.
                    if (childTabActor instanceof TabsNavigationActor || childTabActor instanceof BottomNavigationActor || childTabActor instanceof SegmentedNavigationActor) {
                        BaseNavigationActor updatedActor = NavigationActorUtils.updateActorParams(childTabActor);
                        if (!(updatedActor instanceof TabsNavigationActor) && !(updatedActor instanceof BottomNavigationActor) && !(updatedActor instanceof SegmentedNavigationActor)) {
                            childTabInfo.setActor(updatedActor);
                            childTabInfo.setNavigationControllerTuple(null);
                            childTabActors.set(i, childTabInfo);
                        }
                    }
                    // When the child's own update reports failure, a fresh actor built from the
                    // same actor id takes its place.
                    if (!childTabActor.tryUpdate(true)) {
                        childTabActor = NavigationActorUtils.getNavigationActor(childTabActor.getActorId());
                        childTabInfo.setActor(childTabActor);
                        childTabInfo.setNavigationControllerTuple(null);
                        childTabActors.set(i, childTabInfo);
                    }
                }
            }
        }

        // Badges are pushed again only when a view closure exists to redraw with them.
        if (refreshViewClosure != null) {
            refreshViewClosure.execute();
            updateExistBadges();
        }
        return true;
    }

    /**
     * Delegates to the selected tab's controller actor, cast to BackPressedHandler, and returns
     * its answer; it returns false when no tab is selected or that tab has no controller yet.
     */
    @Override
    public boolean onBackPressed() {
        if (getSelectedActorId() != null) {
            BottomNavigationActorObjects.TabInfoTuple tabInfoTuple = getTabInfoTupleByPosition(getPositionByActorId(getSelectedActorId()));
            if (tabInfoTuple != null && tabInfoTuple.getNavigationControllerTuple() != null) {
                return ((BackPressedHandler) tabInfoTuple.getNavigationControllerTuple().getActor()).onBackPressed();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * First looks for a tab whose top actor has the same actor hash and selects it. Otherwise, a
     * push URL sends a chat actor to the chat-list tab and any other actor to the parent
     * navigation controller, while a non-push request goes onto the selected tab's controller.
     */
    @Override
    public void openRequestedActor(@Nonnull BaseNavigationActor requestedActor, boolean clearStack, boolean isPushUrl) {
        BottomNavigationActorObjects.TabInfoTuple chatListTabInfo = null;

        boolean navigated = false;
        for (BottomNavigationActorObjects.TabInfoTuple bottomTabInfo : getChildTabActors()) {
            // With no controller tuple, the tab's root actor counts as both top and first; with
            // one, both are read from the controller actor, which is cast to StackNavigationActor.
            BaseNavigationActor tabTopActor = bottomTabInfo.getActor();
            BaseNavigationActor tabFirstActor = bottomTabInfo.getActor();
            if (bottomTabInfo.getNavigationControllerTuple() != null) {
                tabTopActor = ((StackNavigationActor) bottomTabInfo.getNavigationControllerTuple().getActor()).getTopActor();
                tabFirstActor = ((StackNavigationActor) bottomTabInfo.getNavigationControllerTuple().getActor()).getFirstActor();
            }
            // Remembers the last tab whose first actor is a chat list, among the tabs seen before
            // the loop stops.
            if (tabFirstActor != null && tabFirstActor instanceof MessengerChatListActor) {
                chatListTabInfo = bottomTabInfo;
            }
            // Matches only on the top actor of each tab, so an actor buried deeper in a tab's
            // stack does not count as open.
            if (tabTopActor != null && tabTopActor.getActorHash().equals(requestedActor.getActorHash())) {
                if (selectTabByActorIdClosure != null) {
                    selectTabByActorIdClosure.execute(bottomTabInfo.getActorId());
                    navigated = true;
                    break;
                }
            }
        }
        if (!navigated) {
            if (isPushUrl && getNavigationController() != null) {
                if (chatListTabInfo != null && requestedActor instanceof MessengerChatActor) {
                    // If the chat-list tab already has a controller, the tab is selected and the
                    // chat is pushed at once; otherwise the chat is stored for after the tab
                    // opens, and only the selection happens here.
                    if (chatListTabInfo.getNavigationControllerTuple() != null && selectTabByActorIdClosure != null) {
                        selectTabByActorIdClosure.execute(chatListTabInfo.getActorId());
                        ((NavigationController) chatListTabInfo.getNavigationControllerTuple().getActor()).navigateTo(requestedActor);
                    } else {
                        if (selectTabByActorIdClosure != null) {
                            setRequiredActorAfterOpenTab(requestedActor);
                            selectTabByActorIdClosure.execute(chatListTabInfo.getActorId());
                        }
                    }
                } else {
                    getNavigationController().navigateTo(requestedActor);
                }
            } else if (getSelectedActorId() != null) {
                BottomNavigationActorObjects.TabInfoTuple tabInfoTuple = getTabInfoTupleByPosition(getPositionByActorId(getSelectedActorId()));
                if (tabInfoTuple != null && tabInfoTuple.getNavigationControllerTuple() != null && tabInfoTuple.getNavigationControllerTuple().getActor() != null) {
                    ((NavigationController) tabInfoTuple.getNavigationControllerTuple().getActor()).navigateTo(requestedActor);
                }
            }
        }
    }

    /**
     * Uses IterableUtils.indexOf with an id predicate and maps "not found" to 0; for example, with
     * tabs [10, 20, 30], id 20 gives 1 and id 99 gives 0.
     */
    public int getPositionByActorId(final int actorId) {
        int result = IterableUtils.indexOf(getChildTabActors(), new Predicate<BottomNavigationActorObjects.TabInfoTuple>() {
            @Override
            public boolean evaluate(BottomNavigationActorObjects.TabInfoTuple object) {
                return object.getActorId().equals(actorId);
            }
        });
        result = result == -1 ? 0 : result;
        return result;
    }

    @Nullable
    public BottomNavigationActorObjects.TabInfoTuple getTabInfoTupleByPosition(int position) {
        // Returns null when the position is at or past the end of the list; getPositionByActorId
        // never returns a negative position.
        return getChildTabActors().size() > position ? getChildTabActors().get(position) : null;
    }


    /**
     * Builds the child actor from its actor id, sets this actor as its parent, and turns off its
     * options menu before storing it. If creation throws, the tab is logged and skipped, so it
     * does not count toward the minimum.
     */
    private void pushTabItem(@Nonnull final BottomNavigationActorObjects.TabInfoTuple tabInfoTuple) {
        try {
            BaseNavigationActor childActor = NavigationActorUtils.getNavigationActor(tabInfoTuple.getActorId());
            childActor.setParent(this);
            childActor.setHasOptionsMenu(false);
            tabInfoTuple.setActor(childActor);
            childTabActors.add(tabInfoTuple);
        } catch (Exception ex) {
            GarnetecLogger.logError(TAG, ex);
        }
    }


    /**
     * Keeps at most one copy of a listener for each badge id; a new id gets a queue whose instance
     * initializer adds the first listener.
     */
    public void addBadgeListener(@Nonnull final String badgeId, @Nonnull final UpdateBadgeListener updateBadgeListener) {
        if (updateBadgeListeners.containsKey(badgeId)) {
            if (!updateBadgeListeners.get(badgeId).contains(updateBadgeListener))
                updateBadgeListeners.get(badgeId).add(updateBadgeListener);
        } else {
            LinkedBlockingQueue<UpdateBadgeListener> linkedQueue = new LinkedBlockingQueue<UpdateBadgeListener>() {
                {
                    add(updateBadgeListener);
                }
            };
            updateBadgeListeners.put(badgeId, linkedQueue);
        }
    }

    /**
     * Removing the last listener for an id also removes the key, so updateExistBadges and the
     * BadgesManager callback stop handling that id.
     */
    public void removeBadgeListener(@Nonnull final String badgeId, @Nonnull UpdateBadgeListener updateBadgeListener) {
        if (updateBadgeListeners.containsKey(badgeId) && updateBadgeListeners.get(badgeId).contains(updateBadgeListener)) {
            updateBadgeListeners.get(badgeId).remove(updateBadgeListener);
            if (updateBadgeListeners.get(badgeId).size() == 0)
                updateBadgeListeners.removeKey(badgeId);
        }
    }

    private void notifyBadgesListeners(@Nonnull String badgeId, int count) {
        if (updateBadgeListeners.containsKey(badgeId)) {
            // The LinkedBlockingQueue iterator is weakly consistent, so listeners added or removed
            // while notifying do not throw ConcurrentModificationException.
            for (UpdateBadgeListener updateBadgeListener : updateBadgeListeners.get(badgeId)) {
                updateBadgeListener.badgeUpdated(badgeId, count);
            }
        }
    }

    /**
     * Asks BadgesManager for the current value of every registered badge id and skips zero values,
     * so a badge that has dropped to 0 is not pushed by this method.
     */
    private void updateExistBadges() {
        for (Map.Entry<String, LinkedBlockingQueue<UpdateBadgeListener>> updateBadgeListenersEntry : updateBadgeListeners) {
            String badgeId = updateBadgeListenersEntry.getKey();
            int badgeValue = BadgesManager.getInstance().getBadgeValue(badgeId);
            if (badgeValue != 0) {
                notifyBadgesListeners(badgeId, badgeValue);
            }
        }
    }

    /**
     * Drops each tab's controller tuple while keeping the child actors, so a later view can build
     * new controllers around the same actors.
     */
    public void clearChildActorViews() {
        for (int i = 0; i < childTabActors.size(); i++) {
            BottomNavigationActorObjects.TabInfoTuple tabInfoTuple = childTabActors.get(i);
            if (tabInfoTuple.getNavigationControllerTuple() != null) {
                tabInfoTuple.setNavigationControllerTuple(null);
            }
        }
    }


    public void setStartActorId(@Nonnull Integer startActorId) {
        this.startActorId = startActorId;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setActiveForegroundColor(int activeForegroundColor) {
        this.activeForegroundColor = activeForegroundColor;
    }

    /**
     * The first call with no start id stores 0, and onNavigatedTo then passes that 0 to the tab
     * selection closure.
     */
    @Nonnull
    public Integer getStartActorId() {
        if (startActorId == null)
            startActorId = 0;
        return startActorId;
    }

    public int getForegroundColor() {
        return foregroundColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getActiveForegroundColor() {
        return activeForegroundColor;
    }

    @Nonnull
    public List<BottomNavigationActorObjects.TabInfoTuple> getChildTabActors() {
        return childTabActors;
    }

    @Nullable
    public Integer getSelectedActorId() {
        return selectedActorId;
    }

    public void setSelectedActorId(@Nonnull Integer selectedActorId) {
        this.selectedActorId = selectedActorId;
    }

    public void setSelectTabByActorIdClosure(@Nullable ExecuteWithParamOnViewClosure<Integer> selectTabByActorIdClosure) {
        this.selectTabByActorIdClosure = selectTabByActorIdClosure;
    }

    public void setRefreshViewClosure(@Nullable ExecuteOnViewClosure refreshViewClosure) {
        this.refreshViewClosure = refreshViewClosure;
    }

    public void setBadgeBackgroundColor(int badgeBackgroundColor) {
        this.badgeBackgroundColor = badgeBackgroundColor;
    }

    public void setBadgeForegroundColor(int badgeForegroundColor) {
        this.badgeForegroundColor = badgeForegroundColor;
    }

    public int getBadgeForegroundColor() {
        return badgeForegroundColor;
    }

    public int getBadgeBackgroundColor() {
        return badgeBackgroundColor;
    }

    public void setRequiredActorAfterOpenTab(BaseNavigationActor requiredActorAfterOpenTab) {
        this.requiredActorAfterOpenTab = requiredActorAfterOpenTab;
    }

    @Nullable
    public BaseNavigationActor getRequiredActorAfterOpenTab() {
        return requiredActorAfterOpenTab;
    }

    private void setNoTitleMode(boolean noTitleMode) {
        this.noTitleMode = noTitleMode;
    }

    public boolean isNoTitleMode() {
        return noTitleMode;
    }

    private void setIconsMode(boolean iconsMode) {
        this.iconsMode = iconsMode;
    }

    public boolean isIconsMode() {
        return iconsMode;
    }

    /**
     * Null when the startActorIds key is missing or its parse failed.
     */
    public Integer[] getStartActorIds() {
        return startActorIds;
    }

    public void setStartActorIds(Integer[] startActorIds) {
        this.startActorIds = startActorIds;
    }
}
