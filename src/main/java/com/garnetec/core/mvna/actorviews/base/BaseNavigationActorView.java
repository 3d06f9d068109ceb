package com.garnetec.core.mvna.actorviews.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garnetec.core.R;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.BackPressedHandler;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.interfaces.ShowModalViewClosure;
import com.garnetec.core.mvna.interfaces.ViewDismissListener;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.interfaces.ViewShowListener;
import com.garnetec.core.mvna.navigationactors.GembaTabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.SegmentedNavigationActor;
import com.garnetec.core.mvna.navigationactors.TabsNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.garnetec.core.utilities.deeplinks.CopyDeeplink;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Base fragment of every actor view. It holds the actor, finds the views every screen layout may
 * share (loading frame, internal toolbar and its shadow, refresh panel, network error fallback),
 * runs the toolbar, status bar and keyboard helpers, and keeps the resume, dismiss and show
 * listener queues of the view.
 * <p>
 * It also drives its actor: it sets the actor's navigation button, refresh panel and modal view
 * closures, calls the actor's onResume, and notifies the actor's destroy listeners.
 * <p>
 * Toolbar model: the activity action bar is one shared toolbar. After init (a new root actor),
 * the first view that sets up its toolbar and has an internal toolbar in its layout owns it; that
 * toolbar becomes the activity action bar and the "current internal toolbar" of ToolbarUtils.
 * Other views hide their own internal toolbar and set title, colours and navigation button on the
 * shared one. A view shown as a dialog uses its own internal toolbar instead.
 * <p>
 * Views are created by reflection, so subclasses keep a public no-argument constructor.
 */
public abstract class BaseNavigationActorView<ActorType extends BaseNavigationActor> extends DialogFragment implements NavigationActorView {

    public static final String LOCALIZATION_NETWORK_ERROR_KEY = "NetworkCriticalError";
    public static final String LOCALIZATION_NETWORK_ERROR_MESSAGE_KEY = "Message";
    public static final String LOCALIZATION_NETWORK_ERROR_REPEAT_KEY = "RepeatButton";

    /**
     * Status bar colour is the panel background darkened by this factor.
     */
    private static final float STATUS_BAR_COLOR_FACTOR = 0.8f;

    //region Fields

    protected ActorType navigationActor;

    protected FrameLayout loadingProgressFrame;
    protected Toolbar internalToolbar;
    protected ImageView toolbarShadow;
    protected View refreshPanelLayout;
    protected View fallbackView;

    /**
     * Copies the deeplink of this view's actor; it becomes the toolbar long click action once the
     * view sets the toolbar title.
     */
    protected ExecuteOnViewClosure copyDeeplinkClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            copyDeeplink(navigationActor);
        }
    };

    private Activity currentActivity;
    private int lastOrientation;
    private boolean visibleToUser = true;
    private boolean fragmentHidden = false;
    private boolean sendOpenScreenAfterLoad = false;
    private boolean actorHideShadow = false;
    private boolean closeDialogOnBackPressed = true;

    private Integer savedStatusBarColor;
    private Window savedStatusBarWindow;

    private ColorStateList switchThumbColors;
    private ColorStateList switchTrackColors;

    private final LinkedBlockingQueue<ViewResumeListener> viewResumeListeners = new LinkedBlockingQueue<>();
    private ViewResumeListener uniqueViewResumeListener;
    private final LinkedBlockingQueue<ViewDismissListener> viewDismissListeners = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<ViewShowListener> viewShowListeners = new LinkedBlockingQueue<>();

    private final ExecuteOnViewClosure navigationButtonClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    setNavigationButton();
                }
            });
        }
    };

    /**
     * Shows the "new data" panel. A tap hides it and reloads the actor's data.
     */
    private final ExecuteOnViewClosure showRefreshPanelClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    if (refreshPanelLayout == null) {
                        return;
                    }
                    refreshPanelLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshPanelLayout.setVisibility(View.GONE);
                            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                                @Override
                                public void run() {
                                    navigationActor.reloadCollectionData();
                                }
                            });
                        }
                    });
                    refreshPanelLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    };

    /**
     * Shows a modally presented actor's view as a dialog through the activity's fragment manager.
     * The commit allows state loss, like the root fragment commit of the activity.
     */
    private final ShowModalViewClosure showModalViewClosure = new ShowModalViewClosure() {
        @Override
        public void showModalView(@Nonnull final BaseNavigationActorView view) {
            postToUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!(getCurrentActivity() instanceof FragmentActivity)) {
                        return;
                    }
                    ((FragmentActivity) getCurrentActivity()).getSupportFragmentManager()
                            .beginTransaction()
                            .add(view, view.getClass().getSimpleName())
                            .commitAllowingStateLoss();
                }
            });
        }
    };

    //endregion

    public BaseNavigationActorView() {
    }

    /**
     * Resets the shared toolbar state. Called before a new root actor is shown, so the first view
     * of the new tree that sets up a toolbar owns the activity action bar again.
     */
    public static void init() {
        ToolbarUtils.clearToolbarValues();
    }

    //region Abstract

    /**
     * Hands the view's closures to the actor. Subclasses call it when their views exist.
     */
    protected abstract void setNavigationActorClosures();

    /**
     * Takes the view's closures back from the actor; called when the view is destroyed.
     */
    protected abstract void removeNavigationActorClosures();

    //endregion

    //region Lifecycle

    @Override
    public void onAttach(@Nonnull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    /**
     * A modally presented view is a full screen dialog. Actors with an options menu get it here;
     * views whose actor has none decide themselves, usually from the user-visible hint.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLastOrientation(getResources().getConfiguration().orientation);
        if (navigationActor != null) {
            if (navigationActor.isShowAsDialog()) {
                setStyle(STYLE_NO_FRAME, R.style.GarnetecBaseTheme);
            }
            if (navigationActor.isHasOptionsMenu()) {
                setHasOptionsMenu(true);
            }
            setBaseActorClosures();
        }
    }

    /**
     * The back button of a dialog first goes to the actor. If the actor lets it through, the
     * dialog closes when it is cancelable, or, after setCloseDialogOnBackPressed(false), the press
     * goes on to the activity.
     */
    @Nonnull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (navigationActor instanceof BackPressedHandler && !((BackPressedHandler) navigationActor).onBackPressed()) {
                    return;
                }
                if (closeDialogOnBackPressed) {
                    super.onBackPressed();
                } else if (getCurrentActivity() != null) {
                    getCurrentActivity().onBackPressed();
                }
            }
        };
    }

    @Override
    public void onViewCreated(@Nonnull View view, @Nullable Bundle savedInstanceState) {
        superOnViewCreated(view, savedInstanceState);
    }

    /**
     * The base onViewCreated: colours the toolbar and the status bar for this view. Subclasses
     * that replace onViewCreated call it for the default behaviour.
     */
    protected void superOnViewCreated(@Nonnull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isShownAsDialog()) {
            setToolbarColor(internalToolbar);
        } else if (isAllowChangeToolbar()) {
            setToolbarColor();
            setStatusBarColor();
        }
    }

    /**
     * The actor's own resume listeners run first (through its onResume), then the view's.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (navigationActor != null) {
            setBaseActorClosures();
            navigationActor.onResume();
        }

        Iterator<ViewResumeListener> iterator = viewResumeListeners.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().onResume()) {
                iterator.remove();
            }
        }
        ViewResumeListener uniqueListener = uniqueViewResumeListener;
        if (uniqueListener != null && uniqueListener.onResume() && uniqueViewResumeListener == uniqueListener) {
            uniqueViewResumeListener = null;
        }
    }

    /**
     * The configuration listener the actor registered on resume is dropped while the view is
     * paused, so paused screens do not open requested links.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (navigationActor != null && navigationActor.getConfigurationUpdateResultListener() != null) {
            if (AppConfigurationManager.isInitialized()) {
                AppConfigurationManager.getInstance().removeUpdateResultListener(navigationActor.getConfigurationUpdateResultListener());
            }
            navigationActor.setConfigurationUpdateResultListener(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setFragmentHidden(hidden);
        if (!hidden && isAdded()) {
            setToolbar();
            setToolbarTitle();
            setToolbarColor();
            notifyViewShowListeners();
        }
    }

    /**
     * Views in pagers learn here whether they are the page on screen. An actor without its own
     * options menu shows the view's menu only while the view is visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        setVisibleToUser(isVisibleToUser);
        if (navigationActor != null && !navigationActor.isHasOptionsMenu()) {
            setHasOptionsMenu(isVisibleToUser);
        }
        if (isVisibleToUser && isAdded() && navigationActor != null) {
            setToolbar();
            setToolbarColor();
            notifyViewShowListeners();
        }
    }

    /**
     * The new orientation is stored after every override has run, so subclasses compare the new
     * configuration with the previous orientation.
     */
    @Override
    public void onConfigurationChanged(@Nonnull final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setLastOrientation(newConfig.orientation);
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (navigationActor != null) {
            removeNavigationActorClosures();
            navigationActor.notifyViewDestroyListeners();
        }
        super.onDestroyView();
    }

    /**
     * The actor keeps closures of a later view of it; only this view's own ones are cleared.
     */
    @Override
    public void onDestroy() {
        if (navigationActor != null) {
            if (navigationActor.navigationButtonClosure == navigationButtonClosure) {
                navigationActor.navigationButtonClosure = null;
            }
            if (navigationActor.showRefreshPanelClosure == showRefreshPanelClosure) {
                navigationActor.showRefreshPanelClosure = null;
            }
            if (navigationActor.showModalViewClosure == showModalViewClosure) {
                navigationActor.showModalViewClosure = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(@Nonnull DialogInterface dialog) {
        super.onDismiss(dialog);
        Iterator<ViewDismissListener> iterator = viewDismissListeners.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().onDismiss()) {
                iterator.remove();
            }
        }
    }

    //endregion

    //region NavigationActorView

    @Override
    @SuppressWarnings("unchecked")
    public void setNavigationActor(@Nonnull BaseNavigationActor navigationActor) {
        this.navigationActor = (ActorType) navigationActor;
    }

    @Override
    public ActorType getNavigationActor() {
        return navigationActor;
    }

    @Override
    public void addResumeListener(@Nonnull ViewResumeListener viewResumeListener) {
        viewResumeListeners.add(viewResumeListener);
    }

    @Override
    public void addUniqueResumeListener(@Nonnull ViewResumeListener viewResumeListener) {
        uniqueViewResumeListener = viewResumeListener;
    }

    @Override
    public void addDismissListener(@Nonnull ViewDismissListener viewDismissListener) {
        viewDismissListeners.add(viewDismissListener);
    }

    //endregion

    //region Show listeners

    /**
     * May be called from any thread.
     */
    public void addViewShowListener(@Nullable ViewShowListener viewShowListener) {
        if (viewShowListener != null) {
            viewShowListeners.add(viewShowListener);
        }
    }

    public void clearViewShowListeners() {
        viewShowListeners.clear();
    }

    /**
     * Called when the view is shown again. Listeners returning true are removed.
     */
    public void notifyViewShowListeners() {
        Iterator<ViewShowListener> iterator = viewShowListeners.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().onShow()) {
                iterator.remove();
            }
        }
    }

    //endregion

    //region Views

    /**
     * Finds the views shared by the screen layouts. Each may be missing from a layout, except the
     * fallback view of the screens that show the network error placeholder.
     */
    protected void getUiVariables(@Nonnull View view) {
        loadingProgressFrame = (FrameLayout) view.findViewById(R.id.frame_page_loading);
        internalToolbar = (Toolbar) view.findViewById(R.id.include_internal_toolbar);
        toolbarShadow = (ImageView) view.findViewById(R.id.image_toolbar_shadow);
        refreshPanelLayout = view.findViewById(R.id.refresh_panel_layout);
        fallbackView = view.findViewById(R.id.partial_fallback_view);
    }

    /**
     * The loading frame covers the content and takes its touches while it is shown.
     */
    protected void fixLoadingFrame(@Nullable FrameLayout loadingFrame) {
        if (loadingFrame == null) {
            return;
        }
        loadingFrame.setClickable(true);
        loadingFrame.setFocusable(true);
        loadingFrame.bringToFront();
    }

    /**
     * Shows the network error fallback with a repeat button. A tap hides it, shows the loading
     * frame and runs retryClosure on a background thread. May be called from any thread.
     */
    protected void showNetworkErrorPlaceholder(@Nullable final ExecuteOnViewClosure retryClosure) {
        postToUiThread(new Runnable() {
            @Override
            public void run() {
                if (fallbackView == null || navigationActor == null) {
                    return;
                }
                TextView fallbackMessage = (TextView) fallbackView.findViewById(R.id.text_fallback_message);
                TextView fallbackButton = (TextView) fallbackView.findViewById(R.id.button_reload_config);

                fallbackMessage.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_NETWORK_ERROR_KEY, LOCALIZATION_NETWORK_ERROR_MESSAGE_KEY));
                fallbackButton.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_NETWORK_ERROR_KEY, LOCALIZATION_NETWORK_ERROR_REPEAT_KEY));
                fallbackButton.setTextColor(navigationActor.getPanelForegroundColor());
                // The button background must be a <shape>.
                ((GradientDrawable) fallbackButton.getBackground().getCurrent()).setColor(navigationActor.getPanelBackgroundColor());
                fallbackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fallbackView.setVisibility(View.GONE);
                        if (loadingProgressFrame != null) {
                            loadingProgressFrame.setVisibility(View.VISIBLE);
                        }
                        if (retryClosure != null) {
                            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                                @Override
                                public void run() {
                                    retryClosure.execute();
                                }
                            });
                        }
                    }
                });

                if (loadingProgressFrame != null) {
                    loadingProgressFrame.setVisibility(View.GONE);
                }
                fallbackView.setVisibility(View.VISIBLE);
            }
        });
    }

    //endregion

    //region Toolbar

    /**
     * Sets up the toolbar for this view: in a dialog its own toolbar with a close button,
     * otherwise the shared toolbar (taking ownership of it when nobody owns it yet), its shadow
     * and the navigation button. The title is set by setToolbarTitle.
     */
    protected void setToolbar() {
        if (isShownAsDialog()) {
            if (internalToolbar != null) {
                internalToolbar.setVisibility(View.VISIBLE);
                internalToolbar.setNavigationIcon(R.drawable.ic_close_white);
                internalToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard();
                        dismiss();
                    }
                });
                internalToolbar.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        copyDeeplink(navigationActor);
                        return false;
                    }
                });
            }
            if (toolbarShadow != null) {
                toolbarShadow.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (ToolbarUtils.isLockToolbarChange() || !isAllowChangeToolbar()) {
            return;
        }

        if (internalToolbar != null) {
            Integer ownerId = ToolbarUtils.getToolbarOwnerId();
            if (ownerId == null) {
                ToolbarUtils.setToolbarOwnerId(System.identityHashCode(this));
                ToolbarUtils.setCurrentInternalToolbar(internalToolbar);
                ToolbarUtils.setCurrentToolbarShadow(toolbarShadow);
                setActivityActionBar(internalToolbar);
                internalToolbar.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (ToolbarUtils.getOnToolbarLongClickClosure() != null) {
                            ToolbarUtils.getOnToolbarLongClickClosure().execute();
                        }
                        return false;
                    }
                });
            } else if (ownerId != System.identityHashCode(this)) {
                internalToolbar.setVisibility(View.GONE);
            }
        }

        Toolbar currentToolbar = getCurrentInternalToolbar();
        if (currentToolbar != null) {
            currentToolbar.setVisibility(View.VISIBLE);
        }

        // Children of tabs leave the shadow to their tabs view, which shows its own strip.
        if (!isTabChild()) {
            ImageView currentShadow = getCurrentToolbarShadow();
            if (currentShadow != null) {
                currentShadow.setVisibility(isActorHideShadow() ? View.GONE : View.VISIBLE);
            }
            ToolbarUtils.setNeedRestoreCurrentShadow(false);
        }

        setNavigationButton();
    }

    /**
     * Puts getToolbarTitle on the toolbar, or on the view's own toolbar in a dialog. A null title
     * leaves the toolbar as it is.
     */
    public void setToolbarTitle() {
        String title = getToolbarTitle();
        if (title == null || !isAllowChangeToolbar()) {
            return;
        }
        if (isShownAsDialog()) {
            if (internalToolbar != null) {
                internalToolbar.setTitle(title);
            }
            return;
        }
        ActionBar actionBar = getActivityActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);
        }
        ToolbarUtils.setOnToolbarLongClickClosure(copyDeeplinkClosure);
    }

    protected void clearToolbarTitle() {
        if (isShownAsDialog()) {
            if (internalToolbar != null) {
                internalToolbar.setTitle("");
            }
            return;
        }
        ActionBar actionBar = getActivityActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }
    }

    /**
     * Title of the toolbar; null leaves the toolbar title unchanged.
     */
    @Nullable
    protected String getToolbarTitle() {
        return null;
    }

    /**
     * Title of the screen for analytics; the toolbar title by default.
     */
    @Nullable
    protected String getScreenTitle() {
        return getToolbarTitle();
    }

    /**
     * Back arrow when the view's stack holds more than one screen, otherwise the drawer button
     * when there is a drawer, otherwise no button. The back arrow goes through the activity's back
     * handling.
     */
    protected void setNavigationButton() {
        if (ToolbarUtils.isLockToolbarChange() || isShownAsDialog() || !isAllowChangeToolbar()) {
            return;
        }
        ActionBar actionBar = getActivityActionBar();
        if (actionBar == null) {
            return;
        }

        boolean showBackButton = getNavigationStackSize() > 1;
        ActionBarDrawerToggle drawerToggle = ToolbarUtils.getDrawerToggle();

        if (showBackButton) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (drawerToggle != null) {
                drawerToggle.setDrawerIndicatorEnabled(false);
                ToolbarUtils.setDrawerToggleDefoultClickListener((AppCompatActivity) getCurrentActivity());
                drawerToggle.syncState();
                ToolbarUtils.setIsDrawerToggleArrow(true);
            } else if (getCurrentInternalToolbar() != null) {
                getCurrentInternalToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getCurrentActivity() != null) {
                            getCurrentActivity().onBackPressed();
                        }
                    }
                });
            }
        } else if (drawerToggle != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (ToolbarUtils.isIsDrawerToggleArrow() || ToolbarUtils.isNeedResetDrawerToggle()) {
                drawerToggle.setDrawerIndicatorEnabled(true);
                drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DrawerLayout drawerLayout = ToolbarUtils.getDrawerLayout();
                        if (drawerLayout == null) {
                            return;
                        }
                        if (drawerLayout.isDrawerVisible(Gravity.START)) {
                            drawerLayout.closeDrawer(Gravity.START);
                        } else {
                            hideKeyboard();
                            drawerLayout.openDrawer(Gravity.START);
                        }
                    }
                });
                ToolbarUtils.setIsDrawerToggleArrow(false);
                ToolbarUtils.setNeedResetDrawerToggle(false);
            }
            drawerToggle.syncState();
        } else {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * The toolbar of this view's context: its own one in a dialog, otherwise the shared one.
     */
    @Nullable
    public Toolbar getCurrentInternalToolbar() {
        if (isShownAsDialog() && internalToolbar != null) {
            return internalToolbar;
        }
        return ToolbarUtils.getCurrentInternalToolbar();
    }

    @Nullable
    public ImageView getCurrentToolbarShadow() {
        return getCurrentToolbarShadow(false);
    }

    /**
     * Shadow under the toolbar of this view's context: its own one in a dialog, otherwise the
     * shadow of the shared toolbar. isContextMode is for subclasses that tell the two apart.
     */
    @Nullable
    public ImageView getCurrentToolbarShadow(boolean isContextMode) {
        if (isShownAsDialog()) {
            return toolbarShadow;
        }
        return ToolbarUtils.getCurrentToolbarShadow();
    }

    /**
     * The shadow of this view's own toolbar.
     */
    @Nullable
    public ImageView getToolbarShadow() {
        return toolbarShadow;
    }

    /**
     * Hides the current toolbar shadow and remembers it, so setToolbar keeps it hidden for this
     * view.
     */
    public void hideCurrentToolbarShadow() {
        ImageView currentShadow = getCurrentToolbarShadow();
        if (currentShadow != null) {
            currentShadow.setVisibility(View.GONE);
        }
        setActorHideShadow(true);
    }

    public void setActorHideShadow(boolean actorHideShadow) {
        this.actorHideShadow = actorHideShadow;
    }

    public boolean isActorHideShadow() {
        return actorHideShadow;
    }

    /**
     * The shared toolbar may be changed only by a view the user sees, and while no one locked it.
     */
    public boolean isAllowChangeToolbar() {
        return !ToolbarUtils.isLockToolbarChange() && isRealyVisibleActor();
    }

    @Nullable
    public ActionBar getActivityActionBar() {
        if (getCurrentActivity() instanceof AppCompatActivity) {
            return ((AppCompatActivity) getCurrentActivity()).getSupportActionBar();
        }
        return null;
    }

    public void setActivityActionBar(@Nullable Toolbar toolbar) {
        if (getCurrentActivity() instanceof AppCompatActivity) {
            ((AppCompatActivity) getCurrentActivity()).setSupportActionBar(toolbar);
        }
    }

    protected void setToolbarColor() {
        if (!isShownAsDialog() && !isAllowChangeToolbar()) {
            return;
        }
        setToolbarColor(getCurrentInternalToolbar(), true);
    }

    protected void setToolbarColor(@Nullable Toolbar toolbar) {
        setToolbarColor(toolbar, true);
    }

    /**
     * Panel background on the toolbar; with needSetTextColor also the panel foreground on its
     * title, icons and overflow button.
     */
    protected void setToolbarColor(@Nullable Toolbar toolbar, boolean needSetTextColor) {
        if (toolbar == null || navigationActor == null) {
            return;
        }
        int backgroundColor = navigationActor.getPanelBackgroundColor();
        toolbar.setBackgroundColor(backgroundColor);
        if (toolbar == ToolbarUtils.getCurrentInternalToolbar()) {
            ToolbarUtils.setCurrentPanelBackgroundColor(backgroundColor);
        }
        if (needSetTextColor && getCurrentActivity() != null) {
            ToolbarUtils.setToolbarForegroundColor(toolbar, navigationActor.getPanelForegroundColor(), getCurrentActivity());
        }
    }

    //endregion

    //region Status bar

    protected void setStatusBarColor() {
        if (navigationActor != null) {
            setStatusBarColor(ColorUtils.manipulateColor(navigationActor.getPanelBackgroundColor(), STATUS_BAR_COLOR_FACTOR));
        }
    }

    protected void setStatusBarColor(int color) {
        if (getCurrentActivity() != null) {
            setStatusBarColor(getCurrentActivity().getWindow(), color);
        }
    }

    /**
     * The colour the window had before this view first changed it is kept for
     * restoreStatusBarColor. A colour ends translucency.
     */
    protected void setStatusBarColor(@Nullable Window window, int color) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (savedStatusBarColor == null) {
            savedStatusBarColor = window.getStatusBarColor();
            savedStatusBarWindow = window;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        ToolbarUtils.setIsStatusBarTranslucent(false);
    }

    public void restoreStatusBarColor() {
        if (savedStatusBarColor != null && savedStatusBarWindow != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            savedStatusBarWindow.setStatusBarColor(savedStatusBarColor);
        }
        savedStatusBarColor = null;
        savedStatusBarWindow = null;
    }

    protected void setStatusBarTranslucent() {
        if (getCurrentActivity() != null) {
            setStatusBarTranslucent(getCurrentActivity().getWindow());
        }
    }

    /**
     * Lets the content draw under the status bar; ToolbarUtils tells whether it was applied.
     */
    protected void setStatusBarTranslucent(@Nullable Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ToolbarUtils.setIsStatusBarTranslucent(true);
    }

    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    //endregion

    //region Analytics

    protected void analyticsSendOpenScreen() {
        analyticsSendOpenScreen(null);
    }

    /**
     * Sent only while the user sees the view.
     */
    protected void analyticsSendOpenScreen(@Nullable String viewName) {
        if (getNavigationActor() == null || !isRealyVisibleActor()) {
            return;
        }
        GoogleAnalyticsUtils.getInstance().sendOpenScreen(getNavigationActor().getClass().getSimpleName(), getAnalyticsScreenTitle(viewName));
    }

    /**
     * The name of a part of the screen when given, otherwise the screen title.
     */
    @Nullable
    public String getAnalyticsScreenTitle(@Nullable String viewName) {
        if (viewName != null && !viewName.isEmpty()) {
            return viewName;
        }
        return getScreenTitle();
    }

    public boolean isSendOpenScreenAfterLoad() {
        return sendOpenScreenAfterLoad;
    }

    public void setSendOpenScreenAfterLoad(boolean sendOpenScreenAfterLoad) {
        this.sendOpenScreenAfterLoad = sendOpenScreenAfterLoad;
    }

    //endregion

    //region Visibility

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
    }

    public boolean isFragmentHidden() {
        return fragmentHidden;
    }

    public void setFragmentHidden(boolean fragmentHidden) {
        this.fragmentHidden = fragmentHidden;
    }

    /**
     * True when this view and every parent fragment are added, not hidden and visible to the
     * user, for example false for a catalog in a tab that is not on screen.
     */
    public boolean isRealyVisibleActor() {
        Fragment fragment = this;
        while (fragment != null) {
            boolean fragmentVisibleToUser = fragment instanceof BaseNavigationActorView
                    ? ((BaseNavigationActorView) fragment).isVisibleToUser()
                    : fragment.getUserVisibleHint();
            if (!fragment.isAdded() || fragment.isHidden() || !fragmentVisibleToUser) {
                return false;
            }
            fragment = fragment.getParentFragment();
        }
        return true;
    }

    public int getLastOrientation() {
        return lastOrientation;
    }

    public void setLastOrientation(int lastOrientation) {
        this.lastOrientation = lastOrientation;
    }

    //endregion

    //region Activity and dialog

    /**
     * The activity the view was last attached to. It stays set after detach, so closures that
     * finish late can still post to the UI thread.
     */
    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity : getActivity();
    }

    public void setCurrentActivity(@Nullable Activity currentActivity) {
        if (currentActivity != null) {
            this.currentActivity = currentActivity;
        }
    }

    /**
     * false makes the back button of this view's dialog go to the activity instead of closing the
     * dialog.
     */
    public void setCloseDialogOnBackPressed(boolean closeDialogOnBackPressed) {
        this.closeDialogOnBackPressed = closeDialogOnBackPressed;
    }

    //endregion

    //region Keyboard

    public void hideKeyboard() {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        View focusedView = getDialog() != null ? getDialog().getCurrentFocus() : activity.getCurrentFocus();
        if (focusedView == null) {
            focusedView = getView();
        }
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    public void openKeyboard(@Nullable EditText editText) {
        openKeyboard(editText, false);
    }

    /**
     * Focuses editText and shows the keyboard for it; with moveCursorToEnd the cursor goes after
     * the text.
     */
    public void openKeyboard(@Nullable EditText editText, boolean moveCursorToEnd) {
        Activity activity = getCurrentActivity();
        if (editText == null || activity == null) {
            return;
        }
        editText.requestFocus();
        if (moveCursorToEnd && editText.getText() != null) {
            editText.setSelection(editText.getText().length());
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    //endregion

    //region Controls

    /**
     * Line of the given colour and height along the bottom edge, used as an input field
     * underline.
     */
    @Nonnull
    public Drawable createEditTextHighlightBackground(int color, final int heightPx) {
        ShapeDrawable drawable = new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                canvas.drawRect(0, getHeight() - heightPx, getWidth(), getHeight(), paint);
            }
        });
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * Underline and selection of editText in the given colour.
     */
    public void setEditTextColors(@Nullable EditText editText, int color) {
        if (editText == null) {
            return;
        }
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(color));
        editText.setHighlightColor(ColorUtils.setAlpha(color, 0.4f));
    }

    /**
     * Builds the thumb and track colours of switches from the actor's accent colour.
     */
    public void prepareSwitchColor() {
        int accentColor = navigationActor.getAccentColor();
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[0]
        };
        switchThumbColors = new ColorStateList(states, new int[]{accentColor, Color.LTGRAY});
        switchTrackColors = new ColorStateList(states, new int[]{ColorUtils.setAlpha(accentColor, 0.5f), Color.GRAY});
    }

    /**
     * Colours the switch by its state. Older systems cannot tint switches by state, so there the
     * colour is set for the current state and changeSwitchColor updates it on each change.
     */
    public void setSwitchColor(@Nullable Switch switchView) {
        if (switchView == null) {
            return;
        }
        if (switchThumbColors == null) {
            prepareSwitchColor();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switchView.setThumbTintList(switchThumbColors);
            switchView.setTrackTintList(switchTrackColors);
        } else {
            changeSwitchColor(switchView, switchView.isChecked());
        }
    }

    public void changeSwitchColor(@Nullable Switch switchView, boolean isChecked) {
        if (switchView == null) {
            return;
        }
        if (switchThumbColors == null) {
            prepareSwitchColor();
        }
        int[] state = isChecked ? new int[]{android.R.attr.state_checked} : new int[0];
        if (switchView.getThumbDrawable() != null) {
            switchView.getThumbDrawable().setColorFilter(switchThumbColors.getColorForState(state, Color.LTGRAY), PorterDuff.Mode.SRC_IN);
        }
        if (switchView.getTrackDrawable() != null) {
            switchView.getTrackDrawable().setColorFilter(switchTrackColors.getColorForState(state, Color.GRAY), PorterDuff.Mode.SRC_IN);
        }
    }

    public int convertDipToPixels(float dips) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, getResources().getDisplayMetrics()));
    }

    //endregion

    //region Deeplink

    /**
     * Copies the actor's deeplink to the clipboard and says so, when copying deeplinks is enabled
     * for the user's groups.
     */
    public void copyDeeplink(@Nullable BaseNavigationActor actor) {
        Activity activity = getCurrentActivity();
        if (actor == null || activity == null) {
            return;
        }
        CopyDeeplink copyDeeplink = CopyDeeplink.getInstance();
        if (!copyDeeplink.isEnabled() || !copyDeeplink.checkAccess()) {
            return;
        }
        String deeplink = copyDeeplink.generateDeeplink(actor);
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setPrimaryClip(ClipData.newPlainText(deeplink, deeplink));

        ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        if (applicationLifecycleManager != null) {
            applicationLifecycleManager.showToastMessage(LocalizationManager.getCoreLocalizedString(CopyDeeplink.LOCALIZATION_MESSAGE_KEY));
        }
    }

    //endregion

    //region Private

    private void setBaseActorClosures() {
        navigationActor.navigationButtonClosure = navigationButtonClosure;
        navigationActor.showRefreshPanelClosure = showRefreshPanelClosure;
        navigationActor.showModalViewClosure = showModalViewClosure;
    }

    private boolean isShownAsDialog() {
        return getDialog() != null;
    }

    /**
     * The menu is a tabs actor too, but its children are whole screens.
     */
    private boolean isTabChild() {
        if (navigationActor == null) {
            return false;
        }
        BaseNavigationActor parent = navigationActor.getParent();
        return (parent instanceof TabsNavigationActor && !(parent instanceof MenuNavigationActor))
                || parent instanceof SegmentedNavigationActor
                || parent instanceof GembaTabsNavigationActor;
    }

    /**
     * Size of the stack this view's actor, or its nearest ancestor with a navigation controller,
     * is in; 0 outside any stack.
     */
    private int getNavigationStackSize() {
        BaseNavigationActor actor = navigationActor;
        while (actor != null && actor.getNavigationController() == null) {
            actor = actor.getParent();
        }
        return actor != null ? actor.getNavigationController().getStackSize() : 0;
    }

    private void postToUiThread(@Nonnull Runnable runnable) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    //endregion
}
