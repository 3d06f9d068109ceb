/*
 * Shows a contact's profile page: a collapsing header with photo, title, subtitle, an "installed"
 * state badge and like, message and custom buttons, then a phone row, an HTML biography in a
 * WebView and a list of child agenda items. onCreateView binds the views and registers closures on
 * the ContactsPageActor. When the actor reports its collection loaded, setPageContent fills the
 * header and phone row, then hands the biography and child events to a background thread that
 * posts every view change back through runOnUiThread. Ratings arrive through a second closure and
 * drive the like button, whose clicks write the rating in the background and redraw it. While this
 * page shows, its own toolbar replaces the activity's toolbar; restoreCurrentToolbar puts the
 * activity's toolbar back when the page is hidden, loses user visibility or is detached.
 */
package com.garnetec.core.mvna.actorviews;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Observable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.StatefullDraweeView;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.AgendaItem;
import com.garnetec.core.dal.dto.FavoriteItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.adapters.dto.AgendaCatalogTitleItem;
import com.garnetec.core.mvna.actorviews.base.BaseDialogModeHtmlPageActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.facebook.common.internal.Preconditions;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ContactsPageActorView extends BaseDialogModeHtmlPageActorView<ContactsPageActor> {
    private static final String TAG = ContactsPageActorView.class.getSimpleName();
    /**
     * The like and messenger keys are read with getActorLocalizedString, the read-more key with
     * getCoreLocalizedString, and the installed key labels the profile state badge.
     */
    private static final String LOCALIZATION_LIKE_BUTTON_TEXT_KEY = "LikeButton";
    private static final String LOCALIZATION_MESSENGER_BUTTON_TEXT_KEY = "MessengerButton";
    private static final String LOCALIZATION_READ_MORE_BUTTON_TEXT_KEY = "ReadMoreButton";
    private static final String LOCALIZATION_APPLICATION_INSTALLED_TEXT_KEY = "ApplicationInstalledRemark";
    /**
     * Line limits for the off-screen measurement in getTextHeight, which feeds the scroll
     * thresholds in the app bar offset listener.
     */
    private static final int TITLE_MAX_LINES = 2;
    private static final int SUBTITLE_MAX_LINES = 3;

    /**
     * These three menu items are only assigned when onCreateOptionsMenu runs with favorites
     * enabled; otherwise they stay null, which is why setPageContent null-checks them.
     */
    private MenuItem addToFavoriteMenuItem;
    private MenuItem removeFromFavoriteMenuItem;
    private MenuItem mandatoryFavoriteMenuItem;
    /**
     * Created again on each setWebviewAndChildEvents call and attached to the child events
     * RecyclerView.
     */
    private BaseCatalogRecyclerAdapter agendasRecyclerAdapter;
    /**
     * Kept as fields so onDetach can unregister the pre-draw listener; both stay null until
     * setWebviewAndChildEvents has run.
     */
    private ViewTreeObserver webViewTreeObserver;
    private ViewTreeObserver.OnPreDrawListener webViewPreDrawListener;

    private CollapsingToolbarLayout collapsingToolbarLayout;
    private AppBarLayout appBarLayout;
    private RelativeLayout headerUserProfileStateLayout;
    private RelativeLayout headerUserProfileStateIconLayout;
    private ImageView headerUserProfileStateIcon;
    private TextView headerUserProfileStateText;
    private TextView headerTitle;
    private TextView headerSubtitle;
    /**
     * The current fade of the profile photo; replaced on every animateUserProfileImage call.
     */
    private ValueAnimator userProfileImageAnimation;
    private SimpleDraweeView headerUserProfileImage;

    private LinearLayout headerButtonsLayout;
    private LinearLayout headerLikeButtonLayout;
    private RelativeLayout headerLikeButtonIconLayout;
    private ImageView headerLikeButtonIcon;
    private TextView headerLikeButtonText;
    private LinearLayout headerMessageButtonLayout;
    private RelativeLayout headerMessageButtonIconLayout;
    private ImageView headerMessageButtonIcon;
    private TextView headerMessageButtonText;
    private LinearLayout headerCustomButtonLayout;
    private RelativeLayout headerCustomButtonIconLayout;
    private StatefullDraweeView headerCustomButtonIcon;
    private TextView headerCustomButtonText;
    /**
     * Direction of the latest photo fade (true means fade-in); the offset listener reads it so it
     * never restarts a fade that is already running in the wanted direction.
     */
    private boolean lastAnimationShowImage;

    private NestedScrollView nestedScrollView;
    private RelativeLayout readMoreLayout;
    private TextView readMoreText;

    private RelativeLayout childEventsLayout;
    private RecyclerView childEventsContainerLayout;
    private RelativeLayout relativePhoneNumber;
    private TextView textPhoneNumber;
    private View viewPhoneDivider;
    private RelativeLayout relativePhoneDivider;
    /**
     * Set by setToolbar from whether the activity's toolbar shadow was visible before it was
     * hidden; restoreCurrentToolbar shows the shadow again only when this is true.
     */
    private boolean needRestoreShadow;

    /**
     * Empty while the header title is on screen; the offset listener copies the header text in
     * here once the title scrolls under the toolbar, and getToolbarTitle returns it.
     */
    private String toolbarTitle = "";
    private boolean isDialogMode;
    /**
     * Kept so onDestroyView can remove exactly the callback that onCreateView registered on the
     * actor's showLoading property.
     */
    private Observable.OnPropertyChangedCallback showLoadingCallback;

    /**
     * Called by the actor after its collection loads. It moves to the UI thread, fills the page
     * only while the fragment is visible, and sends an open-screen event that was deferred because
     * the item was not loaded yet, clearing the flag so it is sent once.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                        setPageContent();
                        loadingProgressFrame.setVisibility(View.GONE);
                        if (isSendOpenScreenAfterLoad()) {
                            analyticsSendOpenScreen();
                            setSendOpenScreenAfterLoad(false);
                        }
                    }
                }
            });
        }
    };

    /**
     * Called by the actor with loaded rating stats, which may be null; setLikeButtonValueAndColor
     * treats null as a zero count with no rating of its own.
     */
    private ExecuteWithParamOnViewClosure<RatingsManager.RatingsStats> onRatingLoadedClosure = new ExecuteWithParamOnViewClosure<RatingsManager.RatingsStats>() {
        @Override
        public void execute(@Nullable final RatingsManager.RatingsStats ratingsStats) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setLikeButtonValueAndColor(ratingsStats);
                }
            });
        }
    };

    /**
     * Routes page events of the biography WebView: it finishes the loading indicator, pushes
     * session data into the page, and hands app, intent and market URLs to UrlResolver.
     */
    private ExtendedWebViewClient extendedWebViewClient = new ExtendedWebViewClient() {
        @Override
        protected void onPageLoadingFinished(WebView webView, String url) {
            // pageLoadingError, pageErrorCode and pageErrorDescription are fields set by the
            // ExtendedWebViewClient base when loading failed.
            if (!pageLoadingError) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress frame is hidden here only when the WebView has history,
                        // i.e. after a navigation inside it; the first hide comes from the
                        // collection-loaded closure or the showLoading callback.
                        if (webHtmlView.canGoBack()) {
                            loadingProgressFrame.setVisibility(View.GONE);
                        }
                        // Once the page has loaded, the actor's session JSON is passed into the
                        // page.
                        sessionFromNative(navigationActor.getSessionFromNativeJson());
                    }
                });
            } else {
                GarnetecLogger.logInfo(TAG, "onPageLoadingFinished with pageLoadingError url:" + url
                        + " pageErrorDescription:" + pageErrorDescription);
                // Only a loading timeout reinstalls the web view client; other errors are just
                // logged.
                if (pageErrorCode == ERROR_PAGE_LOADING_TIMEOUT)
                    setWebViewClient();
            }
        }

        @Override
        protected void onPageLoadingStarted(WebView webView, String url) {
            // Mirrors the hide above: the progress frame is shown only for navigations after the
            // first page.
            if (webHtmlView.canGoBack())
                loadingProgressFrame.setVisibility(View.VISIBLE);
        }

        @Override
        protected boolean onOverrideUrlLoading(WebView webView, String url) {
            // URLs with a registered app protocol, intent URLs and market URLs are handed to
            // UrlResolver and return false; every other URL returns true, so it is not opened by
            // UrlResolver.
            if (UrlResolver.getRegisteredProtocol(url) != null) {
                UrlResolver.openUrl(url);
                return false;
            } else if (UrlResolver.isIntentProtocol(url)) {
                UrlResolver.openRequiredIntent(url);
                return false;
            } else if (UrlResolver.isMarketProtocol(url)) {
                UrlResolver.openRequiredMarket(url);
                return false;
            }
            return true;
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The order of these calls matters: dialog mode must be known before setToolbar reads it,
        // views must be bound before setUiValues and setUiEventHandlers use them, and closures are
        // registered before the WebView is prepared.
        View rootView = inflater.inflate(R.layout.fragment_contacts_page_actor, container, false);
        setIsDialogMode(getDialog() != null);
        setCurrentActivity(getActivity());
        getUiVariables(rootView);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        prepareWebView();

        // Mirrors the actor's showLoading flag onto the progress frame; the update hops to the UI
        // thread so the property can change from any thread.
        showLoadingCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgressFrame.setVisibility(navigationActor.showLoading.get() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        };
        navigationActor.showLoading.addOnPropertyChangedCallback(showLoadingCallback);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering here keeps the actor from calling into views of a destroyed view
        // hierarchy.
        navigationActor.showLoading.removeOnPropertyChangedCallback(showLoadingCallback);
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // When the item is already loaded, the header is drawn and the open-screen event sent
        // right away; otherwise the flag defers the event to onCollectionLoadedClosure.
        // onHiddenChanged and setUserVisibleHint follow the same pattern.
        if (navigationActor.getPageActorItem() != null) {
            setHeader();
            analyticsSendOpenScreen();
        } else
            setSendOpenScreenAfterLoad(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        setFragmentHidden(hidden);
        if (hidden) {
            // Hiding this page gives the activity its own toolbar and shadow back.
            restoreCurrentToolbar();
        } else {
            if (navigationActor.getPageActorItem() != null) {
                setHeader();
                analyticsSendOpenScreen();
            } else
                setSendOpenScreenAfterLoad(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The same show and restore logic as onHiddenChanged, driven by pager visibility instead
        // of hide and show.
        setVisibleToUser(isVisibleToUser);
        if (!isVisibleToUser) {
            restoreCurrentToolbar();
        } else {
            if (navigationActor.getPageActorItem() != null) {
                setHeader();
                analyticsSendOpenScreen();
            } else
                setSendOpenScreenAfterLoad(true);
        }

        // Only the visible page contributes the favorites menu, so a page in an adjacent pager
        // position adds no items.
        setHasOptionsMenu(isVisibleToUser);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener exists only if setWebviewAndChildEvents has already run for a non-empty
        // item.
        if (webViewTreeObserver != null && webViewPreDrawListener != null) {
            webViewTreeObserver.removeOnPreDrawListener(webViewPreDrawListener);
        }
        // Detaching always restores the activity's toolbar, even if the page was never hidden
        // first.
        restoreCurrentToolbar();
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        final String title = navigationActor.getHeaderTitle();
        // Replaces the last three characters of the header title with "***": "Contact" becomes
        // "Cont***", and a title of length 3 gives "***"; shorter titles also give "***".
        return title.length() >= 3 ? title.substring(0, title.length() - 3).concat("***") : "***";
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // With favorites disabled no items are inflated and the menu item fields keep their
        // previous values.
        if (navigationActor.isFavoritesEnabled()) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.menu_contacts_page, menu);
            addToFavoriteMenuItem = menu.findItem(R.id.menu_cpa_add_to_favorite);
            removeFromFavoriteMenuItem = menu.findItem(R.id.menu_cpa_remove_from_favorite);
            mandatoryFavoriteMenuItem = menu.findItem(R.id.menu_cpa_mandatory_favorite);

            FavoriteItem favoriteItem = FavoritesManager.getInstance().getItemFavorite(
                    navigationActor.getSchemaId(), navigationActor.getObjectId());
            // Exactly one of the three items is made visible: the mandatory item for a mandatory
            // favorite, the remove item for a normal favorite, the add item when the contact is
            // not a favorite.
            if (favoriteItem != null) {
                if (favoriteItem.isMandatory())
                    mandatoryFavoriteMenuItem.setVisible(true);
                else
                    removeFromFavoriteMenuItem.setVisible(true);
            } else
                addToFavoriteMenuItem.setVisible(true);

            // Tint menu icons with panelForegroundColor
            Drawable addToFavoriteIcon = addToFavoriteMenuItem.getIcon();
            // mutate gives each icon its own drawable state, so the tint does not spread to other
            // users of the same drawable resource; all three icons are tinted whatever their
            // visibility.
            addToFavoriteIcon.mutate();
            addToFavoriteIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            Drawable removeFromFavoriteIcon = removeFromFavoriteMenuItem.getIcon();
            removeFromFavoriteIcon.mutate();
            removeFromFavoriteIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            Drawable mandatoryFavoriteIcon = mandatoryFavoriteMenuItem.getIcon();
            mandatoryFavoriteIcon.mutate();
            mandatoryFavoriteIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        // Add and remove swap the two visible items right after writing the favorite state,
        // without reading it back.
        if (itemId == R.id.menu_cpa_add_to_favorite) {
            FavoritesManager.getInstance().setItemFavorite(navigationActor.getSchemaId(),
                    navigationActor.getObjectId(), true);
            addToFavoriteMenuItem.setVisible(false);
            removeFromFavoriteMenuItem.setVisible(true);
            return true;
        } else if (itemId == R.id.menu_cpa_remove_from_favorite) {
            FavoritesManager.getInstance().setItemFavorite(navigationActor.getSchemaId(),
                    navigationActor.getObjectId(), false);
            addToFavoriteMenuItem.setVisible(true);
            removeFromFavoriteMenuItem.setVisible(false);
            return true;
        } else if (itemId == R.id.menu_cpa_mandatory_favorite) {
            // A mandatory favorite cannot be removed from this page; the menu item only shows the
            // favorites manager's error.
            FavoritesManager.getInstance().showMandatoryFavoriteError();
            return true;
        }

        // Items not handled here go to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Undoes setToolbar: the activity's toolbar becomes the action bar and is shown again, the
     * drawer indicator stays disabled, and the drawer toggle is flagged for reset.
     */
    private void restoreCurrentToolbar() {
        Toolbar currentToolbar = getCurrentInternalToolbar();
        if (currentToolbar != null) {
            setActivityActionBar(currentToolbar);
            currentToolbar.setVisibility(View.VISIBLE);
            if (ToolbarUtils.getDrawerToggle() != null) {
                ToolbarUtils.getDrawerToggle().setDrawerIndicatorEnabled(false);
                ToolbarUtils.getDrawerToggle().syncState();
            }
            ToolbarUtils.setNeedResetDrawerToggle(true);
        }
        // The shadow is shown again only if it was visible when setToolbar hid it.
        ImageView currentToolbarShadow = getCurrentToolbarShadow(true);
        if (currentToolbarShadow != null && isNeedRestoreShadow())
            currentToolbarShadow.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setToolbar() {
        // The activity's toolbar is hidden before this page's internal toolbar and app bar take
        // over.
        if (getCurrentInternalToolbar() != null)
            getCurrentInternalToolbar().setVisibility(View.GONE);

        if (internalToolbar != null && appBarLayout != null) {
            internalToolbar.setVisibility(View.VISIBLE);
            appBarLayout.setVisibility(View.VISIBLE);
            // A long press on the toolbar copies the page's deep link; returning false leaves the
            // long click unconsumed.
            internalToolbar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyDeeplink(navigationActor);
                    return false;
                }
            });

            // In dialog mode the toolbar is not installed as the action bar; its close icon
            // dismisses the dialog instead.
            if (isDialogMode()) {
                internalToolbar.setNavigationIcon(R.drawable.ic_close_white);
                internalToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } else {
                // Outside dialog mode the internal toolbar becomes the action bar, so the
                // navigation button and title set next apply to it.
                setActivityActionBar(internalToolbar);
                if (ToolbarUtils.getDrawerToggle() != null) {
                    ToolbarUtils.getDrawerToggle().setDrawerIndicatorEnabled(false);
                    ToolbarUtils.getDrawerToggle().syncState();
                }
                ToolbarUtils.setNeedResetDrawerToggle(true);
                setNavigationButton();
                setToolbarTitle();
            }

            // The current shadow visibility is recorded before hiding it, so restoreCurrentToolbar
            // can tell whether to show it again.
            ImageView currentToolbarShadow = getCurrentToolbarShadow();
            if (currentToolbarShadow != null) {
                setNeedRestoreShadow(currentToolbarShadow.getVisibility() == View.VISIBLE);
                currentToolbarShadow.setVisibility(View.GONE);
            }
            // The page shows its own toolbar shadow in place of the activity's.
            getToolbarShadow().setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public String getToolbarTitle() {
        // Empty until the header title scrolls under the toolbar; see the app bar offset listener.
        return toolbarTitle;
    }

    @Override
    protected void getUiVariables(@Nonnull View rootView) {
        // Binds the views declared in this class on top of those bound by the base class; it must
        // run before setUiValues and setUiEventHandlers, which use these fields.
        super.getUiVariables(rootView);
        readMoreLayout = rootView.findViewById(R.id.relative_read_more);
        readMoreText = rootView.findViewById(R.id.text_read_more);
        childEventsLayout = rootView.findViewById(R.id.relative_child_events);
        childEventsContainerLayout = rootView.findViewById(R.id.recycler_child_events_container);

        appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        collapsingToolbarLayout = rootView.findViewById(R.id.collapsing_toolbar_layout);
        headerUserProfileStateLayout = rootView.findViewById(R.id.relative_user_profile_activity_state_layout);
        headerUserProfileStateIconLayout = rootView.findViewById(R.id.relative_user_profile_activity_state_icon_layout);
        headerUserProfileStateIcon = rootView.findViewById(R.id.image_user_profile_activity_state_icon);
        headerUserProfileStateText = rootView.findViewById(R.id.text_user_profile_activity_state);
        headerTitle = rootView.findViewById(R.id.text_header_title);
        headerSubtitle = rootView.findViewById(R.id.text_header_subtitle);
        headerUserProfileImage = rootView.findViewById(R.id.image_user_profile);

        headerButtonsLayout = rootView.findViewById(R.id.linear_header_buttons_layout);
        headerLikeButtonLayout = rootView.findViewById(R.id.linear_header_like_layout);
        headerLikeButtonIconLayout = rootView.findViewById(R.id.relative_header_like_icon_layout);
        headerLikeButtonIcon = rootView.findViewById(R.id.image_header_like_icon);
        headerLikeButtonText = rootView.findViewById(R.id.image_header_like_text);
        headerMessageButtonLayout = rootView.findViewById(R.id.linear_header_message_layout);
        headerMessageButtonIconLayout = rootView.findViewById(R.id.relative_header_message_icon_layout);
        headerMessageButtonIcon = rootView.findViewById(R.id.image_header_message_icon);
        headerMessageButtonText = rootView.findViewById(R.id.image_header_message_text);
        headerCustomButtonLayout = rootView.findViewById(R.id.linear_header_custom_button_layout);
        headerCustomButtonIconLayout = rootView.findViewById(R.id.relative_header_custom_button_icon_layout);
        headerCustomButtonIcon = rootView.findViewById(R.id.image_header_custom_button_icon);
        headerCustomButtonText = rootView.findViewById(R.id.image_header_custom_button_text);

        nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);

        relativePhoneNumber = rootView.findViewById(R.id.relative_phone_number);
        textPhoneNumber = rootView.findViewById(R.id.text_phone_number);
        viewPhoneDivider = rootView.findViewById(R.id.view_phone_divider);
        relativePhoneDivider = rootView.findViewById(R.id.relative_phone_divider);
    }

    @Override
    protected void setUiValues() {
        super.setUiValues();
        // The internal toolbar stays hidden until setHeader calls setToolbar.
        if (internalToolbar != null)
            internalToolbar.setVisibility(View.GONE);

        fixLoadingFrame(loadingProgressFrame);
        readMoreText.setTextColor(navigationActor.getAccentColor());
        readMoreText.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_READ_MORE_BUTTON_TEXT_KEY));

        headerTitle.setTextColor(navigationActor.getPanelForegroundColor());
        headerSubtitle.setTextColor(navigationActor.getPanelForegroundColor());
        headerSubtitle.setAlpha(0.8f);
        headerLikeButtonText.setTextColor(navigationActor.getPanelForegroundColor());
        // Draws the like button in its zero-count state before any rating stats have loaded.
        setLikeButtonValueAndColor(null);
        headerMessageButtonText.setTextColor(navigationActor.getPanelForegroundColor());
        headerMessageButtonText.setText(navigationActor.getActorLocalizedString(LOCALIZATION_MESSENGER_BUTTON_TEXT_KEY));
        headerMessageButtonIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
        // getCurrent picks the drawable for the background's current state, which is cast to
        // GradientDrawable so it can be recolored; the message icon gets a transparent fill with
        // an outline in the panel foreground color.
        GradientDrawable drawable = (GradientDrawable) headerMessageButtonIconLayout.getBackground().getCurrent();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(getResources().getDimensionPixelSize(
                R.dimen.cpa_header_button_icon_layout_background_stroke_width), navigationActor.getPanelForegroundColor());

        collapsingToolbarLayout.setContentScrimColor(navigationActor.getPanelBackgroundColor());
        collapsingToolbarLayout.setBackgroundColor(navigationActor.getPanelBackgroundColor());
        appBarLayout.setBackgroundColor(navigationActor.getPanelBackgroundColor());
        // The collapsing layout's own title is turned off; the title moves into the toolbar
        // through toolbarTitle in the offset listener instead.
        collapsingToolbarLayout.setTitle("");
        collapsingToolbarLayout.setTitleEnabled(false);
        // With nested scrolling off, the child events list scrolls as part of the outer
        // NestedScrollView.
        childEventsContainerLayout.setNestedScrollingEnabled(false);

        textPhoneNumber.setTextColor(navigationActor.getPanelBackgroundColor());
    }

    private void setUiEventHandlers() {
        relativePhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the raw stored number, not the formatted text shown in the row.
                if (navigationActor.getPageActorItem() != null)
                    UrlResolver.openUrl("tel:" + navigationActor.getPageActorItem().getPhoneNumber());
            }
        });
        // The offset i is zero when the app bar is fully expanded and negative as it collapses, so
        // absOffset is the distance collapsed. Each threshold is the total scroll range minus the
        // height of what must still fit above that element, so elements hide from the bottom up
        // and the title hides last.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The listener can fire after the fragment is detached; getResources would throw
                // then, so such calls are ignored.
                if (getActivity() == null)
                    return;

                int absOffset = Math.abs(i);
                int buttonsOffset = appBarLayout.getTotalScrollRange() - (
                        getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                                + getResources().getDimensionPixelSize(R.dimen.cpa_header_subtitle_marginTop)
                                + getResources().getDimensionPixelSize(R.dimen.cpa_header_buttons_marginTop)
                                + getTitleHeight() + getSubtitleHeight());
                int subtitleOffset = appBarLayout.getTotalScrollRange() - (
                        getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                                + getResources().getDimensionPixelSize(R.dimen.cpa_header_subtitle_marginTop)
                                + getTitleHeight() + getSubtitleHeight());
                int profileImageOffset = appBarLayout.getTotalScrollRange() - (
                        getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                                + getResources().getDimensionPixelSize(R.dimen.cpa_header_user_profile_image_size)
                                + getResources().getDimensionPixelSize(R.dimen.cpa_header_subtitle_marginTop)
                                + getTitleHeight() + getSubtitleHeight());
                // Example: with a total scroll range of 600 px, a toolbar of 168 px and a measured
                // title of 100 px, titleOffset is 332, so the title moves into the toolbar once
                // the app bar has collapsed by 332 px or more.
                int titleOffset = appBarLayout.getTotalScrollRange() - (
                        getResources().getDimensionPixelSize(R.dimen.toolbar_height)
                                + getTitleHeight());

                // The visibility checks make each switch happen once per crossing of the threshold
                // instead of on every offset change.
                if (absOffset >= titleOffset && headerTitle.getVisibility() == View.VISIBLE) {
                    headerTitle.setVisibility(View.INVISIBLE);
                    toolbarTitle = headerTitle.getText().toString();
                    setToolbarTitle();
                    // The toolbar foreground color is reapplied when the title appears in the
                    // toolbar.
                    ToolbarUtils.setToolbarForegroundColor(internalToolbar,
                            navigationActor.getPanelForegroundColor(), getCurrentActivity());
                } else if (absOffset < titleOffset && headerTitle.getVisibility() == View.INVISIBLE) {
                    headerTitle.setVisibility(View.VISIBLE);
                    toolbarTitle = "";
                    setToolbarTitle();
                }

                // A fade-out starts when the photo's threshold is passed, the photo is not fully
                // transparent, and no fade-out is already running; absOffset != 0 keeps a fully
                // expanded header from fading the photo.
                if (absOffset != 0 && absOffset >= profileImageOffset
                        && headerUserProfileImage.getAlpha() > 0
                        && (userProfileImageAnimation == null
                        || !userProfileImageAnimation.isRunning()
                        || lastAnimationShowImage))
                    animateUserProfileImage(false);
                else if ((absOffset < profileImageOffset || absOffset == 0)
                        && headerUserProfileImage.getAlpha() < 1
                        && (userProfileImageAnimation == null
                        || !userProfileImageAnimation.isRunning()
                        || !lastAnimationShowImage))
                    animateUserProfileImage(true);

                // An empty subtitle is left alone, so the GONE state set by setHeader is never
                // changed to INVISIBLE or VISIBLE here.
                if (absOffset >= subtitleOffset) {
                    if (!headerSubtitle.getText().toString().isEmpty()
                            && headerSubtitle.getVisibility() == View.VISIBLE)
                        headerSubtitle.setVisibility(View.INVISIBLE);
                } else if (absOffset < subtitleOffset) {
                    if (!headerSubtitle.getText().toString().isEmpty()
                            && headerSubtitle.getVisibility() == View.INVISIBLE)
                        headerSubtitle.setVisibility(View.VISIBLE);
                }

                // With no button enabled, setHeader has set the buttons row to GONE and this code
                // leaves it alone.
                if (isAnyButtonEnabled()) {
                    if (absOffset >= buttonsOffset && headerButtonsLayout.getVisibility() == View.VISIBLE)
                        headerButtonsLayout.setVisibility(View.INVISIBLE);
                    else if (absOffset < buttonsOffset && headerButtonsLayout.getVisibility() == View.INVISIBLE)
                        headerButtonsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        headerMessageButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationActor.openMessages();
            }
        });
        headerCustomButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationActor.openCustomButton();
            }
        });
    }

    @Override
    protected void removeNavigationActorClosures() {
        super.removeNavigationActorClosures();
        // Clears both closures that setNavigationActorClosures installs, so the actor stops
        // calling this view.
        navigationActor.setOnCollectionLoadedClosure(null);
        navigationActor.setOnRatingLoadedClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        super.setNavigationActorClosures();
        navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
        navigationActor.setOnRatingLoadedClosure(onRatingLoadedClosure);
    }

    @Override
    protected void prepareWebView() {
        super.prepareWebView();
        // JavaScript is needed for the height query posted from the pre-draw listener.
        webHtmlView.getSettings().setJavaScriptEnabled(true);
        webHtmlView.getSettings().setSupportZoom(false);
        webHtmlView.setVerticalScrollBarEnabled(false);
        webHtmlView.setHorizontalScrollBarEnabled(false);
        webHtmlView.setScrollContainer(false);
        // Exposes this view to page scripts under the name used in the javascript: URL in
        // setWebviewAndChildEvents; only methods marked @JavascriptInterface, here
        // checkContentHeight, can be called from the page.
        webHtmlView.addJavascriptInterface(this, "ContactsPageActorView");
        // Move events are consumed so the WebView does not scroll on its own and the outer
        // NestedScrollView scrolls the page; taps and other actions still reach the WebView.
        webHtmlView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
    }

    @Override
    protected void setWebViewClient() {
        // Installs the client defined above; it is also called again after a loading timeout.
        webHtmlView.setWebViewClient(extendedWebViewClient);
    }

    @Override
    protected void loadCollectionData() {
        // Collection loading is done by the actor, which reports back through
        // onCollectionLoadedClosure.
        navigationActor.loadCollectionData();
    }


    /**
     * Called from page JavaScript with the document's height, not on the UI thread, so the work is
     * posted to it. A height of 0 hides "Read more" and stops the pre-draw polling; any other
     * height changes nothing here.
     */
    @JavascriptInterface
    public void checkContentHeight(final float height) {
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (height == 0) {
                    readMoreLayout.setVisibility(View.GONE);
                    webHtmlView.getViewTreeObserver().removeOnPreDrawListener(webViewPreDrawListener);
                }
            }
        });
    }

    private void setPageContent() {
        final UserProfileItem userProfileItem = navigationActor.getPageActorItem();
        // The header is set even without an item, so the toolbar is installed before content
        // arrives.
        setHeader();
        if (userProfileItem != null) {
            final String userProfilePhoneNumber = userProfileItem.getPhoneNumber();
            // The phone row is shown only for a non-empty number that the actor allows showing.
            if (userProfilePhoneNumber != null && !userProfilePhoneNumber.isEmpty() && navigationActor.allowShowPhoneNumber()) {
                relativePhoneNumber.setVisibility(View.VISIBLE);
                String formattedPhoneNumber;
                // A 12-character number is grouped as 2-3-3-2-2, e.g. "123456789012" becomes "12
                // (345) 678-90-12"; numbers of any other length are shown as stored.
                if (userProfilePhoneNumber.length() == 12) {
                    formattedPhoneNumber = String.format("%s (%s) %s-%s-%s",
                            userProfilePhoneNumber.substring(0, 2),
                            userProfilePhoneNumber.substring(2, 5),
                            userProfilePhoneNumber.substring(5, 8),
                            userProfilePhoneNumber.substring(8, 10),
                            userProfilePhoneNumber.substring(10, 12));
                } else
                    formattedPhoneNumber = userProfilePhoneNumber;
                textPhoneNumber.setText(formattedPhoneNumber);
            }

            // Child events are loaded and the adapter built off the UI thread;
            // setWebviewAndChildEvents posts every view change back to it.
            ThreadExecutorManager.getInstance().submitBackgroundThread(this.navigationActor, new Runnable() {
                @Override
                public void run() {
                    setWebviewAndChildEvents();
                }
            });

            // The result arrives through onRatingLoadedClosure and updates the like button.
            navigationActor.loadRatingsStats();
        } else {
            // Menu items exist only when the favorites menu was created
            if (mandatoryFavoriteMenuItem != null)
                mandatoryFavoriteMenuItem.setVisible(false);
            // Without an item no favorite action is offered.
            if (removeFromFavoriteMenuItem != null)
                removeFromFavoriteMenuItem.setVisible(false);
            if (addToFavoriteMenuItem != null)
                addToFavoriteMenuItem.setVisible(false);
        }
    }

    /**
     * Runs on a background thread. It loads the child agendas, then on the UI thread shows the
     * biography with a "Read more" collapse when it is too tall, and fills or hides the child
     * events list.
     */
    private void setWebviewAndChildEvents() {
        navigationActor.loadChildEventItems();
        final List<AgendaItem> childAgendas = navigationActor.getChildAgendaItems();

        webViewTreeObserver = webHtmlView.getViewTreeObserver();
        // Watches the WebView's measured height until the content is known. If it exceeds the max
        // height and there are child agendas, the view is cut to the collapsed height and "Read
        // more" shown; e.g. a 2000 px biography above a 600 px max becomes the collapsed height
        // until tapped.
        webViewPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int height = webHtmlView.getMeasuredHeight();
                if (height > getResources().getDimensionPixelSize(R.dimen.cpa_web_view_max_height)
                        && childAgendas != null && childAgendas.size() > 0) {
                    RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
                    webViewParams.height = getResources().getDimensionPixelSize(R.dimen.cpa_web_view_collapsed_height);
                    webHtmlView.setLayoutParams(webViewParams);
                    readMoreLayout.setVisibility(View.VISIBLE);
                    // Tapping "Read more" sets the WebView back to wrap its content, then removes
                    // the click listener and hides the button, so it expands once.
                    readMoreLayout.setOnClickListener(view -> getActivity().runOnUiThread(() -> {
                        RelativeLayout.LayoutParams expandedWebViewParams = (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
                        expandedWebViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        webHtmlView.setLayoutParams(expandedWebViewParams);
                        readMoreLayout.setOnClickListener(null);
                        readMoreLayout.setVisibility(View.GONE);
                    }));

                    // Returning false from a pre-draw listener cancels the current drawing pass;
                    // the listener removes itself since the height decision is final.
                    webHtmlView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
                // A non-zero height that is not too tall, or is tall with no child agendas, means
                // the full biography is shown and polling ends.
                if (height != 0) {
                    readMoreLayout.setVisibility(View.GONE);
                    webHtmlView.getViewTreeObserver().removeOnPreDrawListener(this);
                } else if (extendedWebViewClient.isPageLoadingFinished()) {
                    webHtmlView.loadUrl("javascript:ContactsPageActorView.checkContentHeight(Math.max(\n  " +
                            "document.body.scrollHeight, document.documentElement.scrollHeight,\n  " +
                            "document.body.offsetHeight, document.documentElement.offsetHeight,\n  " +
                            "document.body.clientHeight, document.documentElement.clientHeight\n" +
                            "))");
                }

                // Every pass returns false, so drawing is skipped on each frame until the listener
                // is removed.
                return false;
            }
        };

        // A null, empty or whitespace-only biography hides the WebView and its divider and removes
        // the child events section's margins; no pre-draw listener is added in that case.
        if (navigationActor.getPageActorItem().getBiography() == null
                || navigationActor.getPageActorItem().getBiography().isEmpty()
                || navigationActor.getPageActorItem().getBiography().trim().isEmpty()) {

            getCurrentActivity().runOnUiThread(() -> {
                webHtmlView.setVisibility(View.GONE);
                relativePhoneDivider.setVisibility(View.GONE);
                ((ViewGroup.MarginLayoutParams) childEventsLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
            });
        } else {
            getCurrentActivity().runOnUiThread(() -> {
                // The listener is added before the content loads so the first measurements after
                // layout are observed.
                webViewTreeObserver.addOnPreDrawListener(webViewPreDrawListener);
                setWebViewContent(navigationActor.getPageActorItem().getBiography(), navigationActor.getConfigurationCss());
                // The divider between phone row and biography is shown only when the phone row is
                // visible.
                if (relativePhoneNumber.getVisibility() == View.VISIBLE)
                    relativePhoneDivider.setVisibility(View.VISIBLE);
            });

        }


        // Without child agendas the section is hidden. This post runs after the biography post
        // above, so it sees the divider state that post set, and shows the phone divider only when
        // the biography divider is hidden.
        if (childAgendas == null || childAgendas.size() <= 0) {
            getCurrentActivity().runOnUiThread(() -> {
                childEventsLayout.setVisibility(View.GONE);
                if (relativePhoneNumber.getVisibility() == View.VISIBLE
                        && relativePhoneDivider.getVisibility() == View.GONE)
                    viewPhoneDivider.setVisibility(View.VISIBLE);
            });
            return;
        }

        // The adapter renders AgendaItem rows and AgendaCatalogTitleItem rows, each with its own
        // layout.
        agendasRecyclerAdapter = new BaseCatalogRecyclerAdapter(AgendaItem.class, R.layout.partial_cpa_agenda_catalog_item);
        agendasRecyclerAdapter.addItemType(AgendaCatalogTitleItem.class, R.layout.partial_agenda_catalog_title_item);
        agendasRecyclerAdapter.setItemsParentModel(navigationActor);

        // Only the group stored under the key "0" of the grouped result is shown in the list.
        final LinkedHashMap groupedChildEvents = AgendaCatalogActorView.groupChildItems(navigationActor, childAgendas, true);
        getCurrentActivity().runOnUiThread(() -> {
            childEventsContainerLayout.setLayoutManager(new LinearLayoutManager(getContext()));
            childEventsContainerLayout.setAdapter(agendasRecyclerAdapter);
            agendasRecyclerAdapter.setChildItems((List) groupedChildEvents.get("0"));
            childEventsLayout.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Hides the like button when rating is disabled or the fragment is not added. Otherwise a
     * non-null rating means the user has liked, which inverts the colors to a filled icon; the
     * label shows the count when above zero and the localized like text otherwise.
     */
    private void setLikeButtonValueAndColor(@Nullable RatingsManager.RatingsStats ratingsStats) {
        if (navigationActor.isRatingEnabled() && isAdded()) {
            if (ratingsStats == null) {
                ratingsStats = new RatingsManager.RatingsStats();
                ratingsStats.setCount(0);
            }
            final int iconColor;
            final int backgroundColor;
            if (ratingsStats.getRating() == null) {
                iconColor = navigationActor.getPanelForegroundColor();
                backgroundColor = Color.TRANSPARENT;
            } else {
                iconColor = navigationActor.getPanelBackgroundColor();
                backgroundColor = navigationActor.getPanelForegroundColor();
            }
            if (ratingsStats.getCount() != null && ratingsStats.getCount() > 0)
                headerLikeButtonText.setText(ratingsStats.getCount().toString());
            else
                headerLikeButtonText.setText(navigationActor.getActorLocalizedString(LOCALIZATION_LIKE_BUTTON_TEXT_KEY));

            // The click handler captures this stats object and changes it in place, so later
            // clicks toggle from the latest state.
            final RatingsManager.RatingsStats finalRatingsStats = ratingsStats;
            headerLikeButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Liking sends rating 1 and unliking sends null, in the background. Only on
                    // success the local stats are updated and redrawn: a count of 4 with no rating
                    // becomes rating 1 and count 5, shown as "5" with a filled icon; a failed call
                    // changes nothing.
                    ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                        @Override
                        public void run() {
                            if (RatingsManager.getInstance().setRating(
                                    navigationActor.getSchemaId(), navigationActor.getObjectId(),
                                    finalRatingsStats.getRating() == null ? Integer.valueOf(1) : null)) {
                                if (finalRatingsStats.getRating() == null) {
                                    finalRatingsStats.setRating(1);
                                    finalRatingsStats.setCount(finalRatingsStats.getCount() + 1);
                                } else {
                                    finalRatingsStats.setRating(null);
                                    finalRatingsStats.setCount(finalRatingsStats.getCount() - 1);
                                }
                                // The updated stats are also stored on the actor.
                                navigationActor.setRatingsStats(finalRatingsStats);
                                getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setLikeButtonValueAndColor(finalRatingsStats);
                                    }
                                });
                            }
                        }
                    });
                }
            });

            headerLikeButtonIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            // The outline always uses the panel foreground color; only the fill changes between
            // liked and not liked.
            GradientDrawable drawable = (GradientDrawable) headerLikeButtonIconLayout.getBackground().getCurrent();
            drawable.setColor(backgroundColor);
            drawable.setStroke(getResources().getDimensionPixelSize(
                    R.dimen.cpa_header_button_icon_layout_background_stroke_width), navigationActor.getPanelForegroundColor());
            headerLikeButtonLayout.setVisibility(View.VISIBLE);
        } else {
            headerLikeButtonLayout.setVisibility(View.GONE);
        }
    }

    private void setHeader() {
        // Nothing in the header changes unless the base class allows this page to change the
        // toolbar.
        if (isAllowChangeToolbar()) {
            setToolbar();
            // Without a view hierarchy, before onCreateView or after onDestroyView, only the
            // toolbar is set.
            if (getView() == null)
                return;

            // The photo URI is requested at the header image size; when there is none, the
            // generated icon set below as placeholder and failure image is shown instead.
            Uri imageUri = UserProfileManager.getInstance().getUserProfilePhotoUri(navigationActor.getPageActorItem(),
                    getView().getResources().getDimensionPixelSize(R.dimen.cpa_header_user_profile_image_size));
            if (imageUri != null) {
                headerUserProfileImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                headerUserProfileImage.setImageURI(imageUri);
            }
            BitmapDrawable defaultIconDrawable = UserProfileManager.getInstance().getUserProfileGeneratedIcon(getView(),
                    navigationActor.getPageActorItem(),
                    getView().getResources().getDimensionPixelSize(R.dimen.cpa_header_user_profile_image_size),
                    getView().getResources().getDimensionPixelSize(R.dimen.cpa_header_user_profile_image_textSize));
            headerUserProfileImage.getHierarchy().setPlaceholderImage(defaultIconDrawable, ScalingUtils.ScaleType.FIT_CENTER);
            headerUserProfileImage.getHierarchy().setFailureImage(defaultIconDrawable, ScalingUtils.ScaleType.FIT_CENTER);
            // checkNotNull throws if the photo's hierarchy has no rounding params, which the
            // circular border relies on.
            final RoundingParams roundingParams = Preconditions.checkNotNull(headerUserProfileImage.getHierarchy().getRoundingParams());
            roundingParams.setBorder(navigationActor.getPanelForegroundColor(), 4.0f);
            headerUserProfileImage.getHierarchy().setRoundingParams(roundingParams);
            // The photo opens the viewer only when the item has a non-empty photo file id.
            if (navigationActor.getPageActorItem() != null
                    && navigationActor.getPageActorItem().getPhotoFileId() != null
                    && !navigationActor.getPageActorItem().getPhotoFileId().isEmpty()) {
                headerUserProfileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds an ActorConfiguration for PhotoViewerActor whose params string is
                        // JSON holding the photo's file id under "fileIds", and presents that
                        // actor modally from the root actor.
                        JsonObject photoViewerActorParams = new JsonObject();
                        photoViewerActorParams.addProperty("fileIds", navigationActor.getPageActorItem().getPhotoFileId());

                        ActorConfiguration photoViewerActorConfiguration = new ActorConfiguration() {{
                            setName(PhotoViewerActor.class.getSimpleName());
                            setParamsString(photoViewerActorParams.toString());
                        }};

                        BaseNavigationActor photoViewerNavigationActor = NavigationActorUtils.getNavigationActor(photoViewerActorConfiguration);
                        GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(photoViewerNavigationActor);
                    }
                });
            }

            // An empty title or subtitle is set to GONE, which the offset listener then leaves
            // untouched.
            if (!navigationActor.getHeaderTitle().isEmpty()) {
                headerTitle.setVisibility(View.VISIBLE);
                headerTitle.setText(navigationActor.getHeaderTitle());
            } else
                headerTitle.setVisibility(View.GONE);

            if (!navigationActor.getHeaderSubTitle().isEmpty()) {
                headerSubtitle.setVisibility(View.VISIBLE);
                headerSubtitle.setText(navigationActor.getHeaderSubTitle());
            } else
                headerSubtitle.setVisibility(View.GONE);


            // isUserProfileActive is checked off the UI thread and the badge is updated back on
            // it; without an item the badge is hidden.
            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                            @Override
                            public void run() {
                                if (navigationActor.isUserProfileActive() && navigationActor.getPageActorItem() != null) {
                                    getCurrentActivity().runOnUiThread(() -> {
                                        headerUserProfileStateLayout.setVisibility(View.VISIBLE);
                                        headerUserProfileStateText.setText(navigationActor.getActorLocalizedString(LOCALIZATION_APPLICATION_INSTALLED_TEXT_KEY));
                                        headerUserProfileStateText.setTextColor(navigationActor.getPanelForegroundColor());
                                        headerUserProfileStateText.setAlpha(0.72f);

                                        headerUserProfileStateIcon.setColorFilter(navigationActor.getPanelBackgroundColor(), PorterDuff.Mode.SRC_IN);
                                        GradientDrawable drawable = (GradientDrawable) headerUserProfileStateIconLayout.getBackground().getCurrent();
                                        drawable.setColor(navigationActor.getPanelForegroundColor());
                                        drawable.setAlpha(183); // alpha 0.72
                                    });
                                } else {
                                    getCurrentActivity().runOnUiThread(() -> headerUserProfileStateLayout.setVisibility(View.GONE));
                                }
                            }
                        }
            );

            // The buttons row needs an item and at least one of messenger, rating or custom
            // button; the like button's own visibility is set in setLikeButtonValueAndColor.
            if (this.isAnyButtonEnabled() && navigationActor.getPageActorItem() != null) {
                headerButtonsLayout.setVisibility(View.VISIBLE);
                if (navigationActor.isMessengerEnabled()) {
                    headerMessageButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    headerMessageButtonLayout.setVisibility(View.GONE);
                }

                // The custom button needs both the flag and a configured button; a null icon
                // clears the image with an empty URI.
                if (navigationActor.isCustomButtonEnabled() && navigationActor.getCustomButton() != null) {
                    headerCustomButtonText.setTextColor(navigationActor.getPanelForegroundColor());
                    headerCustomButtonText.setText(navigationActor.getCustomButton().getTitle());
                    if (navigationActor.getCustomButton().getIcon() != null) {
                        Uri iconUri = Uri.parse(navigationActor.getCustomButton().getIcon());
                        headerCustomButtonIcon.setImageURI(iconUri);
                    } else
                        headerCustomButtonIcon.setImageURI("");
                    headerCustomButtonIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
                    GradientDrawable drawable = (GradientDrawable) headerCustomButtonIconLayout.getBackground().getCurrent();
                    drawable.setColor(Color.TRANSPARENT);
                    drawable.setStroke(getResources().getDimensionPixelSize(
                            R.dimen.cpa_header_button_icon_layout_background_stroke_width), navigationActor.getPanelForegroundColor());

                    headerCustomButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    headerCustomButtonLayout.setVisibility(View.GONE);
                }

            } else {
                headerButtonsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Measured on every app bar offset change, from the text currently in the header title.
     */
    private int getTitleHeight() {
        return getTextHeight(headerTitle.getText().toString(),
                getResources().getDimensionPixelSize(R.dimen.cpa_header_title_textSize), TITLE_MAX_LINES);
    }

    private int getSubtitleHeight() {
        return getTextHeight(headerSubtitle.getText().toString(),
                getResources().getDimensionPixelSize(R.dimen.cpa_header_subtitle_textSize), SUBTITLE_MAX_LINES);
    }

    /**
     * Measures how tall the text would be in a TextView laid out like the header: same horizontal
     * padding, at most the screen width, unlimited height, with lines capped and ellipsized. For
     * example, a title that would wrap to 3 lines is measured as 2 lines.
     */
    private int getTextHeight(@Nonnull String text, int textSize, int maxLines) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        TextView textView = new TextView(getContext());
        textView.setMaxLines(maxLines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(getResources().getDimensionPixelSize(R.dimen.cpa_header_text_horizontalPadding), 0, getResources().getDimensionPixelSize(R.dimen.cpa_header_text_horizontalPadding), 0);

        textView.setText(text, TextView.BufferType.SPANNABLE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(displaymetrics.widthPixels, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthSpec, heightSpec);
        return textView.getMeasuredHeight();
    }

    /**
     * Fades the profile photo in or out over 1000 ms; a running fade is cancelled and the new one
     * starts from the current alpha, so reversing at 0.4 fades in from 0.4 to 1 without a jump.
     */
    private void animateUserProfileImage(final boolean showImage) {
        float startAlpha = showImage ? 0 : 1;
        // Recorded before starting so the offset listener can tell which direction is running.
        lastAnimationShowImage = showImage;
        if (userProfileImageAnimation != null && userProfileImageAnimation.isRunning()) {
            userProfileImageAnimation.cancel();
            startAlpha = headerUserProfileImage.getAlpha();
        }

        userProfileImageAnimation = showImage ? ValueAnimator.ofFloat(startAlpha, 1) : ValueAnimator.ofFloat(startAlpha, 0);
        userProfileImageAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (Float) animation.getAnimatedValue();
                headerUserProfileImage.setAlpha(animatedValue);
            }
        });
        userProfileImageAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        userProfileImageAnimation.setDuration(1000);
        userProfileImageAnimation.start();
    }

    /**
     * Written by setToolbar and read by restoreCurrentToolbar.
     */
    public void setNeedRestoreShadow(boolean needRestoreShadow) {
        this.needRestoreShadow = needRestoreShadow;
    }

    public boolean isNeedRestoreShadow() {
        return needRestoreShadow;
    }

    /**
     * The like button counts as a button here, so rating alone is enough to show the header
     * buttons row.
     */
    public boolean isAnyButtonEnabled() {
        return navigationActor.isMessengerEnabled() || navigationActor.isRatingEnabled() || navigationActor.isCustomButtonEnabled();
    }
}
