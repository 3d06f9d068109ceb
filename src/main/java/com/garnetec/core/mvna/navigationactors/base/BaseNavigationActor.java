/*
 * Base state and behaviour for a navigation screen object that a view binds to: it parses its JSON
 * parameters, resolves styling through its parent or stack, presents modal children and relays
 * view lifecycle events to registered listeners. Setup must go through init, which fills
 * jsonDictionary and then runs the initParams and afterInit hooks that subclasses override.
 * Styling is resolved on demand by walking up the parent or StackNavigationActor chain, with the
 * app configuration as a fallback. The presenting actor and its modal child share state: the
 * presenting actor holds the modal's view until that view's dismiss listener clears it.
 */
package com.garnetec.core.mvna.navigationactors.base;

import android.os.Bundle;

import androidx.databinding.BaseObservable;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.UpdateResultListener;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.ioc.DependencyResolver;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.interfaces.ShowModalViewClosure;
import com.garnetec.core.mvna.interfaces.ViewDestroyListener;
import com.garnetec.core.mvna.interfaces.ViewDismissListener;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorSchemeUtils;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Extends BaseObservable so data-binding layouts can observe subclasses; the hooks in the
 * overridable region do nothing by default, so a plain subclass never reloads data or shows a
 * refresh panel.
 */
public abstract class BaseNavigationActor extends BaseObservable {

    /**
     * Keys read from the parsed JSON parameters in initParams; a key that is absent leaves the
     * matching field at its default.
     */
    public static final String JSON_OVERRIDE_COMMON_CSS_KEY = "overridedCommonCss";
    public static final String JSON_OVERRIDE_COLOR_SCHEME_KEY = "overridedColorScheme";
    public static final String JSON_USE_INHERITANCE_KEY = "isUseInheritance";

    //region Fields

    private int actorId = -1;
    private String actorHash;
    private NavigationController navigationController;
    private BaseNavigationActor parent;
    private String navigationUrl;
    private String overrideCommonCss;
    private String overrideColorScheme;
    /**
     * When true, getCurrentCommonCSS and getCurrentColorScheme look up the parent or stack chain
     * for values this actor does not override.
     */
    private boolean useInheritance = true;
    private boolean hasOptionsMenu = true;
    private boolean isShowAsDialog = false;
    /**
     * LinkedBlockingQueue iterators are weakly consistent, which lets the notify methods remove
     * listeners while iterating without a ConcurrentModificationException, even if other threads
     * add listeners at the same time.
     */
    private LinkedBlockingQueue<ViewDestroyListener> viewDestroyListeners = new LinkedBlockingQueue<>();
    private LinkedBlockingQueue<ViewDismissListener> viewDismissListeners = new LinkedBlockingQueue<>();
    private LinkedBlockingQueue<ViewResumeListener> viewResumeListeners = new LinkedBlockingQueue<>();

    /**
     * Replaced as a whole by init, so anything put here earlier is lost.
     */
    protected Map<String, String> jsonDictionary = new HashMap<>();

    /**
     * Read on the background thread in actualizeActorData: true triggers reloadCollectionData
     * instead of the change check.
     */
    private boolean actorCollectionDataNotLoaded = false;
    private boolean isLoadingData = false;
    /**
     * While true, actualizeActorData returns immediately and does no background work.
     */
    private boolean needReloadItems = false;

    /**
     * Lazily cached colour values; each is computed from the current colour scheme on first
     * access, and nothing in this class clears them, so later changes to the override, parent or
     * controller do not reach them.
     */
    private Integer panelBackgroundColor;
    private Integer panelForegroundColor;
    private Integer panelAccentColor;
    private Integer accentColor;
    private Integer accentSecondaryColor;
    /**
     * Holds the view of the modal child shown by presentModalActor until that child's dismiss
     * listener sets it back to null.
     */
    private NavigationActorView presentedModalActorView;
    private UpdateResultListener configurationUpdateResultListener;

    //endregion

    //region Closures

    public ExecuteOnViewClosure navigationButtonClosure;
    public ExecuteOnViewClosure showRefreshPanelClosure;
    public ShowModalViewClosure showModalViewClosure;

    //endregion

    //region Overridable defaults

    public boolean tryUpdate(boolean configurationChanged) {
        return false;
    }

    /**
     * Polled by actualizeActorData once collection data has been loaded; returning true causes the
     * refresh panel closure to run.
     */
    protected boolean isActorCollectionDataChanged() {
        return false;
    }

    /**
     * Called on a background thread from actualizeActorData when collection data is marked as not
     * loaded.
     */
    public void reloadCollectionData() {

    }

    //endregion

    //region Navigation methods

    public void onNavigatedBackTo() {
        // Returning to this screen re-checks whether its data needs loading or refreshing.
        actualizeActorData();
    }

    public void onNavigatingTo() {

    }

    public void onNavigatedTo() {

    }

    /**
     * Each call creates and registers a new listener and stores only the newest in the field; the
     * listener unregisters itself after its first result, so it fires once whether the update
     * succeeded or failed.
     */
    public void onResume() {
        configurationUpdateResultListener = new UpdateResultListener() {
            @Override
            public void requestResult(boolean success, @Nullable String message) {
                ApplicationLifecycleManager appLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
                // The requested link is opened only once a root actor exists, because the
                // navigation it triggers needs somewhere to land.
                if (appLifecycleManager != null && appLifecycleManager.getRootActor() != null) {
                    openRequestedLink();
                }
                AppConfigurationManager.getInstance().removeUpdateResultListener(this);
            }
        };
        AppConfigurationManager.getInstance().addUpdateResultListener(configurationUpdateResultListener);
        // Runs after the listener is registered; resume listeners that return true are removed, so
        // one-shot listeners see only this resume.
        notifyViewResumeListeners();
    }

    /**
     * Does nothing while a full reload is pending; otherwise the check runs off the calling
     * thread, keyed to this actor.
     */
    public void actualizeActorData() {
        if (isNeedReloadItems()) {
            return;
        }
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                // A load that never happened takes priority: reloadCollectionData runs and the
                // change check is skipped on this pass.
                if (BaseNavigationActor.this.isActorCollectionDataNotLoaded()) {
                    reloadCollectionData();
                } else if (isActorCollectionDataChanged()) {
                    if (showRefreshPanelClosure != null) {
                        showRefreshPanelClosure.execute();
                    }
                }
            }
        });
    }

    protected void afterInit() {

    }

    /**
     * The child is flagged as a dialog before its view is resolved, so the resolved view can see
     * the flag; onNavigatingTo runs synchronously here, while onNavigatedTo waits for the view's
     * first resume and then runs on a background thread.
     */
    public void presentModalActor(@Nonnull final BaseNavigationActor navigationActor) {
        navigationActor.setShowAsDialog(true);
        final NavigationActorView navigationActorView = DependencyResolver.resolve(navigationActor);
        navigationActor.onNavigatingTo();
        navigationActorView.addResumeListener(new ViewResumeListener() {
            @Override
            public boolean onResume() {
                ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                    @Override
                    public void run() {
                        navigationActor.onNavigatedTo();
                    }
                });
                return true;
            }
        });
        // When the modal closes, the child's dismiss listeners run first and then the root
        // actor's, then the dialog flag and this actor's stored modal view are reset so another
        // modal can be presented.
        navigationActorView.addDismissListener(new ViewDismissListener() {
            @Override
            public boolean onDismiss() {
                navigationActor.notifyViewDismissListeners();
                ApplicationLifecycleManager appLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
                if (appLifecycleManager.getRootActor() != null) {
                    appLifecycleManager.getRootActor().notifyViewDismissListeners();
                }
                navigationActor.setShowAsDialog(false);
                setPresentedModalActorView(null);
                return true;
            }
        });
        // The reference is stored before the closure shows the view, so closePresentedModalActor
        // works as soon as the modal is on screen; the cast means the resolved view must be a
        // BaseNavigationActorView.
        setPresentedModalActorView(navigationActorView);
        if (showModalViewClosure != null) {
            showModalViewClosure.showModalView((BaseNavigationActorView) navigationActorView);
        }
    }

    public void closePresentedModalActor() {
        // Without a presented modal this is a no-op; after dismissal the dismiss listener set up
        // in presentModalActor clears the reference.
        if (getPresentedModalActorView() != null) {
            getPresentedModalActorView().dismissAllowingStateLoss();
        }
    }

    //endregion

    //region Common methods

    public final boolean init(@Nonnull String jsonParams) {
        final Bundle bundle = new Bundle();
        bundle.putString("actor_name", getClass().getSimpleName());
        bundle.putInt("actor_id", getActorId());
        bundle.putString("actor_parameters", jsonParams);
        GarnetecLogger.logEvent("actor_initialization", bundle);

        jsonDictionary = NavigationActorUtils.generateNavigationActorDictionary(jsonParams);
        boolean res = initParams();
        afterInit();
        return res;
    }

    /**
     * Subclasses extending this should call it to keep the common keys; Boolean.parseBoolean gives
     * true only for "true" in any letter case, so any other value turns inheritance off.
     */
    protected boolean initParams() {
        if (jsonDictionary.containsKey(JSON_OVERRIDE_COLOR_SCHEME_KEY)) {
            setOverrideColorScheme(jsonDictionary.get(JSON_OVERRIDE_COLOR_SCHEME_KEY));
        }
        if (jsonDictionary.containsKey(JSON_OVERRIDE_COMMON_CSS_KEY)) {
            setOverrideCommonCss(jsonDictionary.get(JSON_OVERRIDE_COMMON_CSS_KEY));
        }
        if (jsonDictionary.containsKey(JSON_USE_INHERITANCE_KEY)) {
            setUseInheritance(Boolean.parseBoolean(jsonDictionary.get(JSON_USE_INHERITANCE_KEY)));
        }
        return true;
    }

    @Nullable
    public String getCommonCSS(boolean isInherited) {
        String commonCss = null;

        if (getOverrideCommonCss() != null) {
            commonCss = getOverrideCommonCss();
        } else if (isInherited) {
            if (navigationController != null && navigationController instanceof StackNavigationActor) {
                commonCss = ((StackNavigationActor) navigationController).getFirstCommonCSSFromStack();
            } else if (parent != null) {
                commonCss = parent.getCommonCSS(true);
            }
        }

        return commonCss;
    }

    @Nullable
    public String getCurrentCommonCSS() {
        // The app configuration CSS goes first so actor rules can override it; for example app
        // "a{}" and actor "b{}" give "a{}b{}". Actor CSS with no app CSS stays as is, and no actor
        // CSS with an empty app string gives null.
        String resultCss = getCommonCSS(isUseInheritance());
        AppConfiguration appConfiguration = AppConfigurationManager.isInitialized() ? AppConfigurationManager.getInstance().getCurrentConfiguration() : null;
        String appConfigCss = appConfiguration != null ? appConfiguration.getCommonCss() : null;

        if (resultCss != null && appConfigCss != null) {
            resultCss = appConfigCss + resultCss;
        } else if (appConfigCss != null && !appConfigCss.isEmpty()) {
            resultCss = appConfigCss;
        }

        return resultCss;
    }

    @Nullable
    public Map<String, String> getColorScheme(boolean isInherited) {
        Map<String, String> colorScheme = null;

        // A child of a tab container that is not a menu always takes the container's inherited
        // scheme, ignoring its own override and the isInherited flag.
        if (parent != null && parent instanceof TabsNavigationActor && !(parent instanceof MenuNavigationActor)) {
            return parent.getColorScheme(true);
        } else if (navigationController != null
                && navigationController instanceof StackNavigationActor
                && ((StackNavigationActor) navigationController).getParent() != null
                && ((StackNavigationActor) navigationController).getParent() instanceof BottomNavigationActor) {
            // Inside a stack hosted by a bottom bar, the stack's first actor uses its own override
            // or the stack's inherited scheme; later actors use the first scheme in the stack only
            // when inheriting, otherwise the result is null.
            if (((StackNavigationActor) navigationController).getFirstActor() != null
                    && ((StackNavigationActor) navigationController).getFirstActor().equals(this)) {
                if (getOverrideColorScheme() != null) {
                    return ColorSchemeUtils.getInstance().parseColorSchemeMap(getOverrideColorScheme());
                } else {
                    return ((StackNavigationActor) navigationController).getColorScheme(true);
                }
            } else if (isInherited) {
                return ((StackNavigationActor) navigationController).getFirstColorSchemeFromStack();
            }
        } else if (getOverrideColorScheme() != null) {
            return ColorSchemeUtils.getInstance().parseColorSchemeMap(getOverrideColorScheme());
        } else {
            // Without an override, a scheme is found only when inheriting, preferring the
            // enclosing stack over the parent; otherwise null is returned.
            if (isInherited) {
                if (navigationController != null && navigationController instanceof StackNavigationActor) {
                    colorScheme = ((StackNavigationActor) navigationController).getFirstColorSchemeFromStack();
                } else if (parent != null) {
                    colorScheme = parent.getColorScheme(true);
                }
            }
        }

        return colorScheme;
    }

    @Nonnull
    public Map<String, String> getCurrentColorScheme() {
        // Never returns null: with no scheme found it falls back to the configured scheme once the
        // app configuration has loaded, otherwise to the built-in default.
        Map<String, String> resultColorScheme = getColorScheme(isUseInheritance());
        if (resultColorScheme == null) {
            AppConfiguration appConfiguration = AppConfigurationManager.isInitialized() ? AppConfigurationManager.getInstance().getCurrentConfiguration() : null;
            if (appConfiguration != null) {
                resultColorScheme = ColorSchemeUtils.getInstance().getColorSchemeMap();
            } else {
                resultColorScheme = ColorSchemeUtils.getInstance().getDefaultColorSchemeMap();
            }
        }
        return resultColorScheme;
    }

    //endregion

    //region Getters and Setters

    @Nonnull
    public int getPanelBackgroundColor() {
        // Computed on first call only; the same pattern applies to the other four colour getters
        // with their own scheme keys.
        if (panelBackgroundColor == null) {
            panelBackgroundColor = ColorUtils.parseColor(getCurrentColorScheme().get("panel_background"));
        }
        return panelBackgroundColor;
    }

    @Nonnull
    public int getPanelForegroundColor() {
        if (panelForegroundColor == null) {
            panelForegroundColor = ColorUtils.parseColor(getCurrentColorScheme().get("panel_foreground"));
        }
        return panelForegroundColor;
    }

    @Nonnull
    public int getPanelAccentColor() {
        if (panelAccentColor == null) {
            panelAccentColor = ColorUtils.parseColor(getCurrentColorScheme().get("panel_accent"));
        }
        return panelAccentColor;
    }

    @Nonnull
    public int getAccentColor() {
        if (accentColor == null) {
            accentColor = ColorUtils.parseColor(getCurrentColorScheme().get("accent"));
        }
        return accentColor;
    }

    @Nonnull
    public int getAccentSecondaryColor() {
        if (accentSecondaryColor == null) {
            accentSecondaryColor = ColorUtils.parseColor(getCurrentColorScheme().get("accent_secondary"));
        }
        return accentSecondaryColor;
    }

    @Nullable
    public NavigationController getNavigationController() {
        return navigationController;
    }

    /**
     * A null id is ignored and the previous id, -1 by default, is kept.
     */
    public void setActorId(@Nullable Integer actorId) {
        if (actorId != null) {
            this.actorId = actorId;
        }
    }

    public void setNavigationController(@Nonnull NavigationController navigationController) {
        this.navigationController = navigationController;
    }

    public String getActorHash() {
        return actorHash;
    }

    public int getActorId() {
        return actorId;
    }

    public void setActorId(@Nonnull int actorId) {
        this.actorId = actorId;
    }

    @Nonnull
    public Map<String, String> getJsonDictionary() {
        return jsonDictionary;
    }

    @Nullable
    public BaseNavigationActor getParent() {
        return parent;
    }

    public void setParent(@Nullable BaseNavigationActor parent) {
        this.parent = parent;
    }

    /**
     * Read and then cleared by openRequestedLink, so each URL is opened at most once.
     */
    public final void setNavigationUrl(String navigationUrl) {
        this.navigationUrl = navigationUrl;
    }

    //endregion

    //region methods to override in child NavigationActors

    public void openRequestedLink() {
        // The URL is opened only if it is non-empty and its protocol is registered with
        // UrlResolver; it is cleared in all cases, together with the app-level requested link, so
        // a later resume does not open it again.
        ApplicationLifecycleManager appLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        if (navigationUrl != null && !navigationUrl.isEmpty()) {
            if (UrlResolver.getRegisteredProtocol(navigationUrl) != null) {
                UrlResolver.openUrl(navigationUrl, false, true);
            }
        }
        navigationUrl = null;
        if (appLifecycleManager != null) {
            appLifecycleManager.clearRequestedLink();
        }
    }

    /**
     * A URL whose protocol is not registered is silently ignored; the flags passed differ from
     * those used in openRequestedLink.
     */
    public void openLink(String url) {
        if (UrlResolver.getRegisteredProtocol(url) != null) {
            UrlResolver.openUrl(url, true, false);
        }
    }

    public void setNavigationButton() {
        if (navigationButtonClosure != null) {
            navigationButtonClosure.execute();
        }
    }

    //endregion

    //region Helper methods

    public boolean anyParentIsAssignableFrom(Class checkParentClass) {
        if (getParent() != null) {
            if (getParent().getClass().isAssignableFrom(checkParentClass))
                return true;
            else
                return getParent().anyParentIsAssignableFrom(checkParentClass);
        } else
            return false;
    }

    //endregion

    //region Listener Add-Remove-Notify methods

    public void addViewDismissListener(@Nonnull ViewDismissListener viewDismissListener) {
        viewDismissListeners.add(viewDismissListener);
    }

    public void removeViewDismissListener(@Nonnull ViewDismissListener viewDismissListener) {
        // Removes a single occurrence; add does not prevent duplicates, so a listener added twice
        // has to be removed twice.
        if (viewDismissListeners.contains(viewDismissListener)) {
            viewDismissListeners.remove(viewDismissListener);
        }
    }

    /**
     * Private but also called on other actors from presentModalActor, which Java allows within the
     * same class; a listener returning true is removed after this call, one returning false stays
     * for the next.
     */
    private void notifyViewDismissListeners() {
        Iterator<ViewDismissListener> viewDismissListenerIterator = viewDismissListeners.iterator();
        while (viewDismissListenerIterator.hasNext()) {
            if (viewDismissListenerIterator.next().onDismiss())
                viewDismissListenerIterator.remove();
        }
    }

    public void addViewDestroyListener(@Nonnull ViewDestroyListener viewDestroyListener) {
        viewDestroyListeners.add(viewDestroyListener);
    }

    public void removeViewDestroyListener(@Nonnull ViewDestroyListener viewDestroyListener) {
        if (viewDestroyListeners.contains(viewDestroyListener)) {
            viewDestroyListeners.remove(viewDestroyListener);
        }
    }

    /**
     * Same one-shot rule as the dismiss listeners, but public so the view layer can trigger it
     * directly.
     */
    public void notifyViewDestroyListeners() {
        Iterator<ViewDestroyListener> viewDestroyListenerIterator = viewDestroyListeners.iterator();
        while (viewDestroyListenerIterator.hasNext()) {
            if (viewDestroyListenerIterator.next().onDestroy())
                viewDestroyListenerIterator.remove();
        }
    }

    public void addViewResumeListener(@Nonnull ViewResumeListener viewResumeListener) {
        viewResumeListeners.add(viewResumeListener);
    }

    public void removeViewResumeListener(@Nonnull ViewResumeListener viewResumeListener) {
        if (viewResumeListeners.contains(viewResumeListener)) {
            viewResumeListeners.remove(viewResumeListener);
        }
    }

    private void notifyViewResumeListeners() {
        Iterator<ViewResumeListener> viewResumeListenerIterator = viewResumeListeners.iterator();
        while (viewResumeListenerIterator.hasNext()) {
            if (viewResumeListenerIterator.next().onResume())
                viewResumeListenerIterator.remove();
        }
    }

    //endregion

    public boolean isChildRootSNA() {
        // True when the parent is a StackNavigationActor with the same actor id as the
        // application's root actor; ids are compared rather than object identity.
        ApplicationLifecycleManager appLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        return appLifecycleManager != null && appLifecycleManager.getRootActor() != null
                && getParent() != null && getParent() instanceof StackNavigationActor
                && appLifecycleManager.getRootActor().getActorId() == getParent().getActorId();
    }

    //region Getters and Setters

    public boolean isShowAsDialog() {
        return isShowAsDialog;
    }

    public void setShowAsDialog(boolean showAsDialog) {
        isShowAsDialog = showAsDialog;
    }

    public void setActorHash(String actorHash) {
        this.actorHash = actorHash;
    }

    //endregion

    //region Localized String methods

    @Nonnull
    public String getCoreLocalizedString(@Nonnull String[] keys, @Nullable String[] args) {
        return LocalizationManager.getCoreLocalizedString(keys, args);
    }

    @Nonnull
    public String getCoreLocalizedString(@Nonnull String... keys) {
        return LocalizationManager.getCoreLocalizedString(keys);
    }

    @Nonnull
    public String getClassLocalizedString(@Nonnull Class clazz, @Nonnull String... keys) {
        return LocalizationManager.getClassLocalizedString(clazz, keys);
    }

    @Nonnull
    public String getClassLocalizedString(@Nonnull Class clazz, @Nonnull String key, @Nullable String[] args) {
        // Wraps the single key in an array so it goes through the same lookup as the multi-key
        // form.
        return LocalizationManager.getClassLocalizedString(clazz, new String[]{key}, args);
    }

    @Nonnull
    public String getClassLocalizedString(@Nonnull Class clazz, @Nonnull String[] keys, @Nullable String[] args) {
        return LocalizationManager.getClassLocalizedString(clazz, keys, args);
    }

    @Nonnull
    public String getLocalizedString(@Nonnull String[] keys, @Nullable String[] args) {
        return LocalizationManager.getLocalizedString(keys, args);
    }

    @Nonnull
    public String getLocalizedString(@Nonnull String... keys) {
        return LocalizationManager.getLocalizedString(keys);
    }

    /**
     * Uses the runtime class, so a subclass resolves strings under its own class rather than this
     * base class.
     */
    @Nonnull
    public String getActorLocalizedString(@Nonnull String... keys) {
        return getClassLocalizedString(getClass(), keys);
    }

    @Nonnull
    public String getActorLocalizedString(@Nonnull String[] keys, @Nullable String[] args) {
        return getClassLocalizedString(getClass(), keys, args);
    }

    //endregion

    //region Private methods

    @Nullable
    private String getOverrideCommonCss() {
        return overrideCommonCss;
    }

    private void setOverrideCommonCss(String overrideCommonCss) {
        this.overrideCommonCss = overrideCommonCss;
    }

    private boolean isUseInheritance() {
        return useInheritance;
    }

    /**
     * Only initParams calls this, so inheritance can be changed only through the isUseInheritance
     * JSON key.
     */
    private void setUseInheritance(boolean useInheritance) {
        this.useInheritance = useInheritance;
    }

    @Nullable
    private String getOverrideColorScheme() {
        return overrideColorScheme;
    }

    private void setOverrideColorScheme(String overrideColorScheme) {
        this.overrideColorScheme = overrideColorScheme;
    }

    public boolean isHasOptionsMenu() {
        return hasOptionsMenu;
    }

    public void setHasOptionsMenu(boolean hasOptionsMenu) {
        this.hasOptionsMenu = hasOptionsMenu;
    }

    protected boolean isActorCollectionDataNotLoaded() {
        return actorCollectionDataNotLoaded;
    }

    /**
     * Set by subclasses or callers to make the next actualizeActorData call reload data instead of
     * checking for changes.
     */
    public void setActorCollectionDataNotLoaded(boolean actorCollectionDataNotLoaded) {
        this.actorCollectionDataNotLoaded = actorCollectionDataNotLoaded;
    }

    public boolean isLoadingData() {
        return isLoadingData;
    }

    protected void setIsLoadingData(boolean isLoadingData) {
        this.isLoadingData = isLoadingData;
    }

    public void setPresentedModalActorView(NavigationActorView presentedModalActorView) {
        this.presentedModalActorView = presentedModalActorView;
    }

    public NavigationActorView getPresentedModalActorView() {
        return presentedModalActorView;
    }

    public UpdateResultListener getConfigurationUpdateResultListener() {
        return configurationUpdateResultListener;
    }

    public void setConfigurationUpdateResultListener(UpdateResultListener configurationUpdateResultListener) {
        this.configurationUpdateResultListener = configurationUpdateResultListener;
    }

    public boolean isNeedReloadItems() {
        return needReloadItems;
    }

    /**
     * While true, actualizeActorData skips its background check entirely.
     */
    public void setNeedReloadItems(boolean needReloadItems) {
        this.needReloadItems = needReloadItems;
    }

    /**
     * Returns this instance itself.
     */
    public BaseNavigationActor getActor() {
        return this;
    }


    //endregion

}
