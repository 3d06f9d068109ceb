/*
 * Builds a menu screen's flat item list from a JSON parameter map, keeping only the sections and
 * items the current user's groups allow and optionally putting a profile header entry first. Badge
 * counts travel from BadgesManager through one static forwarder into a static map, keyed by badge
 * id, that all instances share; each listener in it rewrites an item's badge text on the main
 * thread. initParams must run before getMenuItems returns a list, and onNavigatedTo registers the
 * forwarder under a class lock and replays current badge values. Selecting an item resolves the
 * target actor by id on a background thread and passes it to the navigation controller, or logs
 * out when a profile header is tapped by a user who is unauthenticated or anonymous.
 */
package com.garnetec.core.mvna.navigationactors;

import android.os.Handler;
import android.os.Looper;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMenuListItem;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.badges.BadgesManager;
import com.garnetec.core.utilities.badges.UpdateBadgeListener;
import com.garnetec.core.utilities.classes.LinkedBlockingMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.Nonnull;

public class MenuListActor extends BaseNavigationActor {

    /**
     * Keys read from jsonDictionary in initParams; the sections value is itself a JSON string that
     * Gson parses into a list of sections.
     */
    public static final String JSON_TITLE_ID_KEY = "title";
    public static final String JSON_SHOW_PROFILE_HEADER_KEY = "isShowProfileHeader";
    public static final String JSON_PROFILE_HEADER_ACTOR_ID_KEY = "profileHeaderActorId";
    public static final String JSON_SECTIONS_KEY = "sections";


    private static final String TAG = MenuListActor.class.getSimpleName();

    private String title;
    private List<BaseMenuListItem> menuItems;
    /**
     * Defaults to true, so a profile header actor id is required unless the JSON explicitly sets
     * the flag to false.
     */
    private boolean showProfileHeader = true;

    private int profileHeaderActorId;

    /**
     * Static, so listeners added by earlier instances stay registered until removeBadgeListener
     * takes them out.
     */
    private static LinkedBlockingMap<String, LinkedBlockingQueue<UpdateBadgeListener>> updateBadgeListeners = new LinkedBlockingMap<>();

    /**
     * Single forwarder from BadgesManager to the shared listener map, registered once per process.
     */
    private static final UpdateBadgeListener badgesForwarder = new UpdateBadgeListener() {
        @Override
        public void badgeUpdated(@Nonnull String badgeId, int newValue) {
            LinkedBlockingQueue<UpdateBadgeListener> listeners = updateBadgeListeners.get(badgeId);
            // The null check on listeners already covers a missing key, since get is called before
            // containsKey.
            if (updateBadgeListeners.containsKey(badgeId) && listeners != null) {
                for (UpdateBadgeListener listener : listeners) {
                    listener.badgeUpdated(badgeId, newValue);
                }
            }
        }
    };
    private static boolean badgesForwarderAdded = false;

    @Override
    public void onNavigatedTo() {
        super.onNavigatedTo();
        // The lock ensures that two actors navigated at once cannot both register the forwarder.
        synchronized (MenuListActor.class) {
            if (!badgesForwarderAdded) {
                BadgesManager.getInstance().addBadgesListener(badgesForwarder);
                badgesForwarderAdded = true;
            }
        }
        // Pushes the current value of every tracked badge to its listeners; zero values are
        // skipped, so those items keep whatever badge text they already have.
        for (Map.Entry<String, LinkedBlockingQueue<UpdateBadgeListener>> entry : updateBadgeListeners) {
            String badgeId = entry.getKey();
            int newValue = BadgesManager.getInstance().getBadgeValue(badgeId);

            if (newValue != 0) {
                notifyBadgesListeners(badgeId, newValue);
            }
        }
    }

    @Override
    protected boolean initParams() {
        super.initParams();
        // result becomes true only when sections parse and the profile header check passed.
        boolean result = false;
        boolean profileHeaderResult = true;

        if (jsonDictionary.containsKey(JSON_TITLE_ID_KEY)) {
            setTitle(jsonDictionary.get(JSON_TITLE_ID_KEY));
        }

        if (jsonDictionary.containsKey(JSON_SHOW_PROFILE_HEADER_KEY)) {
            setShowProfileHeader(Boolean.parseBoolean(jsonDictionary.get(JSON_SHOW_PROFILE_HEADER_KEY)));
        }

        // With the flag absent the default true applies, so a missing key or a value such as "abc"
        // that fails parseInt marks the result false while the sections are still parsed.
        if (isShowProfileHeader()) {
            if (jsonDictionary.containsKey(JSON_PROFILE_HEADER_ACTOR_ID_KEY)) {
                try {
                    setProfileHeaderActorId(Integer.parseInt(jsonDictionary.get(JSON_PROFILE_HEADER_ACTOR_ID_KEY)));
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                    profileHeaderResult = false;
                }
            } else {
                profileHeaderResult = false;
                GarnetecLogger.logError(TAG, "No required parameters");
            }
        }

        if (jsonDictionary.containsKey(JSON_SECTIONS_KEY)) {
            try {
                Gson gson = new Gson();
                // showProfileHeader must already be set here because setMenuItems reads it;
                // setMenuItems runs inside the try, so exceptions from the access checks are
                // logged and leave result false.
                setMenuItems(gson.fromJson(jsonDictionary.get(JSON_SECTIONS_KEY), new TypeToken<List<MenuListActorObjects.Section>>() {
                }.getType()));
                result = profileHeaderResult;
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        } else {
            result = false;
            GarnetecLogger.logError(TAG, "No required parameters");
        }
        return result;
    }

    public void navigateTo(final BaseMenuListItem item) {
        // Captured because inside the anonymous Runnable, this refers to the Runnable rather than
        // the actor.
        final MenuListActor parent = this;
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {

            @Override
            public void run() {
                // Items with a null actor id do nothing, as does any call when no navigation
                // controller is present; item types other than the two checked are ignored.
                if (item instanceof MenuListActorObjects.MenuListItem) {
                    Integer actorId = ((MenuListActorObjects.MenuListItem) item).getActorId();
                    if (actorId != null) {
                        if (getNavigationController() != null) {
                            BaseNavigationActor navActor = NavigationActorUtils.getNavigationActor(actorId.intValue());
                            navActor.setParent(parent);
                            getNavigationController().navigateTo(navActor);
                        }
                    }
                } else if (item instanceof MenuListActorObjects.ProfileHeaderMenuItem) {
                    // A profile header tapped by an unauthenticated or anonymous user logs out
                    // instead of navigating.
                    if (AuthenticationManager.getInstance().userAuthenticated() && !AuthenticationManager.getInstance().isAnonymousUser()) {
                        if (getNavigationController() != null) {
                            BaseNavigationActor navActor = NavigationActorUtils.getNavigationActor(getProfileHeaderActorId());
                            navActor.setParent(parent);
                            getNavigationController().navigateTo(navActor);
                        }
                    } else {
                        AuthenticationManager.getInstance().logout();
                    }
                }
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowProfileHeader(boolean showProfileHeader) {
        this.showProfileHeader = showProfileHeader;
    }

    public String getTitle() {
        return title;
    }

    private boolean isShowProfileHeader() {
        return showProfileHeader;
    }

    /**
     * Replaces the list with a flat sequence: the optional header, then each permitted section
     * followed by its permitted items. For example, an allowed section with item A allowed and
     * item B forbidden yields [header, section, A]; a forbidden section hides all of its items.
     */
    private void setMenuItems(List<MenuListActorObjects.Section> sections) {
        menuItems = new LinkedList<>();

        //Добавляет в меню профиль клиента.
        if (isShowProfileHeader()) {
            menuItems.add(new MenuListActorObjects.ProfileHeaderMenuItem());
        }

        for (MenuListActorObjects.Section section : sections) {
            if (AuthenticationManager.getInstance().checkAccessByGroup(section.getAllowedGroups(), section.getForbiddenGroups())) {
                menuItems.add(section);
                for (final MenuListActorObjects.MenuListItem menuListItem : section.getMenuItems()) {
                    if (AuthenticationManager.getInstance().checkAccessByGroup(menuListItem.getAllowedGroups(), menuListItem.getForbiddenGroups())) {
                        menuItems.add(menuListItem);

                        // An item that already holds a listener is skipped, so the same item
                        // object never gets a second one.
                        if (menuListItem.getBadgeId() != null && menuListItem.getUpdateBadgeListener() == null) {
                            UpdateBadgeListener updateBadgeListener = new UpdateBadgeListener() {
                                @Override
                                public void badgeUpdated(@Nonnull String badgeId, final int value) {
                                    // Posted to the main looper because the caller may be on any
                                    // thread and the badge text is shown in the UI.
                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A value of 1500 shows "999+", 42 shows "42", and
                                            // zero or negative values clear the text.
                                            if (value > 0) {
                                                if (value > 999) {
                                                    menuListItem.setItemBadgeText("999+");
                                                } else {
                                                    menuListItem.setItemBadgeText(String.valueOf(value));
                                                }
                                            } else {
                                                menuListItem.setItemBadgeText("");
                                            }
                                        }
                                    });
                                }
                            };
                            menuListItem.setUpdateBadgeListener(updateBadgeListener);
                            addBadgeListener(menuListItem.getBadgeId(), updateBadgeListener);
                        }
                    }
                }
            }
        }
    }

    public List<BaseMenuListItem> getMenuItems() {
        return menuItems;
    }

    /**
     * Adding the same listener twice for a badge id has no effect; the first listener for a new id
     * creates its queue.
     */
    public static void addBadgeListener(@Nonnull String badgeId, @Nonnull UpdateBadgeListener updateBadgeListener) {
        if (updateBadgeListeners.containsKey(badgeId)) {
            if (!updateBadgeListeners.get(badgeId).contains(updateBadgeListener)) {
                updateBadgeListeners.get(badgeId).add(updateBadgeListener);
            }
        } else {
            updateBadgeListeners.put(badgeId, new LinkedBlockingQueue<UpdateBadgeListener>() {{
                add(updateBadgeListener);
            }});
        }
    }

    /**
     * An emptied queue drops its key, so onNavigatedTo stops querying that badge.
     */
    public static void removeBadgeListener(@Nonnull String badgeId, @Nonnull UpdateBadgeListener updateBadgeListener) {
        if (updateBadgeListeners.containsKey(badgeId) && updateBadgeListeners.get(badgeId).contains(updateBadgeListener)) {
            updateBadgeListeners.get(badgeId).remove(updateBadgeListener);
            if (updateBadgeListeners.get(badgeId).size() == 0) {
                updateBadgeListeners.removeKey(badgeId);
            }
        }
    }

    /**
     * Used by the onNavigatedTo replay; it delivers the value synchronously to each listener,
     * which in turn posts the actual text change to the main thread.
     */
    private void notifyBadgesListeners(@Nonnull String badgeId, int newValue) {
        if (updateBadgeListeners.containsKey(badgeId)) {
            for (UpdateBadgeListener listener : (updateBadgeListeners.get(badgeId))) {
                listener.badgeUpdated(badgeId, newValue);
            }
        }
    }

    /**
     * Only set by initParams when the header is shown, so the id stays 0 otherwise.
     */
    public void setProfileHeaderActorId(int profileHeaderActorId) {
        this.profileHeaderActorId = profileHeaderActorId;
    }

    public int getProfileHeaderActorId() {
        return profileHeaderActorId;
    }
}
