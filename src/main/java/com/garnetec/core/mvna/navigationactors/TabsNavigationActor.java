/*
 * Builds and runs a tabbed container actor. initParams reads the start tab, title, swipe flag and
 * a JSON array of tabs from jsonDictionary. It resolves each tab the user may see to a child actor
 * through NavigationActorUtils, then picks a header style from how many tabs carry titles and
 * icons. The view registers closures for refresh, pager refresh, tab selection and tab visibility,
 * which the actor calls later: onNavigatedTo selects a tab, and tryUpdate either redraws the whole
 * view or replaces or updates single children. childActors is the list shared by these steps, read
 * and edited by position.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.TabsNavigationActorObjects;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TabsNavigationActor extends BaseNavigationActor {

    private static final String TAG = TabsNavigationActor.class.getSimpleName();
    private static final String JSON_START_ACTOR_KEY = "startActorId";
    private static final String JSON_ACTOR_TITLE_KEY = "title";
    private static final String JSON_IS_SWIPE_ENABLED_KEY = "isSwipeEnabled";
    private static final String JSON_TABS_KEY = "tabs";
    private static final String JSON_TAB_ACTOR_ID_KEY = "actorId";
    private static final String JSON_TAB_ACTOR_TITLE_KEY = "title";
    private static final String JSON_TAB_ACTOR_ICON_SECTION_KEY = "icon";
    private static final String JSON_TAB_ACTOR_ICON_KEY = "android";
    private static final String JSON_TAB_ALLOWED_GROUPS_KEY = "allowedGroups";
    private static final String JSON_TAB_FORBIDDEN_GROUPS_KEY = "forbiddenGroups";
    private static final String JSON_ACCENT_COLOR_KEY = "accent";
    private TabsNavigationActorObjects.HeaderType headerType;
    /**
     * Tabs in display order. Entries added through pushActor are TabInfoTuple instances, and
     * onNavigatedTo, tryUpdate and clearChildActorViews rely on that when they cast each element.
     */
    protected List<TabsNavigationActorObjects.ActorInfoTuple> childActors = new LinkedList<>();
    protected ExecuteOnViewClosure refreshViewClosure;
    private ExecuteWithParamOnViewClosure<Integer> selectedTabClosure;
    private String title;
    private Integer startActorId;
    /**
     * Set from a tab position by setSelectedActorIdByPosition. While it is null, onNavigatedTo
     * falls back to startActorId.
     */
    private Integer selectedActorId;
    private int selectedActorPosition;
    /**
     * Defaults to true unless the isSwipeEnabled key is present. Boolean.parseBoolean turns any
     * value other than "true" (ignoring case) into false.
     */
    private Boolean isSwipeEnabled = true;
    private ExecuteOnViewClosure refreshPagerClosure;
    private ExecuteWithParamOnViewClosure<Integer> changeTabsVisibilityClosure;

    public @Nullable
    Integer getStartActorId() {
        return startActorId;
    }

    public void setStartActorId(@Nullable Integer startActorId) {
        this.startActorId = startActorId;
    }

    public @Nonnull
    List<TabsNavigationActorObjects.ActorInfoTuple> getChildActors() {
        return childActors;
    }

    /**
     * Hands this actor's navigation controller to each child before a tab is selected, so the
     * children navigate through the same controller. A previously selected tab wins over
     * startActorId. If neither is set, no selection is requested.
     */
    @Override
    public void onNavigatedTo() {
        for (int i = 0; i < this.childActors.size(); i++) {
            ((TabsNavigationActorObjects.TabInfoTuple) childActors.get(i)).getActorViewTuple().getActor().setNavigationController(this.getNavigationController());
        }
        if (getStartActorId() != null && getSelectedActorId() == null) {
            selectedTabClosure.execute(getStartActorId());
        } else if (getSelectedActorId() != null) {
            selectedTabClosure.execute(getSelectedActorId());
        }

    }

    /**
     * Rebuilds childActors from scratch on each call. Returns true only when the tabs key is
     * present and its processing finishes without an exception. A bad start id or swipe flag is
     * only logged. An exception in the tabs block is logged and gives false, keeping whatever tabs
     * were pushed before it.
     */
    @Override
    protected boolean initParams() {
        super.initParams();

        this.childActors.clear();

        if (jsonDictionary.containsKey(JSON_START_ACTOR_KEY)) {
            try {
                // A non-numeric value throws NumberFormatException, which is logged and leaves
                // startActorId as it was.
                setStartActorId(Integer.parseInt(jsonDictionary.get(JSON_START_ACTOR_KEY)));
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_ACTOR_TITLE_KEY)) {
            title = jsonDictionary.get(JSON_ACTOR_TITLE_KEY);
        }

        if (jsonDictionary.containsKey(JSON_IS_SWIPE_ENABLED_KEY)) {
            try {
                setSwipeEnabled(Boolean.parseBoolean(jsonDictionary.get(JSON_IS_SWIPE_ENABLED_KEY)));
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }

        if (jsonDictionary.containsKey(JSON_TABS_KEY)) {
            try {
                JsonParser parser = new JsonParser();
                // The tabs value is held as a JSON string and is parsed here. Anything other than
                // an array throws, and the method returns false.
                JsonArray tabsArray = parser.parse(jsonDictionary.get(JSON_TABS_KEY)).getAsJsonArray();
                int titleTabsCount = 0;
                int iconTabsCount = 0;
                for (int i = 0; i < tabsArray.size(); i++) {
                    JsonObject tab = tabsArray.get(i).getAsJsonObject();

                    // Each key missing from the tab leaves its value null, so a tab may have no
                    // title, no icon or no group rules.
                    Integer properActorId = null;
                    String properActorTitle = null;
                    String properActorIcon = null;
                    List<String> allowedGroups = null;
                    List<String> forbiddenGroups = null;

                    if (tab.has(JSON_TAB_ACTOR_ID_KEY)) {
                        properActorId = tab.get(JSON_TAB_ACTOR_ID_KEY).getAsInt();
                    }
                    if (tab.has(JSON_TAB_ACTOR_TITLE_KEY)) {
                        properActorTitle = tab.get(JSON_TAB_ACTOR_TITLE_KEY).getAsString();
                    }
                    JsonObject iconSection = null;
                    if (tab.has(JSON_TAB_ACTOR_ICON_SECTION_KEY)) {
                        iconSection = tab.get(JSON_TAB_ACTOR_ICON_SECTION_KEY).getAsJsonObject();
                    }
                    if (iconSection != null) {
                        properActorIcon = iconSection.get(JSON_TAB_ACTOR_ICON_KEY).getAsString();
                    }

                    // Gson reads each group key as a JSON array of strings. When a key is absent
                    // the list stays null.
                    if (tab.has(JSON_TAB_ALLOWED_GROUPS_KEY)) {
                        allowedGroups = new Gson().fromJson(tab.get(JSON_TAB_ALLOWED_GROUPS_KEY), new TypeToken<List<String>>() {
                        }.getType());
                    }
                    if (tab.has(JSON_TAB_FORBIDDEN_GROUPS_KEY)) {
                        forbiddenGroups = new Gson().fromJson(tab.get(JSON_TAB_FORBIDDEN_GROUPS_KEY), new TypeToken<List<String>>() {
                        }.getType());
                    }

                    // A tab without an actorId gets an id derived from its index. The tab at index
                    // 3 gets -3, and the one at index 0 gets 0. This id then goes to
                    // NavigationActorUtils.getNavigationActor like any configured one.
                    if (properActorId == null) {
                        properActorId = i * -1;
                    }
                    TabsNavigationActorObjects.TabInfoTuple actorInfoTuple = new TabsNavigationActorObjects.TabInfoTuple(properActorId, properActorTitle, properActorIcon, allowedGroups, forbiddenGroups);
                    // A tab the current user's groups may not see is dropped before any child
                    // actor is created for it.
                    if (isItemAccessible(actorInfoTuple.getAllowedGroups(), actorInfoTuple.getForbiddenGroups())) {
                        pushActor(actorInfoTuple);
                        // A tab whose actor lookup failed was skipped and is not counted.
                        if (!childActors.contains(actorInfoTuple)) {
                            continue;
                        }
                        // A tab counts toward the text-and-icon style only when both its title and
                        // icon are non-empty. Such tabs are also counted below as icon tabs.
                        if (properActorTitle != null && !properActorTitle.isEmpty() && properActorIcon != null && !properActorIcon.isEmpty()) {
                            titleTabsCount++;
                        }
                        if (properActorIcon != null && !properActorIcon.isEmpty()) {
                            iconTabsCount++;
                        }
                    }
                }
                // Every pushed tab must match for a style. With three tabs that all have a title
                // and an icon, the result is ICONTEXT. With three icons but only two titles, it is
                // ICON. Otherwise it is TEXT. With no pushed tabs both counts equal zero, so
                // ICONTEXT is chosen.
                if (titleTabsCount == childActors.size()) {
                    headerType = TabsNavigationActorObjects.HeaderType.ICONTEXT;
                } else if (iconTabsCount == childActors.size()) {
                    headerType = TabsNavigationActorObjects.HeaderType.ICON;
                } else {
                    headerType = TabsNavigationActorObjects.HeaderType.TEXT;
                }
                return true;
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
            }
        }
        return false;

    }

    /**
     * With a changed configuration it only asks the view to refresh, so refreshViewClosure must be
     * set. Otherwise each child is checked and replaced if needed, then the pager is refreshed.
     * Always returns true.
     */
    @Override
    public boolean tryUpdate(boolean configurationChanged) {
        if (configurationChanged) {
            refreshViewClosure.execute();
        } else {
            for (int i = 0; i< childActors.size(); i++) {
                TabsNavigationActorObjects.TabInfoTuple actorInfoTuple = (TabsNavigationActorObjects.TabInfoTuple) childActors.get(i);
                BaseNavigationActor childNavActor = actorInfoTuple.getActorViewTuple().getActor();
                // A child whose class changed is swapped for a freshly fetched actor with the same
                // id. getActorViewTuple also re-parents it and runs its onNavigatingTo.
                if (NavigationActorUtils.isActorClassChanged(childNavActor)) {
                    actorInfoTuple.setActorViewTuple(getActorViewTuple(NavigationActorUtils.getNavigationActor(childNavActor.getActorId())));
                    childActors.set(i, actorInfoTuple);
                } else if (NavigationActorUtils.isActorConfigurationChanged(childNavActor)) {
                   // Nested container children get their parameters reloaded first. If the reload
                   // returns an actor that is not a container, the tab switches to it.
                   if (childNavActor instanceof TabsNavigationActor || childNavActor instanceof BottomNavigationActor) {
                        BaseNavigationActor updatedActor = NavigationActorUtils.updateActorParams(childNavActor);
                        if (!(updatedActor instanceof TabsNavigationActor) && !(updatedActor instanceof BottomNavigationActor)) {
                            actorInfoTuple.setActorViewTuple(getActorViewTuple(updatedActor));
                            childActors.set(i, actorInfoTuple);
                        }
                   }
                   // Each child whose configuration changed is then asked to update as if its
                   // configuration changed. A false result replaces it with a newly fetched actor
                   // of the same id.
                   if (!childNavActor.tryUpdate(true)) {
                       actorInfoTuple.setActorViewTuple(getActorViewTuple(NavigationActorUtils.getNavigationActor(childNavActor.getActorId())));
                       childActors.set(i, actorInfoTuple);
                   }
               }
           }
            // Runs once after all children are handled, and only if the view registered it.
            if (refreshPagerClosure != null) {
                refreshPagerClosure.execute();
            }
        }

        return true;
    }

    /**
     * The tuple is added only when the actor lookup succeeds. On failure it is logged and skipped.
     */
    protected void pushActor(@Nonnull TabsNavigationActorObjects.TabInfoTuple actorInfoTuple) {
        BaseNavigationActor childNavActor = null;
        try {
            childNavActor = NavigationActorUtils.getNavigationActor(actorInfoTuple.getActorId());
            actorInfoTuple.setActorViewTuple(getActorViewTuple(childNavActor));
        } catch (Exception ex) {
            GarnetecLogger.logError(TAG, ex);
            return;
        }
        this.childActors.add(actorInfoTuple);
    }

    /**
     * Makes this actor the child's parent and runs the child's onNavigatingTo, then wraps it with
     * no view yet. pushActor and tryUpdate both create tuples through here, so each child set up
     * in this class gets the same setup.
     */
    private @Nonnull
    NavigationActorUtils.ActorViewTuple getActorViewTuple(BaseNavigationActor childNavActor) {
        childNavActor.setParent(this);
        childNavActor.onNavigatingTo();
        return new NavigationActorUtils.ActorViewTuple(childNavActor, null);
    }

    /**
     * Drops the view held for each tab but keeps the child actors and their order, so views can be
     * built again for the same children.
     */
    public void clearChildActorViews() {
        for (int i = 0; i < childActors.size(); i++) {
            TabsNavigationActorObjects.TabInfoTuple actorInfoTuple = (TabsNavigationActorObjects.TabInfoTuple) childActors.get(i);
            if (actorInfoTuple.getActorViewTuple().getActorView() != null) {
                actorInfoTuple.getActorViewTuple().setActorView(null);
            }
        }
    }

    /**
     * Delegates to the shared AuthenticationManager. Overriding it in a subclass changes which
     * tabs initParams keeps.
     */
    protected boolean isItemAccessible(@Nonnull List<String> allowedGroups, @Nonnull List<String> forbiddenGroups) {
        return AuthenticationManager
                .getInstance()
                .checkAccessByGroup(allowedGroups, forbiddenGroups);
    }

    public @Nonnull
    TabsNavigationActorObjects.HeaderType getHeaderType() {
        return headerType;
    }

    public String getTitle() {
        return title;
    }

    public void setRefreshViewClosure(ExecuteOnViewClosure refreshViewClosure) {
        this.refreshViewClosure = refreshViewClosure;
    }

    public void setSelectedTabClosure(ExecuteWithParamOnViewClosure<Integer> selectedTabClosure) {
        this.selectedTabClosure = selectedTabClosure;
    }

    /**
     * position indexes childActors, which holds only the pushed tabs, so it must follow the same
     * order as the tabs on screen. A position out of range throws from List.get.
     */
    public void setSelectedActorIdByPosition(int position) {
        this.selectedActorId = childActors.get(position).getActorId();
    }

    public Integer getSelectedActorId() {
        return this.selectedActorId;
    }

    public Boolean isSwipeEnabled() {
        return isSwipeEnabled;
    }

    public void setSwipeEnabled(Boolean swipeEnabled) {
        this.isSwipeEnabled = swipeEnabled;
    }

    public void setChangeTabsVisibilityClosure(@Nullable ExecuteWithParamOnViewClosure<Integer> changeTabsVisibilityClosure) {
        this.changeTabsVisibilityClosure = changeTabsVisibilityClosure;
    }

    /**
     * Does nothing when no visibility closure is registered. Otherwise the value goes to the view
     * unchanged.
     */
    public void changeTabsVisibility(@Nonnull Integer tabsVisibility) {
        if (changeTabsVisibilityClosure != null) {
            changeTabsVisibilityClosure.execute(tabsVisibility);
        }
    }

    public void setRefreshPagerClosure(ExecuteOnViewClosure refreshPagerClosure) {
        this.refreshPagerClosure = refreshPagerClosure;
    }

    public void setSelectedActorPosition(int selectedActorPosition) {
        this.selectedActorPosition = selectedActorPosition;
    }
}
