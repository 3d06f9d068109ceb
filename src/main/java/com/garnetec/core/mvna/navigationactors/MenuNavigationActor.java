/*
 * Drives a side menu built from configuration JSON, with sections of items and an optional footer,
 * each of which can open a child actor. initParams parses colours, the footer and the sections.
 * Two Gson deserializers pick header subclasses by template and drop items the user's groups may
 * not see. The view hands in closures through the setters and the actor calls them to look up
 * positions, highlight items, show the child stack and show the badge total. Opening an item, the
 * footer or another actor always wraps the target in a fresh StackNavigationActor. Badge values
 * from BadgesManager reach a static map of per-badge listeners, and a total is sent to the view.
 */
package com.garnetec.core.mvna.navigationactors;

import android.view.MenuItem;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.AuthenticationResultClosure;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.SectionScrollView;
import com.garnetec.core.ioc.DependencyResolver;
import com.garnetec.core.mvna.interfaces.BackPressedHandler;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamReturnOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.interfaces.OptionItemSelector;
import com.garnetec.core.mvna.interfaces.UrlOpenController;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.MenuNavigationActorObjects;
import com.garnetec.core.mvna.navigationactors.dto.MenuNavigationActorObjects.BaseHeader;
import com.garnetec.core.mvna.navigationactors.dto.MenuNavigationActorObjects.LogoHeader;
import com.garnetec.core.mvna.navigationactors.dto.MenuNavigationActorObjects.MenuFooter;
import com.garnetec.core.mvna.navigationactors.dto.MenuNavigationActorObjects.PlatformDependValue;
import com.garnetec.core.mvna.navigationactors.dto.MenuNavigationActorObjects.ProfileHeader;
import com.garnetec.core.mvna.navigationactors.dto.MenuNavigationActorObjects.Section;
import com.garnetec.core.mvna.navigationactors.dto.MenuNavigationActorObjects.SubtitleHeader;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.badges.ActorBadgesManager;
import com.garnetec.core.utilities.badges.BadgesManager;
import com.garnetec.core.utilities.badges.BottomNavigationActorBadgesManager;
import com.garnetec.core.utilities.badges.MenuListActorBadgesManager;
import com.garnetec.core.utilities.badges.UpdateBadgeListener;
import com.garnetec.core.utilities.classes.LinkedBlockingMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Option items and back presses go to the view closure and the child stack. Link and actor
 * requests are routed into the current child stack, or into a new one.
 */
public class MenuNavigationActor extends TabsNavigationActor implements OptionItemSelector, BackPressedHandler, UrlOpenController {
    private static final String TAG = MenuNavigationActor.class.getSimpleName();

    /**
     * Keys read from jsonDictionary by initParams. Colour values are JSON objects parsed as
     * PlatformDependValue, and sections and footer are JSON arrays or objects parsed by Gson.
     */
    private static final String JSON_START_ACTOR_ID_KEY = "startActorId";
    private static final String JSON_BACKGROUND_COLOR_KEY = "backgroundColor";
    private static final String JSON_BADGE_BACKGROUND_COLOR_KEY = "badgeBackgroundColor";
    private static final String JSON_BADGE_FOREGROUND_COLOR_KEY = "badgeForegroundColor";
    private static final String JSON_FOOTER_KEY = "footer";
    private static final String JSON_SECTIONS_KEY = "sections";
    private static final String JSON_SECTION_DIVIDER_COLOR_KEY = "dividerColor";
    private static final String JSON_BACKGROUND_IMAGE_KEY = "backgroundImage";
    private static final String JSON_HEADER_KEY = "header";
    private static final String JSON_TEMPLATE_KEY = "template";
    private static final String JSON_MENU_ITEM_KEY = "menuItems";

    /**
     * Values of a header's template field that choose the header subclass in headerDeserializer.
     */
    private static final String JSON_PROFILE_TEMPLATE_KEY = "profileHeader";
    private static final String JSON_SUBTITLE_TEMPLATE_KEY = "subtitleHeader";
    private static final String JSON_LOGO_TEMPLATE_KEY = "logoHeader";

    /**
     * Fallbacks that the colour getters write into the field on first read when no Android value
     * was configured.
     */
    private static final String DEFAULT_SECTION_DIVIDER_COLOR = "#FFFFFFFF";
    private static final String DEFAULT_BACKGROUND_COLOR = "#FFFFFFFF";
    private static final String DEFAULT_BADGE_BACKGROUND_COLOR = "#FFFF5252";
    private static final String DEFAULT_BADGE_FOREGROUND_COLOR = "#FFFFFFFF";

    //region Fields
    private volatile NavigationActorUtils.ActorViewTuple childNavigationController;
    /**
     * Closures supplied by the view through the setters below. They stay null until set, and
     * several calls below check for null before use.
     */
    private ExecuteWithParamReturnOnViewClosure<Boolean, MenuItem> onOptionsItemSelectedClosure;
    /**
     * Maps an actor id to a section and item position in the view. onNavigatedTo treats a null
     * result as "no item for this actor".
     */
    private ExecuteWithParamReturnOnViewClosure<SectionScrollView.ItemPositionTuple, Integer> getItemPositionByActorIdClosure;
    private ExecuteWithParamOnViewClosure<SectionScrollView.ItemPositionTuple> changeSelectedMenuItemClosure;
    private ExecuteWithParamOnViewClosure<NavigationActorUtils.ActorViewTuple> showNavigationControllerClosure;
    /**
     * Returns the position currently highlighted in the view. It is always called with a null
     * argument.
     */
    private ExecuteWithParamReturnOnViewClosure<SectionScrollView.ItemPositionTuple, Object> getCurrentPositionClosure;
    /**
     * Receives the summed badge count computed by the badge listener and updateExistBadges.
     */
    private ExecuteWithParamOnViewClosure<Integer> updateTotalBadgesCountClosure;

    /**
     * Only the Android value of each PlatformDependValue is read or written in this class.
     */
    private PlatformDependValue backgroundColor = new PlatformDependValue();
    private PlatformDependValue sectionDividerColor = new PlatformDependValue();
    private MenuFooter menuFooter;
    private String backgroundImage;
    private List<Section> sections = new LinkedList<>();
    private PlatformDependValue badgeBackgroundColor = new PlatformDependValue();
    private PlatformDependValue badgeForegroundColor = new PlatformDependValue();
    /**
     * Actor id of the item last opened through navigateToPosition, or null before any item was
     * opened. onNavigatedTo uses it to restore the selection.
     */
    private Integer selectedActorId = null;

    /**
     * True while the child stack shows an actor opened by navigateToOtherActor rather than a menu
     * item. onNavigatedTo then leaves the selection alone. setSelectedActorId and navigateToFooter
     * reset it.
     */
    private boolean navigateToOtherActor = false;
    /**
     * False from the moment a new child stack is built until that stack's resume task runs while
     * it is still the current one. openRequestedLink waits for it.
     */
    private volatile boolean childNavigationControllerResumed;

    /**
     * Badge managers created by pushItemToSection for items whose actor is a MenuListActor or
     * BottomNavigationActor. Badges they already count are left out of the totals here.
     */
    private List<ActorBadgesManager> actorBadgesManagers = new LinkedList<>();
    /**
     * Created once per instance in onNavigatedTo and registered with BadgesManager, so repeated
     * visits do not add more listeners.
     */
    private UpdateBadgeListener badgesListener;
    /**
     * Static map from badge id to the listeners for that badge, shared by all instances. Only
     * badges with at least one listener count toward the total, and a configuration change clears
     * the map.
     */
    private static LinkedBlockingMap<String, LinkedBlockingQueue<UpdateBadgeListener>> updateBadgeListeners = new LinkedBlockingMap<>();

    //endregion
    //region Deserializers
    private final Gson headerDeserializer = new GsonBuilder()
            .registerTypeAdapter(MenuNavigationActorObjects.MenuItem.class, new JsonDeserializer<MenuNavigationActorObjects.MenuItem>() {
                // The header object is parsed with a plain Gson as the subclass its template
                // names, so template "logoHeader" gives a LogoHeader. Any other template string
                // throws, and initParams catches that and returns false.
                public MenuNavigationActorObjects.MenuItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                        throws JsonParseException {
                    JsonObject jsonObject = json.getAsJsonObject();
                    BaseHeader returnItem = null;
                    if (jsonObject.has(JSON_TEMPLATE_KEY)) {
                        String type = jsonObject.get(JSON_TEMPLATE_KEY).getAsString();
                        switch (type) {
                            case JSON_PROFILE_TEMPLATE_KEY:
                                returnItem = new Gson().fromJson(jsonObject, ProfileHeader.class);
                                break;
                            case JSON_SUBTITLE_TEMPLATE_KEY:
                                returnItem = new Gson().fromJson(jsonObject, SubtitleHeader.class);
                                break;
                            case JSON_LOGO_TEMPLATE_KEY:
                                returnItem = new Gson().fromJson(jsonObject, LogoHeader.class);
                                break;
                            default:
                                throw new RuntimeException("Unknown");
                        }
                    }
                    // Reads the actor-level background colour, so initParams must have parsed that
                    // colour before sections are deserialized. It does so, because sections are
                    // read last.
                    returnItem.setDefaultBackgroundColor(getBackgroundColor());
                    return returnItem;
                }
            }).create();

    private final Gson sectionDeserializer = new GsonBuilder()
            .registerTypeAdapter(Section.class, new JsonDeserializer<Section>() {
                // A plain Gson fills the section's own fields. The header and items are then
                // parsed separately so the header gets its subclass and each item passes the
                // access and badge steps.
                public Section deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                        throws JsonParseException {
                    JsonObject jsonObject = json.getAsJsonObject();
                    Section section = new Gson().fromJson(json, Section.class);
                    if (jsonObject.has(JSON_HEADER_KEY)) {
                        MenuNavigationActorObjects.MenuItem header = headerDeserializer.fromJson(jsonObject.get(JSON_HEADER_KEY), MenuNavigationActorObjects.MenuItem.class);
                        pushHeaderToSection(section, header);
                    }
                    if (jsonObject.has(JSON_MENU_ITEM_KEY)) {
                        // Items are parsed with a plain Gson as base MenuItem, so header templates
                        // are not applied to them.
                        List<MenuNavigationActorObjects.MenuItem> items = (new Gson()).fromJson(jsonObject.get(JSON_MENU_ITEM_KEY), new TypeToken<List<MenuNavigationActorObjects.MenuItem>>() {
                        }.getType());
                        // Each item goes through pushItemToSection, which may skip it when the
                        // user's groups exclude it, or give it a badge id from a child badge
                        // manager.
                        for (MenuNavigationActorObjects.MenuItem menuItem : items) {
                            pushItemToSection(section, menuItem);
                        }
                    }
                    // Section defaults come from the actor-level colours parsed earlier in
                    // initParams. A section without its own colour takes these values.
                    section.setDefaultDividerColor(getSectionDividerColor());
                    section.setDefaultBackgroundColor(getBackgroundColor());
                    section.setBadgeBackgroundColor(getBadgeBackgroundColor());
                    section.setBadgeForegroundColor(getBadgeForegroundColor());

                    return section;
                }
            }).create();

    //endregion
    @Override
    public void onNavigatedTo() {
        // Picks one of three cases. On a first visit it uses the start actor, falling back to an
        // item that has an actor. On a later visit it uses the stored selection. While another
        // actor is shown it chooses nothing.
        SectionScrollView.ItemPositionTuple selectedPosition = null;
        // First visit: a start actor id is configured, nothing has been selected yet, and no
        // outside actor is being shown.
        if (getStartActorId() != null && getSelectedActorId() == null && !isNavigateToOtherActor()) {
            if (getItemPositionByActorIdClosure != null) {
                selectedPosition = getItemPositionByActorIdClosure.execute(getStartActorId());
                // if actor doesn't exists, try to get first actor id
                if (selectedPosition == null) {
                    // The inner loop stops at the first non-header item with an actor id in a
                    // section, even if its lookup returns null. Take section 0 with items A (id 5,
                    // lookup null) and B (id 6). Here B is never tried and the search moves on to
                    // section 1.
                    for (Section section : sections) {
                        for (MenuNavigationActorObjects.MenuItem menuItem : section.getChildItems()) {
                            // Headers are skipped here, so the fallback only ever selects a child
                            // item, never a header.
                            if (menuItem instanceof BaseHeader || menuItem.getActorId() ==null) {
                                continue;
                            }
                            if (getItemPositionByActorIdClosure != null) {
                                selectedPosition = getItemPositionByActorIdClosure.execute(menuItem.getActorId());
                                break;
                            }
                        }
                        if (selectedPosition != null) {
                            break;
                        }
                    }
                }
            }
        } else if (getSelectedActorId() != null && !isNavigateToOtherActor()) {
            if (getItemPositionByActorIdClosure != null) {
                selectedPosition = getItemPositionByActorIdClosure.execute(getSelectedActorId());
            }
        }
        // Highlighting and opening happen together. Without the highlight closure, no child stack
        // is created here either.
        if (selectedPosition != null && getChangeSelectedMenuItemClosure() != null){
            getChangeSelectedMenuItemClosure().execute(selectedPosition);
            navigateToPosition(selectedPosition);
        }

        if (badgesListener == null) {
            badgesListener = new UpdateBadgeListener() {
            @Override
            public void badgeUpdated(@Nonnull String badgeId, int newValue) {
                // Badges that no view has registered for through addBadgeListener are ignored
                // entirely and do not change the total.
                if (!updateBadgeListeners.containsKey(badgeId)){
                    return;
                }

                // Listeners get the raw value before it is zeroed below, so a row still shows its
                // own badge when the total skips it.
                notifyBadgesListeners(badgeId, newValue);
                if (BadgesManager.badgeCalculatedInChildBadgeManager(actorBadgesManagers, badgeId)){
                    // the badge is already counted by a child badge manager,
                    // so it is left out of the total
                    newValue = 0;
                }

                // Total is the updated badge plus the stored value of every other listened badge
                // not counted by a child manager. With a=3 (updated), b=2, and c=5 counted in a
                // child manager, the total is 3+2=5.
                int totalBadges = newValue;
                Iterator<Map.Entry<String, LinkedBlockingQueue<UpdateBadgeListener>>> it = updateBadgeListeners.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, LinkedBlockingQueue<UpdateBadgeListener>> entry = it.next();
                    String exitBadgesKey = entry.getKey();

                    if (!exitBadgesKey.equals(badgeId)){
                        if (!BadgesManager.badgeCalculatedInChildBadgeManager(actorBadgesManagers, exitBadgesKey)){
                            totalBadges += BadgesManager.getInstance().getBadgeValue(exitBadgesKey);
                        }
                    }
                }

                if (updateTotalBadgesCountClosure != null){
                    updateTotalBadgesCountClosure.execute(totalBadges);
                }
            }
        };
            // Registered once. Later calls to onNavigatedTo find badgesListener already set.
            BadgesManager.getInstance().addBadgesListener(badgesListener);
        }

        // Recomputes the total from stored values and re-notifies listeners, so badges that
        // changed while the menu was away are shown.
        updateExistBadges();
    }

    @Override
    protected boolean initParams() {
        // Base parameters are parsed first. Its result is not checked here.
        super.initParams();
        // State from a previous parse is dropped so calling initParams again, as ShowWebFormLogin
        // does, does not duplicate sections or badge managers. Colours are not reset, so one set
        // earlier stays if its key is later absent.
        menuFooter = null;
        sections.clear();
        actorBadgesManagers.clear();
        // Any parse error, including a bad start id or an unknown header template, is logged and
        // makes the method return false.
        try {
            if (jsonDictionary.containsKey(JSON_START_ACTOR_ID_KEY)) {
                setStartActorId(Integer.parseInt(jsonDictionary.get(JSON_START_ACTOR_ID_KEY)));
            }
            if (jsonDictionary.containsKey(JSON_SECTION_DIVIDER_COLOR_KEY)) {
                // An empty Android value keeps the current colour, which the getter later replaces
                // with the default if still empty.
                PlatformDependValue sectionDividerColor = new Gson().fromJson(jsonDictionary.get(JSON_SECTION_DIVIDER_COLOR_KEY), PlatformDependValue.class);
                if (sectionDividerColor != null && !sectionDividerColor.getAndroidValue().isEmpty()) {
                    setSectionDividerColor(sectionDividerColor.getAndroidValue());
                }
            }
            if (jsonDictionary.containsKey(JSON_BACKGROUND_IMAGE_KEY)) {
                setBackgroundImage(jsonDictionary.get(JSON_BACKGROUND_IMAGE_KEY));
            }
            if (jsonDictionary.containsKey(JSON_BACKGROUND_COLOR_KEY)) {
                PlatformDependValue backgroundColor = new Gson().fromJson(jsonDictionary.get(JSON_BACKGROUND_COLOR_KEY), PlatformDependValue.class);
                if (backgroundColor != null && !backgroundColor.getAndroidValue().isEmpty()) {
                    setBackgroundColor(backgroundColor.getAndroidValue());
                }
            }
            if (jsonDictionary.containsKey(JSON_BADGE_BACKGROUND_COLOR_KEY)) {
                PlatformDependValue badgeBackgroundColor = new Gson().fromJson(jsonDictionary.get(JSON_BADGE_BACKGROUND_COLOR_KEY), PlatformDependValue.class);
                if (badgeBackgroundColor != null && !badgeBackgroundColor.getAndroidValue().isEmpty()) {
                    setBadgeBackgroundColor(badgeBackgroundColor.getAndroidValue());
                }
            }
            if (jsonDictionary.containsKey(JSON_BADGE_FOREGROUND_COLOR_KEY)) {
                PlatformDependValue badgeForegroundColor = new Gson().fromJson(jsonDictionary.get(JSON_BADGE_FOREGROUND_COLOR_KEY), PlatformDependValue.class);
                if (badgeForegroundColor != null && !badgeForegroundColor.getAndroidValue().isEmpty()) {
                    setBadgeForegroundColor(badgeForegroundColor.getAndroidValue());
                }
            }
            // The footer's actor is created now if it has an id, and its colour default needs the
            // background colour parsed above.
            if (jsonDictionary.containsKey(JSON_FOOTER_KEY)) {
                MenuFooter menuFooter = new Gson().fromJson(jsonDictionary.get(JSON_FOOTER_KEY), MenuFooter.class);
                if (menuFooter.getActorId() != null) {
                    menuFooter.setActor(NavigationActorUtils.getNavigationActor(menuFooter.getActorId()));
                }
                menuFooter.setDefaultBackgroundColor(getBackgroundColor());
                setMenuFooter(menuFooter);
            }
            // Parsed last because sectionDeserializer reads the background, divider and badge
            // colours set above. setSections then drops sections whose groups exclude the user.
            if (jsonDictionary.containsKey(JSON_SECTIONS_KEY)) {
                setSections(sectionDeserializer.fromJson(jsonDictionary.get(JSON_SECTIONS_KEY), new TypeToken<List<Section>>() {
                }.getType()));
            }
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
            return false;
        }
        return true;
    }

    @Override
    public boolean tryUpdate(boolean configurationChanged) {
        // With a changed configuration the badge listeners are dropped, the view is rebuilt and the
        // child stack is updated. Then the highlight is restored for the selected actor id.
        if (configurationChanged) {
            updateBadgeListeners.clear();
            refreshViewClosure.execute();
            // The child stack is asked for a non-configuration update in both branches.
            if (getChildNavigationController() != null) {
                getChildNavigationController().getActor().tryUpdate(false);
            }
            // Only the highlight is restored here. The child stack is kept rather than rebuilt
            // through navigateToPosition.
            if (getSelectedActorId() != null) {
                SectionScrollView.ItemPositionTuple positionTuple = getItemPositionByActorIdClosure.execute(getSelectedActorId());
                if (positionTuple != null) {
                    changeSelectedMenuItemClosure.execute(positionTuple);
                }
            }
        } else {
            // Without a configuration change, only a child stack that exists triggers the item
            // refresh below.
            if (getChildNavigationController() != null) {
                getChildNavigationController().getActor().tryUpdate(false);
                SectionScrollView.ItemPositionTuple selectedPosition = null;
                if (getCurrentPositionClosure != null) {
                    // The current item's actor is replaced with the stack's top actor, so
                    // returning to this item later reuses what the user last saw rather than the
                    // item's first actor.
                    selectedPosition = getCurrentPositionClosure.execute(null);
                }
                if (selectedPosition != null) {
                    MenuNavigationActorObjects.MenuItem selectedItem;
                    Section section = sections.get(selectedPosition.getSectionPosition());
                    // Item position -1 stands for the section header. Other values index into the
                    // section's child items.
                    if (selectedPosition.getItemPosition() == -1) {
                        selectedItem = section.getHeader();
                    } else {
                        selectedItem = section.getChildItems().get(selectedPosition.getItemPosition());
                    }
                    selectedItem.setActor(((StackNavigationActor) getChildNavigationController().getActor()).getTopActor());
                }

                // Every header and item except the selected one is refreshed through
                // updateMenuItem. The selected one was already refreshed through the child stack
                // above.
                for (int i = 0; i < sections.size(); i++) {
                    MenuNavigationActorObjects.MenuItem item;
                    Section section = sections.get(i);
                    if (section.getHeader() != null && (selectedPosition == null || (selectedPosition.getSectionPosition() != i || selectedPosition.getItemPosition() != -1))) {
                        updateMenuItem(section.getHeader());
                    }
                    for (int j = 0; j < section.getChildItems().size(); j++) {
                        if (selectedPosition == null || (selectedPosition.getSectionPosition() != i || selectedPosition.getItemPosition() != j)) {
                            item = section.getChildItems().get(j);
                            updateMenuItem(item);
                        }
                    }
                }
            }
        }
        // Runs after both branches, so the badge total follows any listener map cleared by a
        // configuration change.
        updateExistBadges();
        // Always reports success.
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // With no child stack this returns true without doing anything else.
        if (getChildNavigationController() == null) {
            return true;
        } else {
            StackNavigationActor stackNavigationActor = (StackNavigationActor) getChildNavigationController().getActor();
            // The stack handles the back press first. The highlight then follows the new top
            // actor. If the top actor's id has no menu item, the old highlight stays.
            boolean res = stackNavigationActor.onBackPressed();
            BaseNavigationActor baseNavigationActor = stackNavigationActor.getTopActor();
            SectionScrollView.ItemPositionTuple positionTuple = baseNavigationActor == null ? null : getItemPositionByActorIdClosure.execute(baseNavigationActor.getActorId());
            if (positionTuple != null) {
                changeSelectedMenuItemClosure.execute(positionTuple);
            }
            return res;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@Nonnull MenuItem item) {
        if (onOptionsItemSelectedClosure == null) {
            return false;
        } else {
            return onOptionsItemSelectedClosure.execute(item);
        }
    }

    @Override
    public void openRequestedLink() {
        // Requests made before the child stack resumes are not lost: the resume task in
        // setChildNavigationController calls this method again once the stack is current.
        if (childNavigationControllerResumed) {
            super.openRequestedLink();
        }
    }

    @Override
    public void openRequestedActor(@Nonnull BaseNavigationActor baseNavigationActor, boolean clearStack, boolean isPushUrl) {
        // clearStack swaps in a new child stack and clears the highlight. Otherwise the actor is
        // pushed onto the current child stack.
        if (clearStack) {
           navigateToOtherActor(baseNavigationActor);
        } else {
            NavigationController navigationController = (NavigationController) getChildNavigationController().getActor();
            if (navigationController != null) {
                navigationController.navigateTo(baseNavigationActor);
            }
        }
    }

    /**
     * Synchronized with setChildNavigationController and navigateToFooter so the selected item,
     * its cached actor and the child stack change together.
     */
    public synchronized void navigateToPosition(@Nonnull SectionScrollView.ItemPositionTuple selectedPosition) {
        MenuNavigationActorObjects.MenuItem selectedItem;
        if (selectedPosition.getItemPosition() == -1) {
            selectedItem = sections.get(selectedPosition.getSectionPosition()).getHeader();
        } else {
            selectedItem = sections.get(selectedPosition.getSectionPosition()).getChildItems().get(selectedPosition.getItemPosition());
        }
        // An item without an actor id, such as a plain header, changes nothing.
        if (selectedItem != null && selectedItem.getActorId() != null) {
            BaseNavigationActor actor;
            // The actor is created once per item and cached on it, so opening the same item again
            // shows the same actor instance in a new stack.
            if (selectedItem.getActor() == null) {
                actor = NavigationActorUtils.getNavigationActor(selectedItem.getActorId());
                actor.setParent(this);
                selectedItem.setActor(actor);
                setChildNavigationController(actor);
            } else {
                setChildNavigationController(selectedItem.getActor());
            }
            // Also clears navigateToOtherActor, so onNavigatedTo restores this item on the next
            // visit.
            setSelectedActorId(selectedItem.getActorId());
        }
    }

    /**
     * Works like navigateToPosition for the footer but leaves selectedActorId unchanged, so
     * onNavigatedTo still restores the last menu item.
     */
    public synchronized void navigateToFooter() {
        if (getMenuFooter() == null || getMenuFooter().getActorId() == null) {
            return;
        }

        setNavigateToOtherActor(false);
        if (getMenuFooter().getActor() == null) {
            BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(getMenuFooter().getActorId());
            actor.setParent(this);
            getMenuFooter().setActor(actor);
            setChildNavigationController(actor);
        } else {
            setChildNavigationController(getMenuFooter().getActor());
        }
    }

    private void pushItemToSection(@Nonnull Section section, @Nonnull MenuNavigationActorObjects.MenuItem item) {
        // Items whose allowed or forbidden groups exclude the current user are not added to the
        // section at all.
        if (!isItemAccessible(item.getAllowedGroups(), item.getForbiddenGroups())) {
            return;
        }
        // Only items that open an actor and have no configured badge id get one. The badge comes
        // from a new manager for a MenuListActor or BottomNavigationActor configuration, matched
        // by class simple name.
        if (item.getActorId() != null && (item.getBadgeId() == null || item.getBadgeId().isEmpty())){
            ActorConfiguration configuration = NavigationActorUtils.getActorConfiguration(item.getActorId());
            if (configuration.getName().equals(MenuListActor.class.getSimpleName())){
                MenuListActorBadgesManager actorBadgesManager = MenuListActorBadgesManager.getNewInstance(configuration);
                item.setBadgeId(actorBadgesManager.getBadgeId());
                actorBadgesManagers.add(actorBadgesManager);
            } else if (configuration.getName().equals(BottomNavigationActor.class.getSimpleName())){
                BottomNavigationActorBadgesManager actorBadgesManager = BottomNavigationActorBadgesManager.getNewInstance(configuration);
                item.setBadgeId(actorBadgesManager.getBadgeId());
                actorBadgesManagers.add(actorBadgesManager);
            }
        }
        section.getChildItems().add(item);
        // Setting the parent section lets an item reach its section from the item side.
        item.setParentSection(section);
    }

    private void pushHeaderToSection(@Nonnull Section section, @Nonnull MenuNavigationActorObjects.MenuItem header) {
        section.setHeader(header);
        header.setParentSection(section);
    }

    @SuppressWarnings("unchecked")
    private synchronized void setChildNavigationController(@Nullable final BaseNavigationActor targetActor) {
        // Cleared before the new stack exists, so openRequestedLink waits until this stack
        // resumes.
        childNavigationControllerResumed = false;
        final BaseNavigationActor navigationController = new StackNavigationActor();
        NavigationActorView view = DependencyResolver.resolve(navigationController);
        navigationController.setParent(MenuNavigationActor.this);
        navigationController.onNavigatingTo();
        view.addResumeListener(new ViewResumeListener() {
            @Override
            public boolean onResume() {
                // Runs off the UI thread. The stack first gets onNavigatedTo, then the target
                // actor is pushed onto it. A null target leaves the stack empty.
                ThreadExecutorManager.getInstance().submitBackgroundThread(getActor(), new Runnable() {
                    @Override
                    public void run() {
                        navigationController.onNavigatedTo();
                        if (targetActor != null) {
                            ((NavigationController)navigationController).navigateTo(targetActor);
                        }
                        boolean current;
                        // If another call replaced the child stack before this one resumed, the
                        // older stack neither sets the flag nor opens the pending link.
                        synchronized (MenuNavigationActor.this) {
                            current = childNavigationController != null && childNavigationController.getActor() == navigationController;
                            if (current) {
                                childNavigationControllerResumed = true;
                            }
                        }
                        if (current) {
                            openRequestedLink();
                        }
                    }
                });
                return true;
            }
        });
        // Stored before the view is shown, so the resume task's check against
        // childNavigationController sees this stack.
        childNavigationController = new NavigationActorUtils.ActorViewTuple(navigationController, view);
        showNavigationControllerClosure.execute(childNavigationController);
    }

    /**
     * Items never opened have no actor and are skipped. Otherwise the actor is rebuilt when its
     * class changed, updated when its configuration changed, or cascaded to when it is a tabs or
     * bottom actor.
     */
    private void updateMenuItem(MenuNavigationActorObjects.MenuItem item) {
        if (item == null || item.getActor() == null) {
            return;
        }
        if (NavigationActorUtils.isActorClassChanged(item.getActor())) {
            item.setActor(NavigationActorUtils.getNavigationActor(item.getActor().getActorId()));
        } else if (NavigationActorUtils.isActorConfigurationChanged(item.getActor())) {
            // Tabs and bottom actors get their parameters re-read. If the result is no longer such
            // an actor, it replaces the item's actor before the update below.
            if (item.getActor() instanceof TabsNavigationActor || item.getActor() instanceof BottomNavigationActor) {
                BaseNavigationActor actor = NavigationActorUtils.updateActorParams(item.getActor());
                if (!(actor instanceof TabsNavigationActor) && !(actor instanceof BottomNavigationActor)) {
                    item.setActor(actor);
                }
            }
            // A failed configuration update is handled by creating a fresh actor from the same id.
            if (!item.getActor().tryUpdate(true)) {
                item.setActor(NavigationActorUtils.getNavigationActor(item.getActor().getActorId()));
            }
        } else {
            // With unchanged configuration only container actors are updated, so their own
            // children are checked in turn.
            if (item.getActor() instanceof TabsNavigationActor || item.getActor() instanceof BottomNavigationActor) {
                item.getActor().tryUpdate(false);
            }
        }
    }

    /**
     * The flag is set before the new stack is built so onNavigatedTo does not reselect a menu
     * item. Passing null clears the view's highlight.
     */
    public void navigateToOtherActor(BaseNavigationActor actor) {
        setNavigateToOtherActor(true);
        setChildNavigationController(actor);
        getChangeSelectedMenuItemClosure().execute(null);
    }

    public void setOnOptionsItemSelectedClosure(@Nonnull ExecuteWithParamReturnOnViewClosure<Boolean, MenuItem> onOptionsItemSelectedClosure) {
        this.onOptionsItemSelectedClosure = onOptionsItemSelectedClosure;
    }

    public void setChangeSelectedMenuItemClosure(@Nonnull ExecuteWithParamOnViewClosure<SectionScrollView.ItemPositionTuple> changeSelectedMenuItemClosure) {
        this.changeSelectedMenuItemClosure = changeSelectedMenuItemClosure;
    }

    @Nonnull
    public ExecuteWithParamOnViewClosure<SectionScrollView.ItemPositionTuple> getChangeSelectedMenuItemClosure() {
        return changeSelectedMenuItemClosure;
    }

    /**
     * After the login result, initParams runs again so the group filters see the new user, and the
     * view is rebuilt from the new sections.
     */
    public void ShowWebFormLogin() {
        AuthenticationManager.getInstance().login(new AuthenticationResultClosure() {
            @Override
            public void authenticationResult(@Nonnull AuthenticationResult result) {
                result.isAuthenticationSuccess();
                initParams();
                refreshViewClosure.execute();
            }
        });
    }

    @Nullable
    public String getBackgroundColor() {
        // Lazily writes the default into the field when no Android value is set. A field never
        // configured thus reads "#FFFFFFFF" from then on.
        if (backgroundColor == null) {
            return null;
        } else {
            if (backgroundColor.getAndroidValue().isEmpty()) {
                backgroundColor.setAndroidValue(DEFAULT_BACKGROUND_COLOR);
            }
            return backgroundColor.getAndroidValue();
        }
    }

    @Nullable
    public MenuFooter getMenuFooter() {
        return menuFooter;
    }

    @Nonnull
    public List<Section> getSections() {
        return sections;
    }

    @Nullable
    public NavigationActorUtils.ActorViewTuple getChildNavigationController() {
        return childNavigationController;
    }

    @Nullable
    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(@Nonnull String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    /**
     * Same lazy default as getBackgroundColor. The field is never null because it is created with
     * the instance.
     */
    @Nonnull
    public String getSectionDividerColor() {
        if (sectionDividerColor.getAndroidValue().isEmpty()) {
            sectionDividerColor.setAndroidValue(DEFAULT_SECTION_DIVIDER_COLOR);
        }
        return sectionDividerColor.getAndroidValue();
    }

    public void setGetItemPositionByActorIdClosure(@Nonnull ExecuteWithParamReturnOnViewClosure<SectionScrollView.ItemPositionTuple, Integer> getItemPositionByActorIdClosure) {
        this.getItemPositionByActorIdClosure = getItemPositionByActorIdClosure;
    }

    private void setSectionDividerColor(String sectionDividerColor) {
        this.sectionDividerColor.setAndroidValue(sectionDividerColor);
    }

    private void setBackgroundColor(@Nonnull String backgroundColor) {
        this.backgroundColor.setAndroidValue(backgroundColor);
    }

    private void addSection(@Nonnull Section section) {
        if (!isItemAccessible(section.getAllowedGroups(), section.getForbiddenGroups())) {
            return;
        }
        sections.add(section);
    }

    private void setSections(@Nonnull List<Section> sections) {
        for (Section section : sections) {
            addSection(section);
        }
    }

    private void setMenuFooter(@Nonnull MenuFooter menuFooter) {
        this.menuFooter = menuFooter;
    }

    @Override
    @Nullable
    public Integer getSelectedActorId() {
        return selectedActorId;
    }

    /**
     * Selecting a menu item always ends the outside-actor state set by navigateToOtherActor.
     */
    public void setSelectedActorId(@Nullable Integer selectedActorId) {
        this.selectedActorId = selectedActorId;
        setNavigateToOtherActor(false);
    }

    public void setShowNavigationControllerClosure(@Nonnull ExecuteWithParamOnViewClosure<NavigationActorUtils.ActorViewTuple> showNavigationControllerClosure) {
        this.showNavigationControllerClosure = showNavigationControllerClosure;
    }

    public void setGetCurrentPositionClosure(ExecuteWithParamReturnOnViewClosure<SectionScrollView.ItemPositionTuple, Object> getCurrentPositionClosure) {
        this.getCurrentPositionClosure = getCurrentPositionClosure;
    }

    public void setUpdateTotalBadgesCountClosure(ExecuteWithParamOnViewClosure<Integer> updateTotalBadgesCountClosure) {
        this.updateTotalBadgesCountClosure = updateTotalBadgesCountClosure;
    }

    public void setNavigateToOtherActor(boolean navigateToOtherActor) {
        this.navigateToOtherActor = navigateToOtherActor;
    }

    public boolean isNavigateToOtherActor() {
        return navigateToOtherActor;
    }

    /**
     * Falls back to DEFAULT_BADGE_BACKGROUND_COLOR, written into the field on first read.
     */
    public String getBadgeBackgroundColor() {
        if (badgeBackgroundColor.getAndroidValue().isEmpty()) {
            badgeBackgroundColor.setAndroidValue(DEFAULT_BADGE_BACKGROUND_COLOR);
        }
        return badgeBackgroundColor.getAndroidValue();
    }

    private void setBadgeBackgroundColor(String badgeBackgroundColor) {
        this.badgeBackgroundColor.setAndroidValue(badgeBackgroundColor);
    }

    /**
     * Falls back to DEFAULT_BADGE_FOREGROUND_COLOR, written into the field on first read.
     */
    public String getBadgeForegroundColor() {
        if (badgeForegroundColor.getAndroidValue().isEmpty()) {
            badgeForegroundColor.setAndroidValue(DEFAULT_BADGE_FOREGROUND_COLOR);
        }
        return badgeForegroundColor.getAndroidValue();
    }

    private void setBadgeForegroundColor(String badgeForegroundColor) {
        this.badgeForegroundColor.setAndroidValue(badgeForegroundColor);
    }

    /**
     * Static, so listeners from any instance share one map. Adding the same listener twice for a
     * badge is ignored.
     */
    public static void addBadgeListener(@Nonnull String badgeId, @Nonnull UpdateBadgeListener updateBadgeListener) {
        if (updateBadgeListeners.containsKey(badgeId)) {
            if (! updateBadgeListeners.get(badgeId).contains(updateBadgeListener)){
                updateBadgeListeners.get(badgeId).add(updateBadgeListener);
            }
        } else {
            // The queue is created with the first listener already in it.
            updateBadgeListeners.put(badgeId, new LinkedBlockingQueue<UpdateBadgeListener>() {{ add(updateBadgeListener); }});
        }
    }

    /**
     * When the last listener for a badge is removed, the badge id leaves the map. From then on the
     * badge is ignored by badgeUpdated and left out of all totals.
     */
    public static void removeBadgeListener(@Nonnull String badgeId, @Nonnull UpdateBadgeListener updateBadgeListener) {
        if (updateBadgeListeners.containsKey(badgeId)) {
            if (updateBadgeListeners.get(badgeId).contains(updateBadgeListener)) {
                updateBadgeListeners.get(badgeId).remove(updateBadgeListener);
                if (updateBadgeListeners.get(badgeId).size() == 0){
                    updateBadgeListeners.removeKey(badgeId);
                }
            }
        }
    }

    /**
     * Listeners run on the calling thread in queue order.
     */
    private void notifyBadgesListeners(@Nonnull String badgeId, int badgeValue){
        if (updateBadgeListeners.containsKey(badgeId)) {
            for (UpdateBadgeListener listener : updateBadgeListeners.get(badgeId)) {
                listener.badgeUpdated(badgeId, badgeValue);
            }
        }
    }

    /**
     * Sums the stored values of all listened badges that are non-zero and not counted by a child
     * manager. It notifies listeners only for non-zero badges and always sends the total, zero
     * included. With a=0, b=4 and c=1 counted in a child manager, it notifies b and c and sends 4.
     */
    private void updateExistBadges() {
        int totalBadges = 0;
        Iterator<Map.Entry<String, LinkedBlockingQueue<UpdateBadgeListener>>> it = updateBadgeListeners.iterator();
        while (it.hasNext()) {
            Map.Entry<String, LinkedBlockingQueue<UpdateBadgeListener>> entry = it.next();
            String exitBadgesKey = entry.getKey();
            int value = BadgesManager.getInstance().getBadgeValue(exitBadgesKey);
            if (value != 0) {
                if (!BadgesManager.badgeCalculatedInChildBadgeManager(actorBadgesManagers, exitBadgesKey)) {
                    totalBadges += value;
                }
                notifyBadgesListeners(exitBadgesKey, value);
            }
        }
        if (updateTotalBadgesCountClosure != null){
            updateTotalBadgesCountClosure.execute(totalBadges);
        }
    }
}
