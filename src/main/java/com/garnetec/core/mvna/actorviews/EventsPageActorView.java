/*
 * Shows a single event page: the fragment inflates a data-bound layout, looks up its widgets, and
 * registers three closures with its EventsPageActor, which calls them back when the event has
 * loaded, when the user's registration status changes and when the page should scroll to its end.
 * When loading finishes, setPageContent fills the logo, title, time, area, likes, registration
 * button, tiles, HTML description, tags and participants, and hides most sections for closed
 * events the user is not confirmed for. Register and unregister actions run the actor's calls on a
 * background thread after an optional confirmation dialog, and the shared `dialog` field lets the
 * handlers close it. The favorites menu, the toolbar title driven by scroll position, and the
 * toolbar shadow state are kept in step with the fragment's visibility callbacks.
 */
package com.garnetec.core.mvna.actorviews;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.controls.webview.ExtendedWebViewClient;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.dal.dto.FavoriteItem;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.databinding.FragmentEventsPageActorBinding;
import com.garnetec.core.eventmemberships.dto.EventMemberships;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseHtmlPageActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.AreasPageActor;
import com.garnetec.core.mvna.navigationactors.EventsPageActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Provides a single events item presentation component (page).
 *
 * <p>
 * Override or invoke the following method(s) in your custom
 * Events Page Actor View subclass:
 * </p>
 *
 * <ul>
 * <li>
 * Override the protected String getScreenTitle ( ) to set the Fragment
 * screen title result.
 * </li>
 * </ul>
 */
public class EventsPageActorView extends BaseHtmlPageActorView<EventsPageActor> {

    /**
     * Keys passed to the actor's localization lookups; the two-argument calls pair a group key
     * with an entry key, for example LOCALIZATION_STATUS_KEY with LOCALIZATION_CANCELED_KEY for
     * the cancelled label, or LOCALIZATION_ACTION_KEY with LOCALIZATION_REGISTER_KEY for the
     * register button text.
     */
    public static final String LOCALIZATION_REGISTER_CONFIRM_TEXT = "RegistrationConfirm";
    public static final String LOCALIZATION_UNSUBSCRIBE_CONFIRM_TEXT = "UnsubscribeConfirm";
    public static final String LOCALIZATION_ACTION_KEY = "ActionButton";
    public static final String LOCALIZATION_STATUS_KEY = "Status";
    public static final String LOCALIZATION_COMMENTS_KEY = "Comments";
    public static final String LOCALIZATION_SPEAKERS_KEY = "Speakers";
    public static final String LOCALIZATION_TIME_ESTIMATED_KEY = "TimeEstimated";
    public static final String LOCALIZATION_REGISTER_KEY = "Register";
    public static final String LOCALIZATION_PARTICIPATE_KEY = "Participate";
    public static final String LOCALIZATION_CANCELED_KEY = "Canceled";
    public static final String LOCALIZATION_FINISHED_KEY = "Finished";
    public static final String LOCALIZATION_CONFIRMED_KEY = "Confirmed";
    public static final String LOCALIZATION_PARTICIPATING_KEY = "Participating";
    public static final String LOCALIZATION_DENIED_KEY = "Denied";
    public static final String LOCALIZATION_PENDING_KEY = "Pending";
    public static final String LOCALIZATION_APPOINTED_KEY = "Appointed";
    /**
     * Core-localized captions for the yes and no buttons of showConfirmDialog.
     */
    public static final String LOCALIZATION_YES_BUTTON_TITLE = "Alert.YesButton";
    public static final String LOCALIZATION_NO_BUTTON_TITLE = "Alert.NoButton";
    private static final String TAG = EventsPageActorView.class.getSimpleName();
    /**
     * Keys used only in setUiValues, for the read-more link and the two "show all" links; the
     * users and events keys are each combined with LOCALIZATION_SHOW_ALL_BUTTON_KEY.
     */
    private static final String LOCALIZATION_READ_MORE_BUTTON_TEXT_KEY = "ReadMoreButton";
    private static final String LOCALIZATION_SHOW_ALL_USERS_TEXT_KEY = "Users";
    private static final String LOCALIZATION_SHOW_ALL_EVENTS_TEXT_KEY = "Events";
    private static final String LOCALIZATION_SHOW_ALL_BUTTON_KEY = "ShowAllButton";
    /**
     * Called by the actor when the event data is ready, possibly off the main thread, so the work
     * is posted to the UI thread; nothing is drawn if the fragment is no longer visible. If a
     * visibility callback earlier found no item and set the send-after-load flag, the deferred
     * open-screen analytics event is sent here and the flag cleared so it fires once.
     */
    private ExecuteOnViewClosure onCollectionLoadedClosure = new ExecuteOnViewClosure() {

        @Override
        public void execute() {
            EventsPageActorView.this.getCurrentActivity().runOnUiThread(new Runnable() {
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
     * Called by the actor after a registration change; only the status button is rebuilt, and the
     * loading frame shown by the register or unregister click handlers is hidden again.
     */
    private ExecuteOnViewClosure onStatusChangedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            EventsPageActorView.this.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isVisible()) {
                        if (navigationActor.getPageActorItem() != null) {
                            setStatusButton(navigationActor.getPageActorItem());
                        }
                        loadingProgressFrame.setVisibility(View.GONE);
                    }
                }
            });
        }
    };
    /**
     * Scrolls the outer scroll view to its bottom on the UI thread when the actor asks for it; the
     * null check keeps a call that arrives without a looked-up scroll view from failing.
     */
    private ExecuteOnViewClosure navigateToBottomClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            EventsPageActorView.this.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (nestedScrollView != null) {
                        nestedScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }
            });
        }
    };
    /**
     * Data binding for the page layout; the actor is bound in onCreateView and the event item only
     * once setPageContent runs.
     */
    private FragmentEventsPageActorBinding binding;
    /**
     * Empty means the toolbar currently shows no event title; the scroll listener uses this
     * emptiness as its state when deciding whether to set or clear the title.
     */
    private String toolbarTitle = "";
    private BaseCatalogRecyclerAdapter contactsRecyclerAdapter;
    private BaseCatalogRecyclerAdapter eventChildRecyclerAdapter;
    /**
     * These three menu items are assigned only when onCreateOptionsMenu finds favorites enabled;
     * onOptionsItemSelected flips their visibility afterwards.
     */
    private MenuItem addToFavoriteMenuItem;
    private MenuItem removeFromFavoriteMenuItem;
    private MenuItem mandatoryFavoriteMenuItem;
    private RelativeLayout eventInfoLayout;
    private LinearLayout eventTimeLayout;
    private TextView eventTimeText;
    private LinearLayout eventAreaLayout;
    private TextView eventAreaText;
    private TextView eventContactTitle;
    private RelativeLayout eventContactLayout;
    private RecyclerView eventContactContainerLayout;
    private RelativeLayout eventChildLayout;
    private RecyclerView eventChildContainerLayout;
    private TextView eventChildShowAllText;
    private TextView eventContactShowAllText;
    private TextView eventTitleText;
    private RelativeLayout eventReadMoreLayout;
    private View commentEditContainer;
    private TextView eventReadMoreText;
    private SimpleDraweeView eventLogo;
    private NestedScrollView nestedScrollView;
    private FlexboxLayout flexboxTagsContainer;
    private RelativeLayout relativeActionContainer;
    private ImageView imageLikeIcon;
    private TextView textLikeCount;
    private TextView textStatusButton;
    private RelativeLayout likeContainer;
    private TextView commentsTitle;
    private RelativeLayout commentsContainer;
    private CommentsRecyclerView commentsView;
    /**
     * The confirmation dialog most recently shown by showConfirmDialog; the positive-button
     * handlers built in setStatusButton and the negative button dismiss it through this field.
     */
    private Dialog dialog;
    private GridLayout gridTilesView;
    /**
     * True when setToolbar had to make a hidden toolbar shadow visible, so onDetach hides it again
     * on the way out.
     */
    private boolean needHideShadow;
    /**
     * Kept so onDestroy can remove the description pre-draw listener if it never removed itself.
     */
    private ViewTreeObserver webViewTreeObserver;
    private ViewTreeObserver.OnPreDrawListener webViewPreDrawListener;

    /**
     * <p> Initializes the Fragment's contents on each creation. </p>
     *
     * @param inflater           The system's <code>LayoutInflater</code>.
     * @param container          The root view <code>Container</code> for the Fragment.
     * @param savedInstanceState The previously saved Fragment state.
     * @return <code>View</code>
     */
    @Nullable
    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            @Nullable final ViewGroup container,
            final Bundle savedInstanceState) {
        // The order here matters: the binding and actor come first, the activity is stored before
        // any closure uses getCurrentActivity, views are looked up before setUiValues and the
        // scroll listener touch them, and closures are registered only once the views they update
        // exist.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_events_page_actor, container, false);
        binding.setItemParent(navigationActor);

        View view = binding.getRoot();
        setCurrentActivity(getActivity());

        getUiVariables(view);
        setUiValues();
        setUiEventHandlers();

        setNavigationActorClosures();
        prepareWebView();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is configured once the view hierarchy exists; the hidden and visible-hint
        // callbacks repeat this when the page is shown again.
        setToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Open-screen analytics need the loaded item; if it is not there yet, the flag defers the
        // event to onCollectionLoadedClosure.
        if (navigationActor.getPageActorItem() != null) {
            analyticsSendOpenScreen();
        } else {
            setSendOpenScreenAfterLoad(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the page restores its toolbar and sends or defers analytics as in onResume;
        // hiding it closes the soft keyboard.
        setFragmentHidden(hidden);
        if (!hidden) {
            setToolbar();
            if (navigationActor.getPageActorItem() != null) {
                analyticsSendOpenScreen();
            } else {
                setSendOpenScreenAfterLoad(true);
            }
        } else {
            hideKeyboard();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean visible) {
        // Same branching as onHiddenChanged for pager-style visibility, plus the options menu is
        // requested only while the page is visible to the user, so the favorites items do not
        // appear for an off-screen page.
        setVisibleToUser(visible);
        if (visible) {
            setToolbar();
            if (navigationActor.getPageActorItem() != null) {
                analyticsSendOpenScreen();
            } else {
                setSendOpenScreenAfterLoad(true);
            }
        } else {
            hideKeyboard();
        }
        setHasOptionsMenu(visible);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the shadow change made in setToolbar, using the flag it recorded.
        ImageView shadow = getCurrentToolbarShadow(true);
        if (shadow != null && isNeedHideShadow()) {
            shadow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Both fields are set only when setWebViewDescription ran, so the listener is removed only
        // in that case.
        if (webViewTreeObserver != null && webViewPreDrawListener != null) {
            webViewTreeObserver.removeOnPreDrawListener(webViewPreDrawListener);
        }
        super.onDestroy();
    }

    /**
     * <p>
     * Returns the screen title for the Fragment.
     * </p>
     *
     * @return @Nonnull String
     */
    @Nonnull
    @Override
    protected String getScreenTitle() {
        // Empty until the actor has an item, then the event's title.
        String title = "";
        if (navigationActor.getPageActorItem() != null) {
            title = navigationActor.getPageActorItem().getTitle();
        }
        return title;
    }

    /**
     * <p>
     * Executes the selected context menu action for the specific comment item.
     * </p>
     *
     * @param item The MenuItem parameter.
     * @return boolean
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Context menus on this page come from the comments list, so selection is handled there.
        return commentsView.onContextItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // With favorites disabled no menu is inflated and the super call is skipped. Otherwise
        // exactly one of the three items is made visible: no favorite record gives "add", a
        // mandatory record gives the mandatory item, any other record gives "remove".
        if (navigationActor.isFavoritesEnabled()) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.menu_events_page, menu);
            addToFavoriteMenuItem = menu.findItem(R.id.menu_epa_add_to_favorite);
            removeFromFavoriteMenuItem = menu.findItem(R.id.menu_epa_remove_from_favorite);
            mandatoryFavoriteMenuItem = menu.findItem(R.id.menu_epa_mandatory_favorite);

            FavoriteItem item = FavoritesManager.getInstance()
                    .getItemFavorite(navigationActor.getSchemaId(), navigationActor.getObjectId());

            if (item != null) {
                if (item.isMandatory()) {
                    mandatoryFavoriteMenuItem.setVisible(true);
                } else {
                    removeFromFavoriteMenuItem.setVisible(true);
                }
            } else {
                addToFavoriteMenuItem.setVisible(true);
            }

            // Each icon is mutated before tinting so the panel foreground color filter applies to
            // this menu's drawable instance rather than to state shared with other users of the
            // same resource.
            Drawable drawable = addToFavoriteMenuItem.getIcon();
            drawable.mutate();
            drawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);

            drawable = removeFromFavoriteMenuItem.getIcon();
            drawable.mutate();
            drawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);

            drawable = mandatoryFavoriteMenuItem.getIcon();
            drawable.mutate();
            drawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Adding or removing persists the flag through FavoritesManager and swaps the two items so
        // the menu matches the new state; the mandatory item only reports an error and changes
        // nothing.
        if (id == R.id.menu_epa_add_to_favorite) {
            FavoritesManager.getInstance()
                    .setItemFavorite(navigationActor.getSchemaId(), navigationActor.getObjectId(), true);
            addToFavoriteMenuItem.setVisible(false);
            removeFromFavoriteMenuItem.setVisible(true);
            return true;
        } else if (id == R.id.menu_epa_remove_from_favorite) {
            FavoritesManager.getInstance()
                    .setItemFavorite(navigationActor.getSchemaId(), navigationActor.getObjectId(), false);
            addToFavoriteMenuItem.setVisible(true);
            removeFromFavoriteMenuItem.setVisible(false);
            return true;
        } else if (id == R.id.menu_epa_mandatory_favorite) {
            FavoritesManager.getInstance().showMandatoryFavoriteError();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setToolbar() {
        // After the base toolbar setup, the title and color are applied, and a hidden shadow is
        // forced visible with needHideShadow remembering to restore it in onDetach.
        super.setToolbar();
        /* Set toolbar title. */
        setToolbarTitle();
        setToolbarColor();

        ImageView shadow = getCurrentToolbarShadow(true);
        if (shadow != null && shadow.getVisibility() == View.GONE) {
            shadow.setVisibility(View.VISIBLE);
            setNeedHideShadow(true);
        }
    }

    @Nonnull
    @Override
    protected String getToolbarTitle() {
        return toolbarTitle;
    }

    /**
     * Each cast must match the widget type declared in fragment_events_page_actor for the given
     * id; a mismatch throws ClassCastException when the view is created.
     */
    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);

        eventLogo = (SimpleDraweeView) view.findViewById(R.id.simpledrawee_event_logo);
        eventTitleText = (TextView) view.findViewById(R.id.text_event_title);
        eventReadMoreLayout = (RelativeLayout) view.findViewById(R.id.relative_event_read_more);
        eventReadMoreText = (TextView) view.findViewById(R.id.text_read_more);
        eventInfoLayout = (RelativeLayout) view.findViewById(R.id.relative_event_info);
        eventTimeLayout = (LinearLayout) view.findViewById(R.id.linear_event_time);
        eventTimeText = (TextView) view.findViewById(R.id.text_event_time);
        eventAreaLayout = (LinearLayout) view.findViewById(R.id.linear_event_area);
        eventAreaText = (TextView) view.findViewById(R.id.text_event_area);
        eventContactTitle = (TextView) view.findViewById(R.id.text_speakers_title);
        eventContactLayout = (RelativeLayout) view.findViewById(R.id.relative_event_contacts);
        eventContactContainerLayout = (RecyclerView) view.findViewById(R.id.recycler_event_contacts_container);
        eventContactShowAllText = (TextView) view.findViewById(R.id.text_show_all_contacts);
        eventChildLayout = (RelativeLayout) view.findViewById(R.id.relative_event_child_events);
        eventChildContainerLayout = (RecyclerView) view.findViewById(R.id.recycler_event_child_events_container);
        eventChildShowAllText = (TextView) view.findViewById(R.id.text_show_all_events);
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view);
        flexboxTagsContainer = (FlexboxLayout) view.findViewById(R.id.flexbox_tags_container);
        relativeActionContainer = (RelativeLayout) view.findViewById(R.id.relative_action_container);
        likeContainer = (RelativeLayout) view.findViewById(R.id.relative_like_layout);
        imageLikeIcon = (ImageView) view.findViewById(R.id.image_like_icon);
        textLikeCount = (TextView) view.findViewById(R.id.text_like_count);
        textStatusButton = (TextView) view.findViewById(R.id.text_status_button);
        commentsTitle = (TextView) view.findViewById(R.id.text_comments_title);
        commentsContainer = (RelativeLayout) view.findViewById(R.id.relative_comments_container);
        commentEditContainer = view.findViewById(R.id.partial_comments_edit);
        commentsView = (CommentsRecyclerView) view.findViewById(R.id.comments_layout);
        gridTilesView = (GridLayout) view.findViewById(R.id.grid_event_tiles);
    }

    @Override
    protected void setUiValues() {
        super.setUiValues();

        // Nested scrolling is turned off on both lists so they lay out at full height and scroll
        // with the outer NestedScrollView instead of on their own.
        eventContactContainerLayout.setNestedScrollingEnabled(false);
        eventChildContainerLayout.setNestedScrollingEnabled(false);
        // fixLoadingFrame is applied to the loading frame before any closure can show or hide it.
        fixLoadingFrame(loadingProgressFrame);
        eventReadMoreText.setTextColor(navigationActor.getAccentColor());
        eventReadMoreText.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_READ_MORE_BUTTON_TEXT_KEY));
        eventContactShowAllText.setText(
                navigationActor.getCoreLocalizedString(LOCALIZATION_SHOW_ALL_BUTTON_KEY,
                        LOCALIZATION_SHOW_ALL_USERS_TEXT_KEY));
        eventContactShowAllText.setTextColor(getResources().getColor(R.color.epa_show_all_text_color));
        eventChildShowAllText.setText(
                navigationActor.getCoreLocalizedString(LOCALIZATION_SHOW_ALL_BUTTON_KEY,
                        LOCALIZATION_SHOW_ALL_EVENTS_TEXT_KEY));
        eventChildShowAllText.setTextColor(getResources().getColor(R.color.epa_show_all_text_color));
        eventContactTitle.setText(navigationActor.getActorLocalizedString(LOCALIZATION_SPEAKERS_KEY));
        commentsTitle.setText(navigationActor.getActorLocalizedString(LOCALIZATION_COMMENTS_KEY));

        // The comments view needs the actor before it is handed to the binding.
        commentsView.setNavigationActor(navigationActor);
        binding.setCommentsView(commentsView);
    }

    /**
     * Shows the event title in the toolbar once the user has scrolled past the title's height, and
     * clears it when scrolling back above it. For a title 120 px tall: scrolling down to 150 with
     * an empty toolbar title sets it; scrolling up to 100 with a title set clears it; moves that
     * stay on one side change nothing.
     */
    private void setUiEventHandlers() {
        nestedScrollView.setOnScrollChangeListener(
                new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(
                            NestedScrollView v,
                            int scrollX,
                            int scrollY,
                            int oldScrollX,
                            int oldScrollY) {

                        int titleHeight = eventTitleText.getMeasuredHeight();
                        // Setting is tied to downward scrolling and an empty title so it happens
                        // once per crossing; clearing does not check direction, only that the
                        // offset is back above the title height.
                        if ((scrollY > oldScrollY) && getToolbarTitle().isEmpty()) {
                            if (scrollY > titleHeight) {
                                setToolbarTitle(eventTitleText.getText().toString());
                            }
                        } else if (!getToolbarTitle().isEmpty() && (scrollY < titleHeight)) {
                            setToolbarTitle("");
                        }
                    }
                });
    }

    /**
     * <p>
     * Removes the closure-based event binding between the view API and the
     * navigation actor.
     * </p>
     */
    @Override
    protected void removeNavigationActorClosures() {
        // Clearing the closures stops the actor from calling back into this view after it is torn
        // down; setNavigationActorClosures installs the same three again.
        super.removeNavigationActorClosures();

        navigationActor.setOnCollectionLoadedClosure(null);
        navigationActor.setOnStatusChangedClosure(null);
        navigationActor.setNavigateToBottomClosure(null);
    }

    /**
     * <p>
     * Sets the closure-based event binding between the view API and the
     * navigation actor.
     * </p>
     */
    @Override
    protected void setNavigationActorClosures() {
        super.setNavigationActorClosures();

        navigationActor.setOnCollectionLoadedClosure(onCollectionLoadedClosure);
        navigationActor.setOnStatusChangedClosure(onStatusChangedClosure);
        navigationActor.setNavigateToBottomClosure(navigateToBottomClosure);
    }

    @Override
    protected void prepareWebView() {
        super.prepareWebView();

        // Zoom, scrollbars and the scroll container are disabled because the description is meant
        // to grow to its content height inside the outer scroll view.
        webHtmlView.getSettings().setJavaScriptEnabled(true);
        webHtmlView.getSettings().setSupportZoom(false);
        webHtmlView.setVerticalScrollBarEnabled(false);
        webHtmlView.setHorizontalScrollBarEnabled(false);
        webHtmlView.setScrollContainer(false);
        // Returning true for ACTION_MOVE consumes move events so the web view does not act on
        // drags itself; every other touch action, such as taps on links, is left to it.
        webHtmlView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }

    @Override
    protected void setWebViewClient() {
        // The client is rebuilt from scratch here, so a timeout can install a fresh one by calling
        // this method again.
        webHtmlView.setWebViewClient(new ExtendedWebViewClient() {

            @Override
            protected void onPageLoadingFinished(WebView view, String url) {
                // On success the loader is hidden only when the web view has history, matching
                // onPageLoadingStarted, which shows it only for that case; the actor's session
                // JSON is then handed to the page through sessionFromNative.
                if (!pageLoadingError) {
                    EventsPageActorView.this.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (webHtmlView.canGoBack()) {
                                loadingProgressFrame.setVisibility(View.GONE);
                            }
                            sessionFromNative(navigationActor.getSessionFromNativeJson());
                        }
                    });
                } else {
                    // Failures are logged with the URL and description; only the timeout error
                    // code leads to a new client being installed.
                    GarnetecLogger.logInfo(TAG,
                            "onPageLoadingFinished with pageLoadingError " +
                                    "url:" + url + " pageErrorDescription:" + pageErrorDescription);
                    if (pageErrorCode == ERROR_PAGE_LOADING_TIMEOUT) {
                        setWebViewClient();
                    }
                }
            }

            @Override
            protected void onPageLoadingStarted(WebView view, String url) {
                if (webHtmlView.canGoBack()) {
                    loadingProgressFrame.setVisibility(View.VISIBLE);
                }
            }

            // Checks run in a fixed order: a protocol registered with UrlResolver first, then
            // intent URLs, then market URLs; each match is handed to UrlResolver and returns
            // false, and every other URL returns true.
            @Override
            protected boolean onOverrideUrlLoading(WebView view, String url) {
                // Check if URL protocol is registered and redirect it to URL action processing
                if (null != UrlResolver.getRegisteredProtocol(url)) {
                    UrlResolver.openUrl(url);
                    return false;
                }

                // Check if URL is referred to Intent (by any scheme) and redirect it to Android Intent
                if (UrlResolver.isIntentProtocol(url)) {
                    UrlResolver.openRequiredIntent(url);
                    return false;
                }

                // Check if URL marks the Android market and redirect it to application in Play Market
                if (UrlResolver.isMarketProtocol(url)) {
                    UrlResolver.openRequiredMarket(url);
                    return false;
                }

                return true;
            }
        });
    }

    @Override
    protected void loadCollectionData() {
        // Loading runs in the actor, and its result comes back through onCollectionLoadedClosure,
        // which calls setPageContent.
        navigationActor.loadCollectionData();
    }

    /**
     * Builds the whole page from the loaded item. Time and area are set before the info row's
     * visibility is derived from them, and likes and the status button are set before the action
     * row is shown if any of them, or comments, are active.
     */
    private void setPageContent() {
        // The page item is expected to be an EventCatalogItem, and the typed getter throws otherwise.
        EventCatalogItem item = navigationActor.getPageActorItem();
        if (item != null) {
            binding.setItem(item);

            setLogo(item);

            if (!item.getTitle().isEmpty()) {
                eventTitleText.setText(item.getTitle());
            }

            setTime(item);
            setArea();

            if ((eventTimeLayout.getVisibility() == View.VISIBLE) ||
                    (eventAreaLayout.getVisibility() == View.VISIBLE)) {
                eventInfoLayout.setVisibility(View.VISIBLE);
            } else {
                eventInfoLayout.setVisibility(View.GONE);
            }

            setLikes(item);
            setStatusButton(item);

            if ((textStatusButton.getVisibility() == View.VISIBLE) ||
                    (likeContainer.getVisibility() == View.VISIBLE) ||
                    (CommentsManager.getInstance()
                            .isEnabledForCollectionAndItem(item.getCollectionName(), item))) {
                relativeActionContainer.setVisibility(View.VISIBLE);
            } else {
                relativeActionContainer.setVisibility(View.GONE);
            }

            setEventTiles(item);

            // A closed event with registrations where the user has no membership, or one that is
            // neither confirmed nor mandatory, gets a teaser view: only the promo description,
            // with comments, tags, participants and child events hidden. Every other case gets the
            // full description and sections.
            if ((item.getRegistrationType() == EventCatalogItem.RegistrationType.closedWithRegistrations) &&
                    ((navigationActor.getUserMembership() == null) ||
                            ((navigationActor.getUserMembership().getStatusType() != EventMemberships.StatusType.confirmed) &&
                                    (navigationActor.getUserMembership().getStatusType() != EventMemberships.StatusType.mandatory)))) {

                // The promo text counts as present only if it is non-null and not blank after
                // trimming; otherwise the web view is hidden.
                if (item.getPromoDescription() != null &&
                        (!item.getPromoDescription().isEmpty()) &&
                        (!item.getPromoDescription().trim().isEmpty())) {
                    setWebViewContent(item.getPromoDescription(), navigationActor.getConfigurationCss());
                } else {
                    webHtmlView.setVisibility(View.GONE);
                }

                commentEditContainer.setVisibility(View.GONE);
                commentsContainer.setVisibility(View.GONE);
                flexboxTagsContainer.setVisibility(View.GONE);
                eventContactLayout.setVisibility(View.GONE);
                eventChildLayout.setVisibility(View.GONE);

            } else {

                setWebViewDescription(item);
                setTags(item);
                setContacts();
                setChildEvents();

                commentsContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Lays tiles out left to right in rows of maxColumn. If maxColumn were 3 and there were 5
     * tiles, rowCount would be ceil(5/3) = 2 and the tiles would land at (row 0, col 0..2) then
     * (row 1, col 0..1), leaving columnCount 2 and rowCount 1 after the loop.
     */
    private void setEventTiles(@Nonnull EventCatalogItem item) {
        if (!item.getEventTiles().isEmpty()) {
            int maxColumn = getResources().getInteger(R.integer.gcta_etm_maxColumn);
            gridTilesView.setColumnCount(maxColumn);
            gridTilesView.setRowCount((int) Math.ceil((double) item.getEventTiles().size() / maxColumn));
            gridTilesView.setOrientation(GridLayout.HORIZONTAL);
            int columnCount = 0;
            int rowCount = 0;
            // When there are fewer tiles than columns, the wider eti_few_width is used so a short
            // row still fills space; otherwise every tile gets eti_width.
            int itemViewWidth = item.getEventTiles().size() < maxColumn
                    ? getResources().getDimensionPixelSize(R.dimen.eti_few_width)
                    : getResources().getDimensionPixelSize(R.dimen.eti_width);
            final int tileColor;
            // A tile color on the item overrides the actor's panel background color.
            if (!item.getEventTilesColor().isEmpty()) {
                tileColor = ColorUtils.parseColor(item.getEventTilesColor());
            } else {
                tileColor = navigationActor.getPanelBackgroundColor();
            }
            for (final EventCatalogItem.EventTile eventTile : item.getEventTiles()) {
                View eventTileView = LayoutInflater.from(gridTilesView.getContext())
                        .inflate(R.layout.partial_event_tile_item, gridTilesView, false);

                TextView eventTileTitle = (TextView) eventTileView.findViewById(R.id.text_event_tile_title);
                RelativeLayout eventTileIconLayout = (RelativeLayout) eventTileView.findViewById(R.id.relative_event_tile_icon);
                SimpleDraweeView eventTileIcon = (SimpleDraweeView) eventTileView.findViewById(R.id.simpledrawee_event_tile_icon);

                // The icon frame's background must be a GradientDrawable, or the cast throws; it
                // is filled with the tile color at 0.1 alpha while the icon itself is tinted with
                // the full color.
                GradientDrawable background = (GradientDrawable) eventTileIconLayout.getBackground().getCurrent();
                background.setColor(ColorUtils.setAlpha(tileColor, 0.1f));

                eventTileIcon.setColorFilter(tileColor);
                eventTileIcon.setImageURI(eventTile.getIconUrl());

                // Each tile opens its own deep link through UrlResolver; the loop variable is
                // final so the listener captures that tile.
                eventTileView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlResolver.openUrl(eventTile.getDeeplink());
                    }
                });

                eventTileTitle.setText(eventTile.getTitle());

                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = itemViewWidth;
                layoutParams.height = getResources().getDimensionPixelSize(R.dimen.eti_height);
                layoutParams.setGravity(Gravity.CENTER);
                layoutParams.columnSpec = GridLayout.spec(columnCount);
                layoutParams.rowSpec = GridLayout.spec(rowCount);
                eventTileView.setLayoutParams(layoutParams);

                gridTilesView.addView(eventTileView);
                columnCount++;
                // Wraps to the next row once a row holds maxColumn tiles.
                if (columnCount >= maxColumn) {
                    columnCount = 0;
                    rowCount++;
                }
            }

            if (columnCount > 0 || rowCount > 0) {
                // Visibility is written only when it differs from the current value.
                if (gridTilesView.getVisibility() != View.VISIBLE) {
                    gridTilesView.setVisibility(View.VISIBLE);
                }
            } else {
                if (gridTilesView.getVisibility() != View.GONE) {
                    gridTilesView.setVisibility(View.GONE);
                }
            }
        } else {
            if (gridTilesView.getVisibility() != View.GONE) {
                gridTilesView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Can run again on the same button through onStatusChangedClosure, so the background and click
     * listener from the previous pass are cleared first.
     */
    private void setStatusButton(EventCatalogItem item) {
        textStatusButton.setBackground(null);
        textStatusButton.setOnClickListener(null);

        // When comments or ratings share the action row, the status is aligned to the end; the
        // action-button branch below re-centres it.
        if (CommentsManager.getInstance().isEnabledForCollectionAndItem(item.getCollectionName(), item) ||
                navigationActor.isRatingEnabled()) {

            textStatusButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        } else {
            textStatusButton.setGravity(Gravity.CENTER);
        }

        // Decision order: no registration hides the button; cancelled shows red; finished shows
        // gray; a membership with status none shows an action button; no membership hides it;
        // otherwise the membership status is shown.
        if (item.getRegistrationType() == EventCatalogItem.RegistrationType.none) {
            textStatusButton.setVisibility(View.GONE);
            return;
        }

        // Finished means the end time is in the past, or, with no end time, the begin time falls
        // before the current day in UTC terms according to DateUtils; for example an event that
        // began yesterday with no end is shown as finished.
        if (item.getCanceled()) {
            textStatusButton.setText(
                    navigationActor.getActorLocalizedString(LOCALIZATION_STATUS_KEY, LOCALIZATION_CANCELED_KEY));
            textStatusButton.setTextColor(getResources().getColor(R.color.epa_status_red_color));
        } else if ((item.getEndAt() != null && (item.getEndAt().getTime() < new Date().getTime()))
                || (item.getEndAt() == null && item.getBeginAt() != null && !DateUtils
                .isCurrentDayOrAfter(new DateTime(item.getBeginAt()).toDateTime(DateTimeZone.UTC)))) {
            textStatusButton.setText(
                    navigationActor.getActorLocalizedString(LOCALIZATION_STATUS_KEY, LOCALIZATION_FINISHED_KEY));
            textStatusButton.setTextColor(getResources().getColor(R.color.epa_status_gray_color));
        } else if ((navigationActor.getUserMembership() != null) &&
                (navigationActor.getUserMembership().getStatusType() == EventMemberships.StatusType.none)) {

            // The action button's shape comes from the epa_action_button drawable's current state,
            // recolored with the panel background, with panel foreground text.
            GradientDrawable background =
                    (GradientDrawable) AppCompatResources.getDrawable(getContext(), R.drawable.epa_action_button)
                            .getCurrent();
            background.setColor(navigationActor.getPanelBackgroundColor());
            textStatusButton.setBackground(background);
            textStatusButton.setTextColor(navigationActor.getPanelForegroundColor());
            textStatusButton.setGravity(Gravity.CENTER);

            switch (item.getRegistrationType()) {
                // Open events register immediately without a confirmation; registerToEvent runs on
                // a background thread and the loading frame is hidden on the UI thread once it
                // returns.
                case open:
                    textStatusButton.setText(navigationActor.getActorLocalizedString(LOCALIZATION_ACTION_KEY,
                            LOCALIZATION_PARTICIPATE_KEY));
                    textStatusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadingProgressFrame.setVisibility(View.VISIBLE);
                            ThreadExecutorManager.getInstance()
                                    .submitBackgroundThread(navigationActor, new Runnable() {
                                        @Override
                                        public void run() {
                                            navigationActor.registerToEvent();
                                            getCurrentActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadingProgressFrame.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    });
                        }
                    });
                    break;
                // Both registration-required types ask for confirmation first; the dialog is
                // dismissed right after the background call is submitted, not when it completes.
                case closedWithRegistrations:
                case openWithRegistration:
                    textStatusButton.setText(navigationActor.getActorLocalizedString(LOCALIZATION_ACTION_KEY,
                            LOCALIZATION_REGISTER_KEY));
                    textStatusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showConfirmDialog(
                                    navigationActor
                                            .getActorLocalizedString(LOCALIZATION_REGISTER_CONFIRM_TEXT),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            loadingProgressFrame.setVisibility(View.VISIBLE);
                                            ThreadExecutorManager.getInstance()
                                                    .submitBackgroundThread(navigationActor,
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    navigationActor.registerToEvent();
                                                                    getCurrentActivity().runOnUiThread(
                                                                            new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    loadingProgressFrame
                                                                                            .setVisibility(View.GONE);
                                                                                }
                                                                            });
                                                                }
                                                            });
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    });
                    break;
                // These types return early so the final setVisibility(VISIBLE) is skipped and the
                // button stays hidden.
                case hidden:
                case none:
                    textStatusButton.setVisibility(View.GONE);
                    return;
            }

        } else if (navigationActor.getUserMembership() == null) {
            textStatusButton.setVisibility(View.GONE);
            return;

        } else {
            // Pending and denied are plain labels in gray and red; mandatory reads as appointed in
            // green. Confirmed is green, reads participating for open events and confirmed
            // otherwise, and is the only status that can be tapped, to unsubscribe after
            // confirmation.
            switch (navigationActor.getUserMembership().getStatusType()) {
                case pending:
                    textStatusButton.setText(
                            navigationActor
                                    .getActorLocalizedString(LOCALIZATION_STATUS_KEY, LOCALIZATION_PENDING_KEY));
                    textStatusButton.setTextColor(getResources().getColor(R.color.epa_status_gray_color));
                    break;
                case confirmed:
                    if (item.getRegistrationType() == EventCatalogItem.RegistrationType.open) {
                        textStatusButton.setText(
                                navigationActor.getActorLocalizedString(LOCALIZATION_STATUS_KEY,
                                        LOCALIZATION_PARTICIPATING_KEY));
                    } else {
                        textStatusButton.setText(
                                navigationActor
                                        .getActorLocalizedString(LOCALIZATION_STATUS_KEY,
                                                LOCALIZATION_CONFIRMED_KEY));
                    }
                    textStatusButton.setTextColor(getResources().getColor(R.color.epa_status_green_color));
                    textStatusButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showConfirmDialog(
                                    navigationActor
                                            .getActorLocalizedString(LOCALIZATION_UNSUBSCRIBE_CONFIRM_TEXT),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            loadingProgressFrame.setVisibility(View.VISIBLE);
                                            ThreadExecutorManager.getInstance()
                                                    .submitBackgroundThread(navigationActor,
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    navigationActor.unregisterFromEvent();
                                                                    getCurrentActivity().runOnUiThread(
                                                                            new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    loadingProgressFrame
                                                                                            .setVisibility(View.GONE);
                                                                                }
                                                                            });
                                                                }
                                                            });
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    });
                    break;
                case denied:
                    textStatusButton
                            .setText(navigationActor
                                    .getActorLocalizedString(LOCALIZATION_STATUS_KEY, LOCALIZATION_DENIED_KEY));
                    textStatusButton.setTextColor(getResources().getColor(R.color.epa_status_red_color));
                    break;
                case mandatory:
                    textStatusButton.setText(
                            navigationActor
                                    .getActorLocalizedString(LOCALIZATION_STATUS_KEY, LOCALIZATION_APPOINTED_KEY));
                    textStatusButton.setTextColor(getResources().getColor(R.color.epa_status_green_color));
                    break;
            }
        }

        // Every path that returns early leaves the button hidden; all other paths reach this line
        // and show it.
        textStatusButton.setVisibility(View.VISIBLE);
    }

    /**
     * Participants come from the actor. With more than five, only the first five are shown and the
     * show-all link swaps in the full list and hides itself; for 8 participants that is items 0 to
     * 4 first, then all 8 after the tap.
     */
    private void setContacts() {
        final List<UserProfileItem> participants = navigationActor.getItemParticipants();
        if ((participants != null) && (participants.size() > 0)) {
            contactsRecyclerAdapter =
                    new BaseCatalogRecyclerAdapter(UserProfileItem.class, R.layout.partial_contact_catalog_item);
            // The adapter gets the actor as its parent model before it is attached to the list.
            contactsRecyclerAdapter.setItemsParentModel(navigationActor);
            eventContactContainerLayout.setLayoutManager(new LinearLayoutManager(getContext()));
            eventContactContainerLayout.setAdapter(contactsRecyclerAdapter);
            eventContactContainerLayout.addItemDecoration(
                    new ContactsCatalogActorView.SimpleDividerContactsDecoration(getContext()));
            eventContactLayout.setVisibility(View.VISIBLE);
            if (participants.size() > 5) {
                contactsRecyclerAdapter.setChildItems(participants.subList(0, 5));
                eventContactShowAllText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        contactsRecyclerAdapter.setChildItems(participants);
                        eventContactShowAllText.setVisibility(View.GONE);
                    }
                });
                eventContactShowAllText.setVisibility(View.VISIBLE);
            } else {
                eventContactShowAllText.setVisibility(View.GONE);
                contactsRecyclerAdapter.setChildItems(participants);
            }
        } else {
            eventContactLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tags with an empty title are skipped, but the container is shown whenever the tag list
     * itself is non-empty.
     */
    private void setTags(EventCatalogItem item) {
        if (item.getTags() != null && !item.getTags().isEmpty()) {
            for (TagItem tagItem : item.getTags()) {
                if (!tagItem.getTitle().isEmpty()) {
                    flexboxTagsContainer.addView(createTagView(tagItem));
                }
            }
            flexboxTagsContainer.setVisibility(View.VISIBLE);
        } else {
            flexboxTagsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The description is collapsed if it renders taller than epa_web_view_max_height. A pre-draw
     * listener waits for a measured height: 0 means the content is not laid out yet, so the
     * listener stays; above the maximum the view is cut to the collapsed height and the read-more
     * link shown; any other height hides the link. For a 600 px maximum, a 900 px page collapses.
     */
    private void setWebViewDescription(final EventCatalogItem item) {
        webViewTreeObserver = webHtmlView.getViewTreeObserver();
        webViewPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // If the fragment is no longer attached, the listener removes itself instead of
                // touching resources.
                if (!isAdded()) {
                    webHtmlView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
                int height = webHtmlView.getMeasuredHeight();
                int maxHeight = getResources().getDimensionPixelSize(R.dimen.epa_web_view_max_height);
                if (height > maxHeight) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
                    params.height = getResources().getDimensionPixelSize(R.dimen.epa_web_view_collapsed_height);
                    webHtmlView.setLayoutParams(params);
                    eventReadMoreLayout.setVisibility(View.VISIBLE);
                    eventReadMoreLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping read more restores WRAP_CONTENT so the full page shows, then
                            // removes the link and its listener so it works once.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webHtmlView.getLayoutParams();
                                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    webHtmlView.setLayoutParams(params);
                                    eventReadMoreLayout.setOnClickListener(null);
                                    eventReadMoreLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
                    webHtmlView.getViewTreeObserver().removeOnPreDrawListener(this);
                } else if (height != 0) {
                    eventReadMoreLayout.setVisibility(View.GONE);
                    webHtmlView.getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning false cancels the current frame's draw each time the listener runs;
                // once it removes itself, drawing proceeds normally.
                return false;
            }
        };

        // A blank description hides the web view, and the pre-draw listener is then never
        // registered.
        if ((item.getDescription().isEmpty()) || item.getDescription().trim().isEmpty()) {
            webHtmlView.setVisibility(View.GONE);
        } else {
            webViewTreeObserver.addOnPreDrawListener(webViewPreDrawListener);
            setWebViewContent(item.getDescription(), navigationActor.getConfigurationCss());
        }
    }

    /**
     * While the rating is fetched, the like icon is drawn in its neutral state and the container
     * is not clickable. The background call to RatingsManager.getRating is followed by a UI-thread
     * update of count and icon, and only then does tapping toggle the like state.
     */
    private void setLikes(final EventCatalogItem eventItem) {
        if (navigationActor.isRatingEnabled()) {
            likeContainer.setVisibility(View.VISIBLE);
            likeContainer.setClickable(false);

            BindingAdapters.changeLikeIcon(imageLikeIcon, null,
                    getResources().getColor(R.color.sfa_like_icon_active_color),
                    getResources().getColor(R.color.sfa_like_icon_color));

            ThreadExecutorManager.getInstance()
                    .submitBackgroundThread(navigationActor, new Runnable() {
                        @Override
                        public void run() {
                            RatingsManager.getInstance()
                                    .getRating(eventItem.getCollectionName(), eventItem.getId(), true);
                            getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                            // The fragment may have been removed while the rating loaded, so
                            // resources and views are used only while it is still added.
                            if (isAdded() && !isDetached()) {
                                int activeColor =
                                        getResources().getColor(R.color.sfa_like_icon_active_color);
                                int likeCountColor =
                                        getResources().getColor(R.color.sfa_item_like_count_color);
                                int likeIconColor =
                                        getResources().getColor(R.color.sfa_like_icon_color);
                                BindingAdapters
                                        .setLikeItemCount(textLikeCount, eventItem, navigationActor,
                                                activeColor, likeCountColor, true);
                                BindingAdapters
                                        .setLikeItemIcon(imageLikeIcon, eventItem, navigationActor,
                                                activeColor, likeIconColor, true);
                                likeContainer.setClickable(true);
                                likeContainer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        RatingsManager.getInstance().toggleLikeState(eventItem);
                                    }
                                });
                            }
                                }
                            });
                        }
                    });
        } else {
            // With ratings disabled the like container is simply hidden, posted to the UI thread.
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    likeContainer.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The area row shows the area title and, when tapped, builds an actor configuration naming
     * AreasPageActor with params JSON holding the area's id as objectId and its collection name as
     * schemaId, then navigates to the resulting actor.
     */
    private void setArea() {
        final AreaCatalogItem itemArea = navigationActor.getItemArea();
        if (itemArea != null) {
            eventAreaLayout.setVisibility(View.VISIBLE);
            eventAreaText.setText(itemArea.getTitle());
            eventAreaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final JsonObject configurationParamsJson = new JsonObject();
                    configurationParamsJson.addProperty("objectId", itemArea.getId());
                    configurationParamsJson.addProperty("schemaId", itemArea.getCollectionName());
                    // The double-brace block is an anonymous ActorConfiguration subclass whose
                    // initializer sets the name and parameter string.
                    ActorConfiguration configuration = new ActorConfiguration() {
                        {
                            setName(AreasPageActor.class.getSimpleName());
                            setParamsString(configurationParamsJson.toString());
                        }
                    };
                    BaseNavigationActor pageActor = NavigationActorUtils.getNavigationActor(configuration);
                    navigationActor.getNavigationController().navigateTo(pageActor);
                }
            });
        } else {
            eventAreaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Formats begin and end in DateUtils' default zone using the selected app language. The year
     * is printed only when a date is outside the current year. An end on the same calendar day
     * shows just its time after a tight dash, for example "<day> <month>, 14:00–16:30"; an end on
     * another day shows a full date after a spaced dash.
     */
    private void setTime(EventCatalogItem item) {
        if (item.getBeginAtAsDateTime() != null) {

            // The calendars are built and reset in the same zone so YEAR, MONTH and DAY_OF_MONTH
            // comparisons below agree with what the formatters print.
            TimeZone timeZone = DateUtils.getDefaultDateTimeZone().toTimeZone();
            Calendar currentDate = Calendar.getInstance(timeZone);
            currentDate.setTime(new Date());
            currentDate.setTimeZone(timeZone);

            Calendar beginAtDate = Calendar.getInstance(timeZone);
            beginAtDate.setTime(item.getBeginAtAsDateTime().toDate());
            beginAtDate.setTimeZone(timeZone);

            StringBuilder eventTime = new StringBuilder();
            String format;

            int beginAtYear = beginAtDate.get(Calendar.YEAR);
            int currentYear = currentDate.get(Calendar.YEAR);
            if (currentYear != beginAtYear) {
                format = "d MMMM yyyy, HH:mm";
            } else {
                format = "d MMMM, HH:mm";
            }

            SimpleDateFormat beginAtFormat = new SimpleDateFormat(format,
                    new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
            beginAtFormat.setTimeZone(timeZone);

            eventTime.append(beginAtFormat.format(beginAtDate.getTime()));

            if (item.getEndAtAsDateTime() != null) {
                Calendar endAtDate = Calendar.getInstance(timeZone);
                endAtDate.setTime(item.getEndAtAsDateTime().toDate());
                endAtDate.setTimeZone(timeZone);

                String separator;
                if ((endAtDate.get(Calendar.DAY_OF_MONTH) == beginAtDate.get(Calendar.DAY_OF_MONTH)) &&
                        (endAtDate.get(Calendar.MONTH) == beginAtDate.get(Calendar.MONTH)) &&
                        (endAtDate.get(Calendar.YEAR) == beginAtDate.get(Calendar.YEAR))) {
                    format = "HH:mm";
                    separator = "–";
                } else {

                    if (endAtDate.get(Calendar.YEAR) != currentDate.get(Calendar.YEAR)) {
                        format = "d MMMM yyyy, HH:mm";
                    } else {
                        format = "d MMMM, HH:mm";
                    }
                    separator = " — ";
                }

                SimpleDateFormat endAtFormat = new SimpleDateFormat(format,
                        new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
                endAtFormat.setTimeZone(timeZone);

                eventTime.append(separator).append(endAtFormat.format(endAtDate.getTime()));
            }

            // For approximate times the localized estimate label is appended after a comma.
            if (item.getApproximateTime()) {
                if (eventTime.length() > 0) {
                    eventTime.append(", ");
                }
                eventTime.append(navigationActor.getActorLocalizedString(LOCALIZATION_TIME_ESTIMATED_KEY));
            }

            eventTimeText.setText(eventTime);
            eventTimeLayout.setVisibility(View.VISIBLE);
        } else {
            eventTimeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The logo is requested from the backend at the logo view's current measured height; it is
     * hidden when there is no image id or no URI can be built.
     */
    private void setLogo(EventCatalogItem item) {
        if (item.getImageFileId() != null &&
                !item.getImageFileId().isEmpty()) {

            Uri uri = GarnetecServiceClient.getBackendImageUri(item.getImageFileId(),
                    null,
                    eventLogo.getMeasuredHeight());

            if (uri != null) {
                eventLogo.setImageURI(uri);
                eventLogo.setVisibility(View.VISIBLE);
            } else {
                eventLogo.setVisibility(View.GONE);
            }
        } else {
            eventLogo.setVisibility(View.GONE);
        }
    }

    private void setChildEvents() {

    }

    /**
     * <p>
     * Update the title of the Fragment in the activity's toolbar.
     * </p>
     *
     * @param toolbarTitle @Nonnull String
     */
    public void setToolbarTitle(@Nonnull String toolbarTitle) {
        // Stores the title that getToolbarTitle returns and then refreshes the toolbar through the
        // inherited no-argument setToolbarTitle.
        this.toolbarTitle = toolbarTitle;
        setToolbarTitle();
    }

    /**
     * Builds one tag chip: only left and top margins are set so chips are spaced within flex rows,
     * padding is the same on all sides, and text size is applied in pixels because the dimension
     * is already converted to pixels.
     */
    @Nonnull
    private TextView createTagView(TagItem item) {
        TextView tag = new TextView(getContext());
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.npa_tag_view_height));
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.epa_tag_view_padding),
                getResources().getDimensionPixelSize(R.dimen.epa_tag_view_padding),
                0,
                0);
        tag.setLayoutParams(layoutParams);
        tag.setPadding(getResources().getDimensionPixelSize(R.dimen.epa_tag_view_padding),
                getResources().getDimensionPixelSize(R.dimen.epa_tag_view_padding),
                getResources().getDimensionPixelSize(R.dimen.epa_tag_view_padding),
                getResources().getDimensionPixelSize(R.dimen.epa_tag_view_padding));
        tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.npa_tag_view_textSize));
        tag.setTextColor(getResources().getColor(R.color.npa_tag_view_text));
        tag.setTextAppearance(getContext(), R.style.GarnetecBaseTheme_TextView_Roboto);
        tag.setBackground(AppCompatResources.getDrawable(getContext(),
                R.drawable.npa_tag_view_background));
        tag.setText(item.getTitle());

        return tag;
    }

    public void setNeedHideShadow(boolean needHideShadow) {
        this.needHideShadow = needHideShadow;
    }

    public boolean isNeedHideShadow() {
        return needHideShadow;
    }

    /**
     * Reuses the dialog_user_profile_logout layout for a yes/no prompt. The caller's listener is
     * attached to the yes button and must dismiss the dialog itself through the `dialog` field, as
     * the status-button handlers do; the no button only dismisses. The field is assigned from
     * show(), before any button can be tapped.
     */
    public void showConfirmDialog(
            @Nonnull String message,
            @Nonnull View.OnClickListener onClickListener) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_user_profile_logout, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        final TextView textMessage =
                (TextView) dialogLayout.findViewById(R.id.text_user_profile_logout_dialog_message);
        TextView textNegativeButton =
                (TextView) dialogLayout.findViewById(R.id.text_user_profile_logout_dialog_negative_button);
        TextView textPositiveButton =
                (TextView) dialogLayout.findViewById(R.id.text_user_profile_logout_dialog_positive_button);
        RelativeLayout relativeNegativeButton =
                (RelativeLayout) dialogLayout.findViewById(R.id.relative_user_profile_logout_dialog_negative_button);
        RelativeLayout relativePositiveButton =
                (RelativeLayout) dialogLayout.findViewById(R.id.relative_user_profile_logout_dialog_positive_button);

        textMessage.setText(message);

        textPositiveButton.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_YES_BUTTON_TITLE));
        textPositiveButton.setTextColor(navigationActor.getAccentColor());
        relativePositiveButton.setOnClickListener(onClickListener);

        textNegativeButton.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_NO_BUTTON_TITLE));
        textNegativeButton.setTextColor(navigationActor.getAccentColor());
        relativeNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setView(dialogLayout);
        alertDialogBuilder.create();
        dialog = alertDialogBuilder.show();
    }
}
