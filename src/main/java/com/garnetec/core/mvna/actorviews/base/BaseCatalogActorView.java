/*
 * Shows a catalog actor's items in a RecyclerView, with pull-to-refresh, infinite scroll, a
 * toolbar search panel, a tag filter, and placeholders for empty searches, empty favorites,
 * unmatched tags and network errors. onCreateView finds the widgets, registers closures on
 * navigationActor and starts the first load. The actor reports back through onItemsLoadedClosure,
 * which either fills the adapter or picks a placeholder. Most user actions (scrolling, swiping,
 * typing a query, applying tags, changing favorites) empty the adapter and call
 * navigationActor.loadItems again. Search panel state lives in searchPanelVisible,
 * needRestoreSearchPanel and previousCustomView, so the panel can be torn down on pause, hide or
 * tab switch and rebuilt later.
 */
package com.garnetec.core.mvna.actorviews.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garnetec.core.R;
import com.garnetec.core.controls.TagFilter;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.dto.BaseItem;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.FavoritesUpdateListener;
import com.garnetec.core.dal.dto.TagItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewThrowableClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.BottomNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.garnetec.core.utilities.deeplinks.UrlResolver;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * ItemType is the Realm entity listed by the screen. ActorType is the catalog actor that holds the
 * loading, search, tag and favorites state. It is reached through the navigationActor field, which
 * this class uses but does not declare.
 */
public abstract class BaseCatalogActorView <ItemType extends RealmObject, ActorType extends BaseCatalogActor> extends BaseNavigationActorView<ActorType> {

    /**
     * Key for the text shown when the selected filter tags match nothing. It is resolved against
     * BaseCatalogActor's localization and filled into notFoundMessage.
     */
    public static final String LOCALIZATION_NO_RESULT_KEY = "NoResults";
    /**
     * Key for the empty-search message. The current search string is passed as the only element of
     * the argument array.
     */
    public static final String LOCALIZATION_NO_RESULT_REQUEST_KEY = "NoResultsForRequest";
    /**
     * Key for the search field's hint, read through getCoreLocalizedString rather than the
     * class-scoped lookup.
     */
    public static final String LOCALIZATION_CORE_SEARCH_KEY = "SearchButton.Placeholder";

    // Количество первых ячеек RecyclerView, которые сохранятся в кеше
    public static final int DEFAULT_RECYCLER_ITEM_VIEW_CACHE_SIZE = 20;

    /**
     * Request code passed with the speech recognition intent to startIntentForResult. It serves
     * only to tag that request.
     */
    private static final int VOICE_SEARCH_REQUEST_CODE = 4242;

    /**
     * Found in getUiVariables. In onDestroyView it loses its adapter, layout manager, animator and
     * every item decoration.
     */
    protected RecyclerView catalogRecyclerView;
    /**
     * Created in setRecyclerAdapter and set to null in onDestroyView. That is why
     * clearAdapterClosure, the empty-text branch of the search watcher and searchString check it
     * for null before use.
     */
    protected BaseCatalogRecyclerAdapter catalogRecyclerAdapter;
    /**
     * The infinite-scroll listener reads the visible range from this manager. It is assigned in
     * setRecyclerLayoutManager, which onCreateView calls before any scrolling can happen.
     */
    protected LinearLayoutManager catalogRecyclerLayoutManager;
    /**
     * Its isRefreshing state tells onItemsLoadedClosure that a pull-to-refresh result arrived, so
     * old items are replaced instead of extended. The spinner is stopped at the end of that
     * closure.
     */
    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Placeholder for a non-empty search with no results. It is hidden when items arrive, when a
     * new search starts, when the text is erased and when the panel closes.
     */
    protected FrameLayout searchNotFoundFrame;
    protected TextView searchNotFoundMessage;
    /**
     * Message inside notFoundTagsFrame, set to the NoResults text when selected filter tags yield
     * an empty list.
     */
    protected TextView notFoundMessage;

    /**
     * Placeholder for an empty favorites list, filled by showEmptyFavoritesPlaceholder from the
     * actor's EmptyFavoritesParams.
     */
    protected FrameLayout emptyFavoritesFrame;
    /**
     * On an orientation change, this icon's top margin, along with the title's and button's, is
     * reset from dimension resources.
     */
    protected ImageView emptyFavoritesIcon;
    private TextView emptyFavoritesTitle;
    private TextView emptyFavoritesText;
    private TextView emptyFavoritesButton;

    /**
     * Shown only when selected filter tags yield an empty list. The tag filter's reset and apply
     * handlers hide it before reloading.
     */
    protected FrameLayout notFoundTagsFrame;

    /**
     * Menu received in onCreateOptionsMenu. The search panel uses it to hide the search item while
     * open and show it again on close.
     */
    protected Menu appbarMenu;
    /**
     * Handed to the TagFilter so it can draw its selection indicator on the filter menu icon.
     */
    private MenuItem filterMenuItem;

    // Переменные для хранения режима работы панели поиска
    private boolean searchPanelVisible;
    /**
     * Set when the panel is torn down by onPause, by losing the user-visible hint or by
     * onHiddenChanged. onResume or onPrepareOptionsMenu then rebuilds the panel with the actor's
     * saved search string and resets the flag, so the rebuild happens once.
     */
    private boolean needRestoreSearchPanel;

    // Переменные для хранения предыдущего режима работы тулбара
    private View previousCustomView;

    /**
     * Created in setUiValues only when the layout contains the tag filter frame. Otherwise it
     * stays null, which is why every use goes through a null check.
     */
    protected TagFilter tagFilter;

    /**
     * Tooltip shown after the first favorite is added. It is kept in a field so its own click
     * listener can hide and cancel the same instance.
     */
    private Dialog addFirstFavoriteTooltipDialog;

    /**
     * Set when the first-favorite tooltip was due while this screen was not really visible. The
     * next onResume, visible-hint or unhide callback shows it and resets the flag.
     */
    private boolean needShowTooltip;

    /**
     * Container passed to the TagFilter constructor. When the layout has no such frame, no filter
     * is created.
     */
    private FrameLayout tagFilterLayout;

    /**
     * Registered with FavoritesManager under the actor's schema id in setUiEventHandlers and
     * removed in onDestroy. The same instance is kept so removal can pass exactly the registered
     * object.
     */
    private FavoritesUpdateListener favoritesUpdateListener;

    // Таймер отложенного запуска поиска при вводе текста
    private Timer searchTimer = null;
    // Задержка перед запуском поиска, мс
    private final long SEARCH_DELAY = 800L;

    /**
     * Emptied together with the adapter whenever a new search starts or search results are
     * discarded on panel close.
     */
    protected List<ItemType> loadedChildItems = new LinkedList<ItemType>();

    /**
     * Lets the actor empty the list. The work is posted to the UI thread and skipped when the
     * adapter has already been nulled by onDestroyView.
     */
    protected ExecuteOnViewClosure clearAdapterClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (catalogRecyclerAdapter != null) {
                        catalogRecyclerAdapter.clearChildItems();
                    }
                }
            });
        }
    };

    /**
     * Registered with ToolbarUtils while this is the visible actor. When a toolbar foreground
     * color change finishes, it redraws the tag filter's indicator on the filter icon, which the
     * start closure hid.
     */
    protected ExecuteOnViewClosure onFinishChangeForegroundToolbarColorClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getTagFilter() != null && navigationActor.isTagsEnabled()) {
                        getTagFilter().setFilterIconIndicator();
                    }
                }
            });
        }
    };

    /**
     * Counterpart run when a toolbar foreground color change begins. It hides the filter
     * indicator, and the finish closure restores it afterwards.
     */
    protected ExecuteOnViewClosure onStartChangeForegroundToolbarColorClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getTagFilter() != null && navigationActor.isTagsEnabled()) {
                        getTagFilter().hideFilterIconIndicator();
                    }
                }
            });
        }
    };

    /**
     * Result handler the actor calls after each load. When items are present, it adds them
     * (replacing the old ones on refresh), hides every placeholder and keeps the footer spinner
     * only after a full page. Otherwise the first matching empty case applies, in this order: a
     * load error with an empty list shows a retry placeholder, an active search shows the
     * no-results text, favorites-only with no selected tags shows the favorites placeholder, and
     * selected tags show the tag placeholder. After any branch, the progress frame is hidden and
     * the refresh spinner stopped.
     */
    protected ExecuteWithParamOnViewThrowableClosure<CollectionItems<ItemType>> onItemsLoadedClosure =
            new ExecuteWithParamOnViewThrowableClosure<CollectionItems<ItemType>> () {

                @Override
                public void execute(final @Nullable CollectionItems<ItemType> collectionChildItems) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // TagFilter init and set filter tags.
                            setTagFilterTags();

                            // On refresh, a successful response empties the list even when it
                            // carries no items, so stale rows do not survive a refresh that
                            // returned nothing. A failed refresh keeps the old items.
                            if (swipeRefreshLayout.isRefreshing() && collectionChildItems != null &&
                                    !collectionChildItems.isLoadError()) {
                                catalogRecyclerAdapter.clearChildItems();
                            }

                            // A non-empty page takes this branch ahead of every placeholder case
                            // below, whatever the search or tag state.
                            if (collectionChildItems != null &&
                                    collectionChildItems.getItems() != null &&
                                    collectionChildItems.getItems().size() > 0) {

                                // Clear after refreshing.
                                if (swipeRefreshLayout.isRefreshing()) {
                                    catalogRecyclerAdapter.clearChildItems();
                                }

                                // Items are appended, so pages requested by the scroll listener
                                // with loadItems(false) extend the list. The clears above keep a
                                // refresh from duplicating it.
                                catalogRecyclerAdapter.addChildItems(collectionChildItems.getItems());

                                // Every placeholder is hidden, because an earlier empty or failed
                                // result may have left one of them visible above the list.
                                searchNotFoundFrame.setVisibility(View.GONE);
                                notFoundTagsFrame.setVisibility(View.GONE);
                                emptyFavoritesFrame.setVisibility(View.GONE);
                                fallbackView.setVisibility(View.GONE);

                                // A full page was loaded, so more items may follow.
                                if (navigationActor.isInfinityScrollEnabled() && navigationActor.getLoadItemsCount() != null &&
                                        collectionChildItems.getItems().size() == navigationActor.getLoadItemsCount()) {
                                    // The footer spinner stays only when the page was full.
                                    // Example: with a page size of 40, receiving exactly 40 items
                                    // keeps it, while receiving 25 means the end was reached and
                                    // the footer is removed. With infinite scroll off or no page
                                    // size, it is always removed.
                                    catalogRecyclerAdapter.showLoading(true);
                                } else {
                                    catalogRecyclerAdapter.showLoading(false);
                                }
                            }
                            // Error loading and there are no loaded items.
                            else if (collectionChildItems != null &&
                                    collectionChildItems.isLoadError() &&
                                    catalogRecyclerAdapter.getItemCount() == 0) {
                                // Only reached when nothing is shown yet. A failed page load with
                                // items already on screen skips this branch and reaches the final
                                // else, which only removes the footer spinner and keeps the
                                // existing rows.
                                catalogRecyclerAdapter.showLoading(false);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingProgressFrame.setVisibility(View.GONE);
                                    }
                                });
                                // The retry closure calls loadItems(true, true) and shows the
                                // progress frame again, because it was hidden just above and again
                                // after this branch.
                                showNetworkErrorPlaceholder(new ExecuteOnViewClosure() {
                                    @Override
                                    public void execute() {
                                        navigationActor.loadItems(true, true);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingProgressFrame.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                });
                            } else if (catalogRecyclerAdapter.getItemCount() == 0 &&
                                    navigationActor.getSearchString() != null && !navigationActor.getSearchString().isEmpty()) {
                                // Search branch: reached only with an empty adapter and a
                                // non-empty search string, so an active query wins over the
                                // favorites and tag placeholders.
                                emptyFavoritesFrame.setVisibility(View.GONE);
                                notFoundTagsFrame.setVisibility(View.GONE);
                                searchNotFoundFrame.setVisibility(View.VISIBLE);
                                fallbackView.setVisibility(View.GONE);
                                // The query is passed as the single element of the argument array
                                // for the NoResultsForRequest text.
                                searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(
                                        BaseCatalogActor.class,
                                        LOCALIZATION_NO_RESULT_REQUEST_KEY,
                                        new String[]{navigationActor.getSearchString()}));
                                catalogRecyclerAdapter.showLoading(false);
                            } else if (catalogRecyclerAdapter.getItemCount() == 0 &&
                                    (navigationActor.isFavoritesOnly() || navigationActor.isFavoritesOnlyByTag()) &&
                                    (navigationActor.getSelectedFilterTags() == null ||
                                    navigationActor.getSelectedFilterTags().size() == 0)) {
                                // The favorites placeholder applies only when no filter tags are
                                // selected. An empty favorites list with tags selected falls to
                                // the tag branch instead.
                                searchNotFoundFrame.setVisibility(View.GONE);
                                notFoundTagsFrame.setVisibility(View.GONE);
                                fallbackView.setVisibility(View.GONE);
                                showEmptyFavoritesPlaceholder();
                                catalogRecyclerAdapter.showLoading(false);
                            } else if (catalogRecyclerAdapter.getItemCount() == 0 &&
                                    navigationActor.getSelectedFilterTags() != null &&
                                    navigationActor.getSelectedFilterTags().size() > 0) {
                                // The tag placeholder is posted once more to the UI thread, so it
                                // is shown after this runnable has already hidden the progress
                                // frame and stopped refreshing.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        emptyFavoritesFrame.setVisibility(View.GONE);
                                        searchNotFoundFrame.setVisibility(View.GONE);
                                        fallbackView.setVisibility(View.GONE);
                                        // Uses the NoResults key, with the actor's search string
                                        // passed as the argument in the same way as the search
                                        // branch.
                                        notFoundMessage.setText(navigationActor.getClassLocalizedString(
                                                BaseCatalogActor.class,
                                                LOCALIZATION_NO_RESULT_KEY,
                                                new String[]{navigationActor.getSearchString()}));
                                        notFoundTagsFrame.setVisibility(View.VISIBLE);
                                    }
                                });
                            } else {
                                // Remaining cases, such as an empty list with no search, favorites
                                // or tag state, or a failed page load while rows are shown. Only
                                // the footer spinner is removed.
                                catalogRecyclerAdapter.showLoading(false);
                            }
                            // Hidden after every branch. The error branch's retry closure shows
                            // the progress frame again when the user retries.
                            loadingProgressFrame.setVisibility(View.GONE);
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    });
                }
            };

    // Обработчик события нажатия на кнопку BackPressed
    private ExecuteOnViewClosure onBackPressedClosure = new ExecuteOnViewClosure() {

        @Override
        public void execute() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Back closes the panel, discards the search results, reloads the full list
                    // and reinstates the toolbar custom view saved when the panel opened.
                    hideSearchPanel(true);
                }
            });
        }
    };

    // Обработчик события включения/отключения возможности обновления по свайпу
    private ExecuteWithParamOnViewClosure<Boolean> changeSwipeEnabledClosure =
            new ExecuteWithParamOnViewClosure<Boolean>() {
                @Override
                public void execute(final @Nullable Boolean parameter) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (swipeRefreshLayout != null) {
                                // The caller can only narrow the actor's setting: passing true
                                // does not enable swipe when the actor has pull-to-refresh turned
                                // off.
                                swipeRefreshLayout.setEnabled(navigationActor.isPullToRefreshEnabled() && parameter);
                            }
                        }
                    });
                }
            };

    // Обработчик события закрытия клавиатуры
    private ExecuteOnViewClosure closeKeyboardClosure =
            new ExecuteOnViewClosure() {
                @Override
                public void execute() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideKeyboard();
                        }
                    });
                }
            };

    /**
     * Fragments need a public no-argument constructor. All setup happens in onCreateView instead.
     */
    public BaseCatalogActorView() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Setup order matters. Views must be found before values and handlers use them. The
        // TagFilter is built in setUiValues before setUiEventHandlers attaches its buttons. The
        // adapter must exist before calculateAndSetLoadItemsCount reads its item layout id.
        View layout = inflater.inflate(R.layout.fragment_base_catalog_actor, container, false);

        // Проверяем установлен ли параметр строиться ли меню
        if (!navigationActor.isHasOptionsMenu())
            setHasOptionsMenu(isVisibleToUser());

        getUiVariables(layout);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();
        // Runs after the adapter and layout manager exist, so the page size is set on the actor
        // before the first loadItems call below.
        calculateAndSetLoadItemsCount();

        // The full-screen progress stays visible until onItemsLoadedClosure hides it after the
        // first result.
        loadingProgressFrame.setVisibility(View.VISIBLE);

        // Cleared here and set again in onDestroyView. runOnUiThread reads it to decide whether an
        // exception from posted UI work is rethrown or dropped.
        navigationActor.setDestroyingView(false);
        // В каждом view вначале идет загрузка данных.
        navigationActor.loadItems(true);
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarTitle();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds a panel that an earlier pause, hide or tab change tore down, reusing the
        // actor's saved search string. This only happens when this fragment is the one actually on
        // screen.
        if (getNeedRestoreSearchPanel() && isVisibleToUser() && isVisible() && !isFragmentHidden()) {
            showSearchPanel(navigationActor.getSearchString());
            setNeedRestoreSearchPanel(false);
        }

        // Обновляем данные во View, если они были изменены в Actor, находящемся в фоне
        // При переключении табов.
        if (navigationActor.isNeedReloadItems()) {
            // The actor flags a pending reload while the screen is in the background, for example
            // when favorites change and immediate refresh is off. The list is emptied and
            // reloaded, and the flag reset so the reload runs once. The same steps appear in
            // setUserVisibleHint and onHiddenChanged, because pager tabs and hidden fragments come
            // back through different callbacks.
            loadingProgressFrame.setVisibility(View.VISIBLE);
            catalogRecyclerAdapter.clearChildItems();
            navigationActor.loadItems(true, false);
            navigationActor.setNeedReloadItems(false);
        }

        // Отображаем отложенный тултип о первом добавлении в избранное.
        if (getNeedShowTooltip()) {
            // The flag is reset before posting, so another visibility callback arriving before the
            // post runs does not queue a second tooltip.
            setNeedShowTooltip(false);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTooltip();
                }
            });
        }

        // Sends the screen-open event on every resume. setUserVisibleHint and onHiddenChanged send
        // it on their own visibility changes as well.
        analyticsSendOpenScreen();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The panel is hidden without clearing results or restoring the old custom view, so the
        // actor keeps its search string for the rebuild in onResume.
        if (isSearchPanelVisible() && isVisibleToUser() && isVisible() && !isFragmentHidden()) {
            hideSearchPanel(false, false);
            setNeedRestoreSearchPanel(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            analyticsSendOpenScreen();

            // A panel still open on this tab needs the home, up and logo hidden again, because the
            // activity's action bar is shared with other screens.
            if (isSearchPanelVisible()) {
                ActionBar actionBar = getActivityActionBar();
                if (actionBar != null) {
                    changeBaseNavigationVisible(actionBar, false);
                }
            }

            if (navigationActor.isNeedReloadItems()) {
                loadingProgressFrame.setVisibility(View.VISIBLE);
                catalogRecyclerAdapter.clearChildItems();
                navigationActor.loadItems(true, false);
                navigationActor.setNeedReloadItems(false);
            }

            if (getNeedShowTooltip()) {
                setNeedShowTooltip(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTooltip();
                    }
                });
            }
        } else {
            // When a still-visible fragment loses the user-visible hint, the panel is torn down
            // and marked for restore, the same way as in onPause.
            if (isVisible() && !isVisibleToUser) {
                if (isSearchPanelVisible()) {
                    if (isSearchPanelVisible()) {
                        hideSearchPanel(false, false);
                        setNeedRestoreSearchPanel(true);
                    }
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding mirrors onPause. Showing again mirrors onResume, except that the panel is not
        // rebuilt here; onPrepareOptionsMenu does that through needRestoreSearchPanel.
        if (hidden) {
            if (isSearchPanelVisible()) {
                hideSearchPanel(false, false);
                setNeedRestoreSearchPanel(true);
            }
        } else {
            analyticsSendOpenScreen();

            if (navigationActor.isNeedReloadItems()) {
                loadingProgressFrame.setVisibility(View.VISIBLE);
                catalogRecyclerAdapter.clearChildItems();
                navigationActor.loadItems(true, false);
                navigationActor.setNeedReloadItems(false);
            }

            if (getNeedShowTooltip()) {
                setNeedShowTooltip(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTooltip();
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        // An open panel is closed first, which reinstates the saved toolbar custom view and also
        // clears results and asks the actor to reload.
        if (isSearchPanelVisible()) {
            hideSearchPanel(true);
        }

        // Unregisters under the same schema id used for registration, so FavoritesManager stops
        // calling into this screen, then drops the reference.
        if (favoritesUpdateListener != null) {
            FavoritesManager.getInstance().removeFavoritesUpdateListener(
                    navigationActor.getSchemaId(),
                    favoritesUpdateListener
            );
            favoritesUpdateListener = null;
        }

        // ToolbarUtils holds a single start closure and a single finish closure. They are removed
        // only if they are still this screen's own, so a registration made later by another screen
        // stays in place.
        if (ToolbarUtils.getOnFinishChangeForegroundColorClosure() != null &&
                ToolbarUtils.getOnFinishChangeForegroundColorClosure().equals(onFinishChangeForegroundToolbarColorClosure)) {
            ToolbarUtils.setOnFinishChangeForegroundColorClosure(null);
        }

        if (ToolbarUtils.getOnStartChangeForegroundColorClosure() != null &&
                ToolbarUtils.getOnStartChangeForegroundColorClosure().equals(onStartChangeForegroundToolbarColorClosure)) {
            ToolbarUtils.setOnStartChangeForegroundColorClosure(null);
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        if (isSearchPanelVisible()) {
            hideSearchPanel(true);
        }
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // The actor is flagged first, so UI work still queued through runOnUiThread drops its
        // exceptions instead of rethrowing while the views go away.
        navigationActor.setDestroyingView(true);

        // Обнуляемом адаптер для RecyclerView.
        if (catalogRecyclerAdapter != null) {
            catalogRecyclerAdapter = null;
        }

        // The adapter, layout manager, animator and decorations are detached, so the RecyclerView
        // no longer references them after the view is destroyed.
        if (catalogRecyclerView != null) {
            catalogRecyclerView.setAdapter(null);
            catalogRecyclerView.setLayoutManager(null);
            catalogRecyclerView.setItemAnimator(null);
            // Decorations are always removed at index 0 until none remain, because each removal
            // shifts the remaining ones down.
            while (catalogRecyclerView.getItemDecorationCount() > 0) {
                catalogRecyclerView.removeItemDecorationAt(0);
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // При смене ориентации пересчитываем отступы заглушки пустого избранного.
        if (newConfig.orientation != getLastOrientation()) {
            // Only a visible favorites placeholder is adjusted. Its margins are read again from
            // dimension resources, which can differ per orientation, and the existing LayoutParams
            // objects are edited in place.
            if (emptyFavoritesFrame != null && emptyFavoritesFrame.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyFavoritesIcon.getLayoutParams();
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.empty_favorites_icon_marginTop);
                params = (RelativeLayout.LayoutParams) emptyFavoritesTitle.getLayoutParams();
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.empty_favorites_title_marginTop);
                params = (RelativeLayout.LayoutParams) emptyFavoritesButton.getLayoutParams();
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.empty_favorites_button_marginTop);
            }
        }
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return navigationActor.getToolbarTitle();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Kept so showSearchPanel and hideSearchPanel can toggle the search item's visibility
        // later.
        appbarMenu = menu;

        // Создаем appBar из внешнего xml.
        inflater.inflate(R.menu.menu_base_catalog, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_base_catalog_search);

        if (navigationActor.isSearchEnabled()) {
            Drawable searchDrawable = searchItem.getIcon();
            if (searchDrawable != null) {
                // mutate gives this icon its own drawable state, so the color filter does not tint
                // other users of the same drawable resource.
                searchDrawable.mutate();
                searchDrawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
            searchItem.setVisible(true);
        } else {
            searchItem.setVisible(false);
        }

        // The filter item is handed to the TagFilter only when tags are enabled. Otherwise its
        // visibility is left as the menu resource defines it.
        if (getTagFilter() != null && navigationActor.isTagsEnabled()) {
            filterMenuItem = menu.findItem(R.id.menu_base_catalog_filter);
            getTagFilter().setFilterMenuItem(filterMenuItem);
            getTagFilter().setFilterIconIndicator();
            getTagFilter().showTagsMenuButton();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Only the actor really on screen takes over the shared ToolbarUtils closures. The equals
        // checks skip re-registering when this screen already owns them.
        if (isRealyVisibleActor()) {
            if (ToolbarUtils.getOnFinishChangeForegroundColorClosure() == null ||
                    !ToolbarUtils.getOnFinishChangeForegroundColorClosure().equals(onFinishChangeForegroundToolbarColorClosure)) {
                ToolbarUtils.setOnFinishChangeForegroundColorClosure(onFinishChangeForegroundToolbarColorClosure);
            }

            if (ToolbarUtils.getOnStartChangeForegroundColorClosure() == null ||
                    !ToolbarUtils.getOnStartChangeForegroundColorClosure().equals(onStartChangeForegroundToolbarColorClosure)) {
                ToolbarUtils.setOnStartChangeForegroundColorClosure(onStartChangeForegroundToolbarColorClosure);
            }
        }

        // Deferred restore: a panel torn down while the fragment was hidden is rebuilt here, with
        // the actor's saved query, the next time the menu is prepared.
        if (getNeedRestoreSearchPanel()) {
            showSearchPanel(navigationActor.getSearchString());
            setNeedRestoreSearchPanel(false);
        }

        if (getTagFilter() != null && navigationActor.isTagsEnabled()) {
            getTagFilter().showTagsMenuButton();

            // While a toolbar color change is running, the indicator stays hidden.
            // onFinishChangeForegroundToolbarColorClosure draws it once the change ends.
            if (ToolbarUtils.isChangeMenuIconsColorProcessActive()) {
                getTagFilter().hideFilterIconIndicator();
            } else {
                getTagFilter().setFilterIconIndicator();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Menu clicks are handled only by the actor really on screen. Other clicks, and all clicks
        // on a background fragment, go to the superclass.
        if (isRealyVisibleActor()) {
            if (id == R.id.menu_base_catalog_search) {
                showSearchPanel();
                return true;
            } else if (id == R.id.menu_base_catalog_filter) {
                // With no TagFilter, the filter click is not consumed and falls through to the
                // superclass.
                if (getTagFilter() != null) {
                    getTagFilter().showTagsMenu();
                    return true;
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void getUiVariables(@Nonnull View layout) {
        // The superclass binds its own views first. The fields below are specific to the catalog
        // layout.
        super.getUiVariables(layout);
        catalogRecyclerView = (RecyclerView) layout.findViewById(R.id.recycler_catalog_view);
        swipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_catalog_refresh_layout);
        searchNotFoundFrame = (FrameLayout) layout.findViewById(R.id.frame_search_not_found);
        searchNotFoundMessage = (TextView) layout.findViewById(R.id.text_search_not_found_message);
        notFoundMessage = (TextView) layout.findViewById(R.id.text_not_found_message);
        notFoundTagsFrame = (FrameLayout) layout.findViewById(R.id.frame_not_found);
        emptyFavoritesFrame = (FrameLayout) layout.findViewById(R.id.frame_empty_favorites);
        emptyFavoritesIcon = (ImageView) layout.findViewById(R.id.image_empty_favorites_icon);
        emptyFavoritesTitle = (TextView) layout.findViewById(R.id.text_empty_favorites_title);
        emptyFavoritesText = (TextView) layout.findViewById(R.id.text_empty_favorites_text);
        emptyFavoritesButton = (TextView) layout.findViewById(R.id.button_empty_favorites);
        // May be null when the layout lacks the frame, in which case setUiValues creates no
        // TagFilter.
        tagFilterLayout = (FrameLayout) layout.findViewById(R.id.frame_tag_filter);
    }

    protected void setUiValues() {
        if (swipeRefreshLayout != null) {
            // The initial swipe state comes from the actor. changeSwipeEnabledClosure can later
            // switch it off while the actor still allows it.
            swipeRefreshLayout.setEnabled(navigationActor.isPullToRefreshEnabled());
            swipeRefreshLayout.setColorSchemeResources(android.R.color.black,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }

        // Keeps up to DEFAULT_RECYCLER_ITEM_VIEW_CACHE_SIZE scrolled-off item views ready for
        // reuse without rebinding.
        catalogRecyclerView.setItemViewCacheSize(DEFAULT_RECYCLER_ITEM_VIEW_CACHE_SIZE);
        catalogRecyclerView.setDrawingCacheEnabled(true);
        catalogRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        if (tagFilterLayout != null) {
            // The filter receives the actor's panel and accent colors, so its panel and icons
            // follow the same theme as the toolbar.
            tagFilter = new TagFilter(this,
                    tagFilterLayout,
                    navigationActor.getPanelAccentColor(),
                    navigationActor.getPanelForegroundColor(),
                    navigationActor.getPanelBackgroundColor(),
                    navigationActor.getAccentColor());
        }
    }

    protected void setUiEventHandlers() {
        if (navigationActor.isInfinityScrollEnabled()) {
            catalogRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);

                    // Only downward scrolls (positive dy) can request the next page.
                    if (dy > 0) {
                        int visibleItemCount = catalogRecyclerLayoutManager.getChildCount();
                        int totalItemCount = catalogRecyclerLayoutManager.getItemCount();
                        int firstVisibleItem = catalogRecyclerLayoutManager.findFirstVisibleItemPosition();

                        // Loads the next page when about one screen of items remains below the
                        // visible range. Example: 60 items, 10 visible, first visible at 40 gives
                        // 40 + 10 = 50 >= 60 - 10, so loadItems(false) runs, while at 39 it does
                        // not. The isLoadingData check keeps repeated scroll events from stacking
                        // requests.
                        if (!navigationActor.isAllItemsLoaded() &&
                                !navigationActor.isLoadingData() &&
                                firstVisibleItem + visibleItemCount >= totalItemCount - visibleItemCount &&
                                navigationActor.getLoadItemsCount() != null) {
                            navigationActor.loadItems(false);
                        }
                    }
                }
            });
        }

        if (navigationActor.isPullToRefreshEnabled() && swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A manual refresh first hides the superclass's refresh panel if it is
                    // showing, then asks the actor for a full reload.
                    if (refreshPanelLayout != null && refreshPanelLayout.getVisibility() == View.VISIBLE) {
                        refreshPanelLayout.setVisibility(View.GONE);
                    }
                    navigationActor.loadItems(true, true);
                }
            });
        }

        // Screens that list favorites, or offer them as a tag, listen for favorite changes. Any
        // earlier listener is removed first, so at most one stays registered per view.
        if (navigationActor.isFavoritesOnly() || navigationActor.getFavoritesInTags()) {
            if (favoritesUpdateListener != null) {
                FavoritesManager.getInstance().removeFavoritesUpdateListener(
                        navigationActor.getSchemaId(),
                        favoritesUpdateListener
                );
                favoritesUpdateListener = null;
            }

            favoritesUpdateListener = new FavoritesUpdateListener() {
                @Override
                public void onFavoritesUpdate(boolean added) {
                    // On a favorites-only list, a change alters the items directly: the list
                    // reloads now if visible and the actor wants immediate refresh, otherwise a
                    // reload is flagged for the next time the screen is shown. On a list that only
                    // offers favorites as a tag, the first favorite ever added triggers the
                    // tooltip instead.
                    if (navigationActor.isFavoritesOnly() || navigationActor.isFavoritesOnlyByTag()) {
                        if (isVisible() && navigationActor.isRefreshImmediatelyOnFavoritesChanged()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingProgressFrame.setVisibility(View.VISIBLE);
                                    catalogRecyclerAdapter.clearChildItems();
                                    navigationActor.loadItems(true, false);
                                }
                            });
                        } else {
                            navigationActor.setNeedReloadItems(true);
                        }
                    } else if (added &&
                            navigationActor.isTagsEnabled() &&
                            navigationActor.getFavoritesInTags() &&
                            FavoritesManager.getInstance().isFirstAddFavorite()) {
                        // Диалог показываем только на видимом экране, иначе откладываем его показ.
                        if (isRealyVisibleActor() && !isFragmentHidden()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showTooltip();
                                }
                            });
                        } else {
                            // Picked up by the next onResume, setUserVisibleHint(true) or
                            // onHiddenChanged(false).
                            setNeedShowTooltip(true);
                        }
                    }
                }
            };

            // Registration is keyed by schema id, matching the removal in onDestroy.
            FavoritesManager.getInstance().addFavoritesUpdateListener(
                    navigationActor.getSchemaId(),
                    favoritesUpdateListener
            );
        }

        if (tagFilter != null) {
            // Reset sets both regular and custom selected tags to empty lists rather than null,
            // then reloads from the first page with the placeholder hidden.
            tagFilter.setOnResetButtonListener(new ExecuteOnViewClosure() {
                @Override
                public void execute() {
                    notFoundTagsFrame.setVisibility(View.GONE);
                    loadingProgressFrame.setVisibility(View.VISIBLE);
                    catalogRecyclerAdapter.clearChildItems();
                    navigationActor.setSelectedFilterTags(new LinkedList<TagItem>());
                    navigationActor.setSelectedFilterCustomTags(new LinkedList<TagItem>());
                    navigationActor.loadItems(true);
                }
            });
            // Apply copies the TagFilter's chosen regular and custom tags into the actor before
            // reloading from the first page.
            tagFilter.setOnApplyButtonListener(new ExecuteOnViewClosure() {
                @Override
                public void execute() {
                    notFoundTagsFrame.setVisibility(View.GONE);
                    loadingProgressFrame.setVisibility(View.VISIBLE);
                    catalogRecyclerAdapter.clearChildItems();
                    navigationActor.setSelectedFilterTags(tagFilter.getFilteredTags());
                    navigationActor.setSelectedFilterCustomTags(tagFilter.getFilteredCustomTags());
                    navigationActor.loadItems(true);
                }
            });
        }
    }

    /**
     * Clears every closure set in setNavigationActorClosures, so the actor no longer calls back
     * into this view.
     */
    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setOnItemsLoadedClosure(null);
        navigationActor.setOnBackPressedClosure(null);
        navigationActor.setClearAdapterClosure(null);
        navigationActor.setChangeSwipeEnabledClosure(null);
        navigationActor.setCloseKeyboardClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        // Устанавливаем обработчики событий actor.
        navigationActor.setOnItemsLoadedClosure(onItemsLoadedClosure);
        navigationActor.setOnBackPressedClosure(onBackPressedClosure);
        navigationActor.setClearAdapterClosure(clearAdapterClosure);
        navigationActor.setChangeSwipeEnabledClosure(changeSwipeEnabledClosure);
        navigationActor.setCloseKeyboardClosure(closeKeyboardClosure);
    }

    /**
     * The adapter shows BaseItem rows with the default item layout. calculateAndSetLoadItemsCount
     * later inflates that layout id to measure one row.
     */
    protected void setRecyclerAdapter() {
        catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(BaseItem.class, R.layout.partial_base_catalog_item);
        catalogRecyclerAdapter.setItemsParentModel(navigationActor);
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
    }

    protected void setRecyclerLayoutManager() {
        catalogRecyclerLayoutManager = new LinearLayoutManager(getCurrentActivity());
        catalogRecyclerView.setLayoutManager(catalogRecyclerLayoutManager);
    }

    /**
     * Page size is five screens' worth of items, measured from one inflated row, or null when
     * infinite scroll is off. Example: a screen height of 1920 px and a measured row height of 240
     * px give 1920 / 240 = 8 rows per screen, so 40 items per page.
     */
    protected void calculateAndSetLoadItemsCount() {
        Integer loadItemsCount = null;
        if (navigationActor.isInfinityScrollEnabled()) {
            // Вычисляем количество загружаемых элементов исходя из размера экрана.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getCurrentActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            View item = LayoutInflater
                    .from(catalogRecyclerView.getContext())
                    .inflate(catalogRecyclerAdapter.getItemLayoutId(), catalogRecyclerView, false);
            item.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
            // Integer division drops a partial row before multiplying. For example, 1920 / 250
            // gives 7, so the page size is 35.
            loadItemsCount = (displayMetrics.heightPixels / item.getMeasuredHeight()) * 5;
        }
        navigationActor.setLoadItemsCount(loadItemsCount);
    }

    /**
     * Uses this fragment's own placeholder views. The overload below accepts other views.
     */
    protected void showEmptyFavoritesPlaceholder() {
        showEmptyFavoritesPlaceholder(emptyFavoritesFrame,
                emptyFavoritesTitle,
                emptyFavoritesText,
                emptyFavoritesButton);
    }

    protected void showEmptyFavoritesPlaceholder(FrameLayout emptyFavoritesFrame,
                                                 TextView emptyFavoritesTitle,
                                                 TextView emptyFavoritesText,
                                                 TextView emptyFavoritesButton) {
        final BaseCatalogActor.EmptyFavoritesParams emptyFavoritesParams =
                navigationActor.getEmptyFavoritesParams();

        // Without params from the actor, nothing is changed and the frame keeps its current
        // visibility.
        if (emptyFavoritesParams != null) {
            if (emptyFavoritesParams.getTitle() != null &&
                    !emptyFavoritesParams.getTitle().isEmpty()) {
                emptyFavoritesTitle.setText(emptyFavoritesParams.getTitle());
                emptyFavoritesTitle.setVisibility(View.VISIBLE);
            } else {
                emptyFavoritesTitle.setVisibility(View.GONE);
            }

            if (emptyFavoritesParams.getText() != null &&
                    !emptyFavoritesParams.getText().isEmpty()) {
                emptyFavoritesText.setText(emptyFavoritesParams.getText());
                emptyFavoritesText.setVisibility(View.VISIBLE);
            } else {
                emptyFavoritesText.setVisibility(View.GONE);
            }

            // The button needs non-empty text and an actor id. Its click opens that actor through
            // UrlResolver with an actor: URL.
            if (emptyFavoritesParams.getButton() != null &&
                    !emptyFavoritesParams.getButton().isEmpty() &&
                    emptyFavoritesParams.getActorId() != null) {
                emptyFavoritesButton.setText(emptyFavoritesParams.getButton());
                emptyFavoritesButton.setTextColor(navigationActor.getPanelForegroundColor());
                // The cast requires the background's current drawable to be a GradientDrawable.
                // Its fill is changed in place to the panel background color.
                GradientDrawable drawableBackground = (GradientDrawable)emptyFavoritesButton.getBackground().getCurrent();
                drawableBackground.setColor(navigationActor.getPanelBackgroundColor());

                emptyFavoritesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UrlResolver.openUrl("actor:" + emptyFavoritesParams.getActorId());
                    }
                });
                emptyFavoritesButton.setVisibility(View.VISIBLE);
            } else {
                emptyFavoritesButton.setVisibility(View.GONE);
            }

            emptyFavoritesFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the TagFilter with custom, available and selected tags on a background thread via
     * ThreadExecutorManager, then posts the indicator and menu button updates to the main looper.
     * It is called at the start of every items-loaded result.
     */
    protected void setTagFilterTags() {
        if (tagFilter != null && navigationActor != null) {

            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {

                @Override
                public void run() {

                    if (navigationActor.isTagsEnabled()) {

                        // The favorites custom tag is offered only on lists that are not already
                        // favorites-only, that show favorites in tags, and whose collection has
                        // favorites enabled.
                        if (!navigationActor.isFavoritesOnly() &&
                                navigationActor.getFavoritesInTags() &&
                                FavoritesManager.getInstance().isEnabledForCollection(navigationActor.getSchemaId())) {

                            final TagItem favOnlyCustomTag = new TagItem() {{
                                setTitle(LocalizationManager.getClassLocalizedString(TagFilter.class, "FavoritesTitle"));
                                setId("fav_only_tag");
                            }};

                            tagFilter.setAvailableCustomTags(new LinkedList<TagItem>() {{
                                add(favOnlyCustomTag);
                            }});
                        }

                        // Use filtered tags as available ones when they are present.
                        if (navigationActor.getFilteredTagItems() != null && navigationActor.getFilteredTagItems().size() > 0) {
                            tagFilter.setAvailableTags(navigationActor.getFilteredTagItems());
                        } else {
                            // Filtered tags undefined then set available to all.
                            tagFilter.setAvailableTags(navigationActor.getAllTags());
                        }

                        // Selected tags are pushed into the filter only when non-empty, so an
                        // empty selection leaves the filter's own selection unchanged.
                        if (navigationActor.getSelectedFilterTags() != null
                                && navigationActor.getSelectedFilterTags().size() > 0) {
                            tagFilter.setFilteredTags(navigationActor.getSelectedFilterTags());
                        }

                        // View changes go through the main looper because this runnable runs on a
                        // background thread. Tags-enabled is checked again when the post runs.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (navigationActor.isTagsEnabled()) {
                                    tagFilter.setFilterIconIndicator();
                                    tagFilter.showTagsMenuButton();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns early once FavoritesManager no longer reports a first add, so repeated calls after
     * the flag is consumed show nothing.
     */
    private void showTooltip() {
        if (!FavoritesManager.getInstance().isFirstAddFavorite())
            return;

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_first_add_favorite_tooltip, null);
        addFirstFavoriteTooltipDialog = new Dialog(getContext());
        addFirstFavoriteTooltipDialog.setCancelable(true);

        TextView textTooltip = (TextView) dialogView.findViewById(R.id.text_tooltip);
        textTooltip.setText(LocalizationManager.getClassLocalizedString(TagFilter.class, "FavoritesTooltipText"));

        // A tap anywhere on the full-screen content hides and cancels the dialog.
        dialogView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addFirstFavoriteTooltipDialog.hide();
                        addFirstFavoriteTooltipDialog.cancel();
                    }
                });
            }
        });

        addFirstFavoriteTooltipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addFirstFavoriteTooltipDialog.setContentView(dialogView);

        Window window = addFirstFavoriteTooltipDialog.getWindow();
        // A full-size, transparent, undimmed window, so the tooltip layout is drawn over the
        // screen as it is.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Показываем диалог в UI-потоке.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Marks the first add as consumed right before showing, so any later showTooltip
                // call returns early.
                FavoritesManager.getInstance().setFirstAddFavorite();
                addFirstFavoriteTooltipDialog.show();
            }
        });

    }

    /**
     * Menu entry point. It opens an empty panel, which takes focus and shows the keyboard.
     */
    protected void showSearchPanel() {
        showSearchPanel("");
    }

    private void showSearchPanel(@Nullable final String searchText) {
        final View searchPanel = LayoutInflater.from(getContext())
                .inflate(R.layout.partial_base_catalog_toolbar_search_view, null, false);

        // Сохраняем строку поиска.
        navigationActor.setSearchString(searchText);
        searchPanel.setBackgroundColor(navigationActor.getPanelBackgroundColor());

        // Focus and keyboard are requested only for a new, empty search. A restored query is
        // written into the field without forcing the keyboard up.
        bindSearchPanel(searchText,
                searchPanel,
                null,
                searchText == null || searchText.isEmpty());

        clearToolbarTitle();

        ActionBar actionBar = getActivityActionBar();
        if (actionBar != null) {
            // Убираем навигацию и логотип, чтобы панель поиска отображалась на левом краю.
            changeBaseNavigationVisible(actionBar, false);

            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);

            // Вначале запоминаем предыдущий CustomView.
            if (getPreviousCustomView() == null)
                setPreviousCustomView(actionBar.getCustomView());

            // Only the first custom view is saved, so reopening the panel while one is already
            // stored never records a search panel as the view to restore.
            actionBar.setCustomView(searchPanel, layoutParams);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        if (appbarMenu != null) {
            MenuItem searchItem = appbarMenu.findItem(R.id.menu_base_catalog_search);
            if (searchItem != null) {
                searchItem.setVisible(false);
            }
        }

        // Lifecycle callbacks read this flag to decide whether to tear the panel down and later
        // restore it.
        setSearchPanelVisible(true);
    }

    private void changeBaseNavigationVisible(@Nonnull ActionBar actionBar, boolean visible) {
        actionBar.setDisplayHomeAsUpEnabled(visible);
        actionBar.setHomeButtonEnabled(visible);

        // Logo setDisplayAsHome.
        final ApplicationLifecycleManager applicationLifecycleManager =
                GarnetecIoC.resolve(ApplicationLifecycleManager.class);

        // The logo is toggled only when the actor's parent or grandparent is a
        // BottomNavigationActor that is also the application's real root actor. Other screens keep
        // their logo setting.
        if (applicationLifecycleManager.getRealRootActor() != null &&
                ((navigationActor.getParent() != null &&
                        navigationActor.getParent() instanceof BottomNavigationActor &&
                        applicationLifecycleManager.getRealRootActor().equals(navigationActor.getParent())) ||
                (navigationActor.getParent() != null &&
                 navigationActor.getParent().getParent() != null &&
                 navigationActor.getParent().getParent() instanceof BottomNavigationActor &&
                 applicationLifecycleManager.getRealRootActor().equals(navigationActor.getParent().getParent())))) {
            // Если есть логотип, то это true.
            actionBar.setDisplayUseLogoEnabled(visible);
        }
    }

    protected void bindSearchPanel(@Nullable final String searchText,
                                   final View searchPanel,
                                   @Nullable Integer foregroundColor,
                                   boolean needFocus) {
        if (foregroundColor == null)
            foregroundColor = navigationActor.getPanelForegroundColor();

        final EditText editTextSearch = (EditText)searchPanel.findViewById(R.id.edit_text_catalog_search);
        editTextSearch.setTextColor(foregroundColor);
        // The hint uses the text color at alpha 96 out of 255, a lighter shade of the same color.
        editTextSearch.setHintTextColor(editTextSearch.getTextColors().withAlpha(96));
        editTextSearch.setHint(navigationActor.getCoreLocalizedString(LOCALIZATION_CORE_SEARCH_KEY));

        ImageView backButtonIcon = (ImageView) searchPanel.findViewById(R.id.image_bca_search_back_button_icon);
        ImageView searchButtonIcon = (ImageView) searchPanel.findViewById(R.id.image_bca_search_voice_button_icon);
        ImageView clearButtonIcon = (ImageView) searchPanel.findViewById(R.id.image_bca_search_clear_button_icon);

        backButtonIcon.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
        searchButtonIcon.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);
        clearButtonIcon.setColorFilter(foregroundColor, PorterDuff.Mode.SRC_IN);

        final FrameLayout backButton = (FrameLayout)searchPanel.findViewById(R.id.frame_bca_search_back_button);
        final FrameLayout voiceButton = (FrameLayout)searchPanel.findViewById(R.id.frame_bca_search_voice_button);
        final FrameLayout clearButton = (FrameLayout)searchPanel.findViewById(R.id.frame_bca_search_clear_button);

        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Back shows the progress frame first, because hideSearchPanel(true)
                        // clears the results and reloads the full list.
                        BaseCatalogActorView.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingProgressFrame.setVisibility(View.VISIBLE);
                            }
                        });

                        hideSearchPanel(true);
                    }
                });
            }
        });

        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final ApplicationLifecycleManager applicationLifecycleManager =
                        GarnetecIoC.resolve(ApplicationLifecycleManager.class);

                // Запускаем распознавание речи.
                Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak the word");

                // The result closure receives the intent and an ok flag. The first recognized
                // phrase is written into the EditText, and the text watcher then starts the
                // delayed search.
                applicationLifecycleManager.startIntentForResult(
                        speechIntent, VOICE_SEARCH_REQUEST_CODE, new ExecuteWithParamsOnViewClosure<Intent, Boolean>() {
                            @Override
                            public void execute(final @Nullable Intent resultIntent, final @Nullable Boolean isResultOk) {
                                if (isResultOk && resultIntent != null) {
                                    final ArrayList<String> thingsYouSaid = resultIntent.getStringArrayListExtra(
                                            RecognizerIntent.EXTRA_RESULTS);
                                    if (!thingsYouSaid.isEmpty()) {
                                        final String searchString = thingsYouSaid.get(0);
                                        runOnUiThread(new Runnable() {
                                            public void run() {
                                                editTextSearch.setText(searchString);
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The clear hook runs first. Setting empty text then fires the watcher's
                        // empty branch, which reloads the unfiltered list.
                        clearSearchPanel();
                        editTextSearch.setText("");
                    }
                });
            }
        });

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int count, int after) {
                // Every text change cancels the pending search, so only text left unchanged for
                // SEARCH_DELAY ms is searched. Example: typing three letters 300 ms apart fires a
                // single search 800 ms after the last letter.
                if (searchTimer != null) {
                    searchTimer.cancel();
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                if (editable.length() >= 1) {
                    voiceButton.setVisibility(View.GONE);
                    clearButton.setVisibility(View.VISIBLE);

                    // A new Timer is made for each change. Its task runs on the timer thread,
                    // which is why the view work inside is posted to the UI thread.
                    searchTimer = new Timer();
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Поиск запускается если мы в данный момент не выполняем предыдущий.
                            if (!navigationActor.isLoadingData()) {
                                // Skips the search when the actor already holds this exact string.
                                if (navigationActor.getSearchString() == null ||
                                        !navigationActor.getSearchString().equals(editable.toString())) {

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingProgressFrame.setVisibility(View.VISIBLE);
                                        }
                                    });

                                    // searchString checks again for empty text and an ongoing
                                    // load, then posts the reset and reload to the UI thread.
                                    searchString(editable.toString());
                                }
                            }
                        }
                    }, SEARCH_DELAY);
                } else {
                    // Empty text resets the search: the voice button returns, the results are
                    // cleared, the search string is set to null and the full list is reloaded.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            emptySearchPanel();
                            voiceButton.setVisibility(View.VISIBLE);
                            clearButton.setVisibility(View.GONE);
                            searchNotFoundFrame.setVisibility(View.GONE);
                            loadingProgressFrame.setVisibility(View.VISIBLE);
                            if (catalogRecyclerAdapter != null) {
                                catalogRecyclerAdapter.clearChildItems();
                            }
                            navigationActor.setSearchString(null);
                            navigationActor.loadItems(true);
                        }
                    });
                }
            }
        });

        editTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action searches at once, without the timer. The progress
                // frame is shown only for non-empty text, since searchString ignores an empty
                // string.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (v.getText().length() > 0) {
                        loadingProgressFrame.setVisibility(View.VISIBLE);
                    }

                    InputMethodManager imm = (InputMethodManager) getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = getCurrentActivity().getCurrentFocus();

                    // The keyboard is hidden using the focused view's window, or the fragment's
                    // root view when nothing has focus.
                    if (view != null) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    } else {
                        if (BaseCatalogActorView.this.getView() != null) {
                            imm.hideSoftInputFromWindow(BaseCatalogActorView.this.getView().getWindowToken(), 0);
                        }
                    }

                    String searchString = v.getText().toString();
                    searchString(searchString);
                    return true;
                }
                return false;
            }
        });

        // Запрашиваем фокус для EditText.
        if (needFocus) {
            editTextSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editTextSearch, 0);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }

        // Setting a restored query fires the text watcher. Its delayed task finds the same string
        // already in the actor and does not search again.
        if (searchText != null && !searchText.isEmpty()) {
            editTextSearch.setText(searchText);
        }
    }

    /**
     * Hook run when the search text becomes empty. It does nothing here and subclasses can
     * override it.
     */
    protected void emptySearchPanel() {
    }

    /**
     * Hook for the clear button. The base version only shows the progress frame before the text is
     * erased.
     */
    protected void clearSearchPanel() {
        loadingProgressFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Always clears results and reloads. Only the flag for restoring the custom view is left to
     * the caller.
     */
    protected void hideSearchPanel(boolean restorePreviousCustomView) {
        hideSearchPanel(true, restorePreviousCustomView);
    }

    protected void hideSearchPanel(boolean clearResults, boolean restorePreviousCustomView) {
        InputMethodManager imm = (InputMethodManager) getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentActivity().getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            if (getView() != null) {
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }

        ActionBar actionBar = getActivityActionBar();
        if (actionBar != null) {
            // The saved custom view is reinstated only when asked for and when one was saved.
            // Otherwise the custom view is removed and the home, up and logo return.
            if (getPreviousCustomView() != null && restorePreviousCustomView) {
                actionBar.setCustomView(
                        getPreviousCustomView(),
                        (ActionBar.LayoutParams) getPreviousCustomView().getLayoutParams());
            } else {
                actionBar.setCustomView(null);
                actionBar.setDisplayShowCustomEnabled(false);
                changeBaseNavigationVisible(actionBar, true);
            }

            setNavigationButton();
            setToolbarTitle();
        }

        if (appbarMenu != null) {
            MenuItem searchItem = appbarMenu.findItem(R.id.menu_base_catalog_search);
            if (searchItem != null) {
                searchItem.setVisible(true);
            }
        }

        if (searchNotFoundFrame != null) {
            searchNotFoundFrame.setVisibility(View.GONE);
        }

        // With clearResults, the search string is dropped and the full list reloaded. Without it,
        // as from onPause, the actor keeps the query so the panel can be rebuilt with it.
        if (clearResults) {
            this.setToolbarTitle();
            loadedChildItems.clear();
            if (catalogRecyclerAdapter != null) {
                catalogRecyclerAdapter.clearChildItems();
            }
            navigationActor.setSearchString(null);
            navigationActor.loadItems(true);
        }

        setSearchPanelVisible(false);
    }

    /**
     * Ignores empty strings and requests made while the actor is loading. Otherwise it sends a
     * Catalog/Searched analytics event with the query, then, on the UI thread, clears the list and
     * reloads from scratch with the new string.
     */
    private void searchString(@Nonnull final String searchString) {
        if (!searchString.isEmpty() && !navigationActor.isLoadingData()) {
            String analyticsScreenTitle = getAnalyticsScreenTitle(null);
            GoogleAnalyticsUtils.getInstance().sendEvent("Catalog", "Searched", null, searchString, getNavigationActor().getClass().getSimpleName(), analyticsScreenTitle);
            runOnUiThread(new Runnable() {
                public void run() {
                    searchNotFoundFrame.setVisibility(View.GONE);
                    loadedChildItems.clear();
                    if (catalogRecyclerAdapter != null) {
                        catalogRecyclerAdapter.clearChildItems();
                    }
                    navigationActor.setSearchString(searchString);
                    navigationActor.loadItems(true);
                }
            });
        }
    }

    /**
     * Posts to the activity's UI thread and runs the work only while the fragment is still added.
     * Queued work that arrives after a detach is dropped silently.
     */
    protected void runOnUiThread(final Runnable runnable) {
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    try {
                        runnable.run();
                    }catch (Exception ex) {
                        // Exceptions are dropped once onDestroyView has flagged the actor. At any
                        // other time they are rethrown wrapped in a RuntimeException.
                        if (!navigationActor.isDestroyingView())
                            throw new RuntimeException(ex);
                    }
                }
            }
        });
    }

    public boolean isSearchPanelVisible() {
        return searchPanelVisible;
    }

    public void setSearchPanelVisible(boolean searchPanelVisible) {
        this.searchPanelVisible = searchPanelVisible;
    }

    public void setNeedRestoreSearchPanel(boolean needRestoreSearchPanel) {
        this.needRestoreSearchPanel = needRestoreSearchPanel;
    }

    public boolean getNeedRestoreSearchPanel() {
        return needRestoreSearchPanel;
    }

    @Nullable
    public TagFilter getTagFilter() {
        return tagFilter;
    }

    /**
     * Holds the toolbar custom view present before the first search panel opened. hideSearchPanel
     * reinstates it when asked to restore.
     */
    public void setPreviousCustomView(@Nullable View previousCustomView) {
        this.previousCustomView = previousCustomView;
    }

    @Nullable
    public View getPreviousCustomView() {
        return previousCustomView;
    }

    private void setNeedShowTooltip(boolean needShowTooltip) {
        this.needShowTooltip = needShowTooltip;
    }

    private boolean getNeedShowTooltip() {
        return needShowTooltip;
    }

}
