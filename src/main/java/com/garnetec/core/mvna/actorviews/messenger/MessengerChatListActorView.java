/*
 * Shows the messenger room list in one of three modes chosen by flags on the navigation actor: the
 * user's own rooms, available public groups, or available channels. The actor loads data and
 * pushes results back through closures that setNavigationActorClosures registers, and a
 * new-message listener from MessengerManager updates rows as messages arrive. List-changing
 * callbacks take a single fair semaphore permit, run adapter edits on the UI thread, and make the
 * background thread wait on a CountDownLatch for each edit. The two available modes add scroll
 * paging and a search panel that replaces the action bar's custom view. The own-rooms mode adds
 * swipe buttons for deleting a room and toggling its notifications.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.controls.SwipeHelper;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.LastMessageItem;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.Resource;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.messenger.dto.BaseMessengerRoomListItem;
import com.garnetec.core.messenger.dto.MessengerRoom;
import com.garnetec.core.messenger.dto.RoomsUpdateTuple;
import com.garnetec.core.mvna.actorviews.adapters.MessengerChatListAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ImageUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.ToolbarUtils;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Fragment bound to MessengerChatListActor through the base class generic, so navigationActor is
 * typed and every load, search and delete request goes to it.
 */
public class MessengerChatListActorView extends BaseNavigationActorView<MessengerChatListActor> {
    /**
     * Keys passed in pairs to getCoreLocalizedString for the Yes and No buttons of the delete
     * confirmation dialog.
     */
    public static final String LOCALIZATION_ALERT_KEY = "Alert";
    public static final String LOCALIZATION_YES_BUTTON_KEY = "YesButton";
    public static final String LOCALIZATION_NO_BUTTON_KEY = "NoButton";

    public static final String TAG = MessengerChatListActorView.class.getSimpleName();

    /**
     * Looked up by id and may be null when the layout lacks it, which
     * enableCollapsingToolbarLayoutScroll checks before use.
     */
    private CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * Item decoration that paints a divider below each child currently laid out in the
     * RecyclerView, not below every adapter item.
     */
    public static class SimpleDividerRoomsDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;
        private Context context;

        public SimpleDividerRoomsDecoration(@Nonnull Context context) {
            // The divider drawable is resolved once here and its bounds are moved for each child
            // on every draw pass.
            mDivider = AppCompatResources.getDrawable(context, R.drawable.mcla_items_line_divider);
            this.context = context;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

            // The left edge comes from a dimension resource and is read again on each draw, while
            // the right edge follows the parent's width minus its right padding.
            int left = context.getResources()
                    .getDimensionPixelSize(R.dimen.mcla_items_divider_paddingLeft);
            int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts below the child's bottom margin. For example, a child ending
                // at 200 px with a 4 px bottom margin and a 1 px drawable gets bounds from 204 to
                // 205.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();

                // onDrawOver runs after the children are drawn, so the divider is painted on top
                // of any item content it overlaps.
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

    /**
     * The action bar custom view that was in place before the search panel opened, put back by
     * hideSearchPanel.
     */
    private View previousCustomView;
    /**
     * Shown with a localized "no results" text when a search returns no rooms and the list is
     * empty.
     */
    protected FrameLayout searchNotFoundFrame;
    protected TextView searchNotFoundMessage;
    /**
     * Kept from onCreateOptionsMenu so the search panel methods can hide and re-show the search
     * item.
     */
    protected Menu appbarMenu;

    private View loadingLayout;
    private RecyclerView recyclerView;
    private View noDialogsLayout;
    private FloatingActionButton floatingActionButtonAdd;
    private TextView startDialogButton;
    private MessengerChatListAdapter recyclerViewAdapter;
    private TextView noMessagesText;
    private ImageView noMessageIcon;
    private RelativeLayout availableRoomsLayout;
    private TextView availableRoomsTitle;
    private TextView availableRoomsCount;
    private LinearLayoutManager recyclerViewLayoutManager;
    /**
     * Set when a loaded page holds fewer than LOAD_ITEMS_COUNT rooms. It stops further scroll
     * paging and turns off the adapter's loading footer.
     */
    private boolean allItemsLoaded;
    /**
     * Set when the search panel is closed because the fragment was hidden, so onPrepareOptionsMenu
     * can reopen it with the saved search string.
     */
    private boolean needRestoreSearchPanel;
    private boolean searchPanelVisible;
    /**
     * The current search query, or null when no search is active. A non-null value makes an empty
     * result show the not-found message instead of the empty-list screen.
     */
    private String searchString;
    /**
     * The delete confirmation dialog currently shown. Its own button handlers dismiss it after
     * builder.show() has assigned it.
     */
    private Dialog dialog;
    /**
     * Created on the first showRooms call in own-rooms mode, then reused with setParams when a new
     * adapter replaces the old one.
     */
    private SwipeHelper swipeHelper;

    public MessengerChatListActorView() {
        // One permit with fair ordering: list loads, room updates, deletions and new messages each
        // hold it while they change the adapter, and waiting callers acquire it in arrival order.
        updateRoomsSemaphore = new Semaphore(1, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messenger_chat_list, container, false);

        // The options menu is enabled here only when the actor has not already asked for one, and
        // then only while the fragment is visible to the user.
        if (!navigationActor.isHasOptionsMenu()) {
            setHasOptionsMenu(this.isVisibleToUser());
        }

        // Views are found before values, handlers and closures are set, because each of those
        // steps uses the view fields.
        getUiVariables(view);
        setUiValues();
        setUiEventHandlers();
        setButtonListeners();
        // The closures are registered after the views exist, so callbacks from the actor always
        // find initialized widgets.
        setNavigationActorClosures();
        setToolbar();
        setToolbarTitle();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        setToolbarTitle();

        // Loading happens only when this actor is really on screen, which avoids requests from
        // fragments kept alive in the background.
        if (isRealyVisibleActor()) {
            if (navigationActor.isShowAvailableRoomMode()) {
                navigationActor.loadAvailableRooms();
            } else if (navigationActor.isShowAvailableChannelsMode()) {
                navigationActor.loadAvailableChannels();
            } else if (recyclerViewAdapter != null && recyclerViewAdapter.getItems() != null && !recyclerViewAdapter.getItems().isEmpty()) {
                navigationActor.loadRoomUpdates();
            } else {
                navigationActor.loadRooms();
            }
        }
        // The open-screen analytics event is sent on every resume, whether or not data was loaded.
        analyticsSendOpenScreen();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        appbarMenu = menu;
        // The channels menu is inflated only in the two available modes, so appbarMenu holds no
        // search item in own-rooms mode.
        if (navigationActor.isShowAvailableRoomMode() || navigationActor.isShowAvailableChannelsMode()) {
            inflater.inflate(R.menu.menu_mcla_channels, menu);
            // The search item starts hidden and disabled here; hideSearchPanel later makes it
            // visible again.
            MenuItem item = menu.findItem(R.id.menu_mcla_channels_search);
            if (item != null) {
                item.setVisible(false);
                item.setEnabled(false);
            }

            // The stub item is shown but disabled, so it takes up menu space without reacting to
            // taps.
            MenuItem stub = menu.findItem(R.id.menu_mcla_channels_stub);
            if (stub != null) {
                stub.setVisible(true);
                stub.setEnabled(false);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Reopens the search panel once with the saved query and clears the flag, so later menu
        // preparations do not open it again.
        if (getNeedRestoreSearchPanel()) {
            showSearchPanel(getSearchString());
            setNeedRestoreSearchPanel(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item opens an empty search panel and consumes the event.
        if (item.getItemId() == R.id.menu_mcla_channels_search) {
            showSearchPanel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // When the fragment is hidden, the panel is closed without reloading the list and marked
        // for restoring once it shows again.
        if (!hidden) {
            analyticsSendOpenScreen();
        } else if (isSearchPanelVisible()) {
            hideSearchPanel(false);
            setNeedRestoreSearchPanel(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Same handling for pager visibility hints, but only while the fragment is still visible
        // and the panel is open.
        if (isVisibleToUser) {
            analyticsSendOpenScreen();
        } else if (isVisible() && isSearchPanelVisible()) {
            if (isSearchPanelVisible()) {
                hideSearchPanel(false);
                setNeedRestoreSearchPanel(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the panel here also reloads the list, then the listener is removed so new
        // messages no longer reach a destroyed view.
        if (isSearchPanelVisible()) {
            hideSearchPanel();
        }
        MessengerManager.getInstance().removeNewMessagesListener(onNewMessageListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Same cleanup as onDestroy, since a detached fragment must not keep receiving new-message
        // callbacks.
        if (isSearchPanelVisible()) {
            hideSearchPanel();
        }
        MessengerManager.getInstance().removeNewMessagesListener(onNewMessageListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // блокируем смену цвета тулбара в ToolbarUtils на время super.onViewCreated
        ToolbarUtils.setLockToolbarChange(true);

        super.onViewCreated(view, savedInstanceState);

        // The lock is released right after super returns, and the toolbar color is applied here
        // only in own-rooms mode.
        ToolbarUtils.setLockToolbarChange(false);

        if (!navigationActor.isShowAvailableRoomMode() && !navigationActor.isShowAvailableChannelsMode()) {
            setToolbarColor();
        }
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        // The toolbar title is whatever the actor reports, so it can change between onCreateView
        // and onResume.
        return navigationActor.getTitle();
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        // Each view is looked up in the inflated layout; the casts fail at once if the layout uses
        // different widget types.
        super.getUiVariables(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_dialogs_view);
        noDialogsLayout = view.findViewById(R.id.no_dialogs_layout);
        floatingActionButtonAdd = (FloatingActionButton) view.findViewById(R.id.floating_button_add);
        startDialogButton = (TextView) view.findViewById(R.id.start_dialog_button);
        loadingLayout = view.findViewById(R.id.frame_page_loading);
        noMessagesText = (TextView) view.findViewById(R.id.no_messages_text);
        noMessageIcon = (ImageView) view.findViewById(R.id.image_no_message_icon);
        availableRoomsLayout = (RelativeLayout) view.findViewById(R.id.relative_available_group_layout);
        availableRoomsTitle = (TextView) view.findViewById(R.id.text_available_group_title);
        availableRoomsCount = (TextView) view.findViewById(R.id.text_available_group_count);
        searchNotFoundFrame = (FrameLayout) view.findViewById(R.id.frame_search_not_found);
        searchNotFoundMessage = (TextView) view.findViewById(R.id.text_search_not_found_message);

        collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar_layout);
    }

    private void setUiValues() {
        // The add button is tinted with the actor's accent color.
        floatingActionButtonAdd.setBackgroundTintList(ColorStateList.valueOf(navigationActor.getAccentColor()));

        recyclerViewLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        // With no item animator, changes such as moving a room to the top or replacing a row show
        // at once.
        recyclerView.setItemAnimator(null);
        // The divider decoration is inserted at index 0, ahead of any other decorations.
        recyclerView.addItemDecoration(new SimpleDividerRoomsDecoration(getContext()), 0);

        // When the messenger is not accessible or is disabled, a "Forbidden" error is shown with
        // handlers that do nothing, the loading overlay is hidden, and the rest of setup still
        // continues.
        if (!MessengerManager.getInstance().isMessengerAccessible() || !MessengerManager.getInstance().isEnabled()) {
            ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
            applicationLifecycleManager.showError(null, navigationActor.getActorLocalizedString("Forbidden"), null, "OK", new ErrorDialogButtonClosure() {
                @Override
                public void onPositive() {

                }

                @Override
                public void onNegative() {

                }
            });
            this.showLoading(false);
        }
    }

    private void setUiEventHandlers() {
        // Infinite scroll is attached only in the available modes; the own-rooms list loads
        // without paging.
        if (navigationActor.isShowAvailableChannelsMode() || navigationActor.isShowAvailableRoomMode()) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Only downward scrolls (positive dy) can request another page.
                    if (dy > 0) {
                        int visibleItemCount = recyclerViewLayoutManager.getChildCount();
                        final int totalItemCount = recyclerViewLayoutManager.getItemCount();
                        int pastVisibleItems = recyclerViewLayoutManager.findFirstVisibleItemPosition();

                        // A page is requested when the last item is reached and no load is
                        // running. For example, 10 visible rows starting at position 40 in a list
                        // of 50 gives 50 ≥ 50, so loading starts with offset 49.
                        if (!isAllItemsLoaded() && !navigationActor.isLoadingData() && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                                @Override
                                public void run() {
                                    // The load runs on a background thread with the current query,
                                    // which is null when no search is active.
                                    final List<MessengerRoom> loadedAvailableRooms = navigationActor
                                            .loadMoreAvailableItems(totalItemCount - 1, getSearchString());
                                    // A short page marks the end of the list and removes the
                                    // footer on the UI thread. A null result leaves paging
                                    // enabled.
                                    if (loadedAvailableRooms != null && loadedAvailableRooms.size() < MessengerChatListActor.LOAD_ITEMS_COUNT) {
                                        setAllItemsLoaded(true);
                                        getCurrentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (recyclerViewAdapter != null) {
                                                    recyclerViewAdapter.showLoading(false);
                                                }
                                            }
                                        });
                                    } else {
                                        setAllItemsLoaded(false);
                                    }

                                    // New rooms are appended on the UI thread, and only if the
                                    // adapter still exists.
                                    if (loadedAvailableRooms != null && !loadedAvailableRooms.isEmpty()) {
                                        // сводим в основную ui нить выполнения для действий с ui
                                        getCurrentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (recyclerViewAdapter != null) {
                                                    recyclerViewAdapter.addItems(loadedAvailableRooms);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    private void setButtonListeners() {
        // The floating add button and the empty-state button both start a new dialog through the
        // actor.
        floatingActionButtonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNewDialog();
            }
        });

        startDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNewDialog();
            }
        });
    }

    @Override
    protected void removeNavigationActorClosures() {
        // Clears each of the seven closures that setNavigationActorClosures installs, so the actor
        // stops calling back into this view.
        navigationActor.setOnListLoadedClosure(null);
        navigationActor.setAvailableRoomCountChangedClosure(null);
        navigationActor.setShowDeleteDialogClosure(null);
        navigationActor.setShowLoadingClosure(null);
        navigationActor.setReloadRoomsClosure(null);
        navigationActor.setUpdateRoomsClosure(null);
        navigationActor.setDeleteRoomsClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        // The new-message listener is not registered here; list load and update callbacks add it
        // to MessengerManager once data is shown.
        navigationActor.setOnListLoadedClosure(onListLoadedClosure);
        navigationActor.setAvailableRoomCountChangedClosure(availableRoomCountChangedClosure);
        navigationActor.setShowDeleteDialogClosure(showDeleteDialogClosure);
        navigationActor.setShowLoadingClosure(showLoadingClosure);
        navigationActor.setReloadRoomsClosure(reloadRoomsClosure);
        navigationActor.setUpdateRoomsClosure(updateRoomsClosure);
        navigationActor.setDeleteRoomsClosure(deleteRoomsClosure);
    }

    private void showAvailableGroupPanel() {
        // The "available groups and channels" entry appears only in own-rooms mode, and only while
        // the actor reports a count that is neither null nor zero.
        if (!navigationActor.isShowAvailableRoomMode() && !navigationActor.isShowAvailableChannelsMode()) {
            if (navigationActor.getAvailableRoomsCount() != null && navigationActor.getAvailableRoomsCount() != 0) {
                availableRoomsTitle.setText(navigationActor.getActorLocalizedString("AvailablePublicGroupsAndChannels.Button"));
                availableRoomsTitle.setTextColor(this.navigationActor.getAccentColor());
                availableRoomsCount.setText(String.valueOf(navigationActor.getAvailableRoomsCount()));

                // The click listener is attached only when the panel goes from GONE to VISIBLE,
                // and the tap opens the available list on a background thread.
                if (availableRoomsLayout.getVisibility() == View.GONE) {
                    availableRoomsLayout.setVisibility(View.VISIBLE);
                    availableRoomsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                                @Override
                                public void run() {
                                    navigationActor.openAvailableGroup();
                                }
                            });
                        }
                    });
                }
            } else if (availableRoomsLayout.getVisibility() == View.VISIBLE) {
                availableRoomsLayout.setVisibility(View.GONE);
            }
        }
    }

    private void startNewDialog() {
        navigationActor.startNewDialog();
    }

    private void showLoading(boolean doShow) {
        loadingLayout.setVisibility(doShow ? View.VISIBLE : View.GONE);
    }

    private void showNoRoomsScreen() {
        // Called from runnables posted to the UI thread, so it returns without changes once the
        // fragment is no longer added.
        if (!isAdded()) {
            return;
        }

        // The empty-state text, icon and button depend on the mode, and the create button is
        // hidden when the messenger has groups or channels turned off.
        if (navigationActor.isShowAvailableRoomMode()) {
            if (MessengerManager.getInstance().isGroupsEnabled()) {
                startDialogButton.setText(navigationActor.getClassLocalizedString(
                        MessengerNewChatActor.class, new String[]{"CreateGroupButton"}));
            } else {
                startDialogButton.setVisibility(View.GONE);
            }
            noMessagesText.setText(navigationActor.getActorLocalizedString("AvailablePublicGroupsAndChannels.NoAvailableGroups"));
            noMessageIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_no_available_groups));
        } else if (navigationActor.isShowAvailableChannelsMode()) {
            if (MessengerManager.getInstance().isChannelsEnabled()) {
                startDialogButton.setText(navigationActor.getClassLocalizedString(
                        MessengerNewChatActor.class, new String[]{"CreateChannelButton"}));
            } else {
                startDialogButton.setVisibility(View.GONE);
            }
            noMessagesText.setText(navigationActor.getActorLocalizedString("AvailablePublicGroupsAndChannels.NoAvailableChannels"));
            noMessageIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_no_available_channels));
        } else {
            startDialogButton.setText(navigationActor.getCreateButtonLocalizedString());
            noMessagesText.setText(navigationActor.getNoMessagesLocalizedString());
        }

        // The button background is assumed to be a GradientDrawable, or a state drawable whose
        // current state is one, so it can be recolored with the panel color.
        startDialogButton.setTextColor(navigationActor.getPanelForegroundColor());
        ((GradientDrawable) startDialogButton.getBackground().getCurrent()).setColor(navigationActor.getPanelBackgroundColor());

        // The empty state replaces the list, hides the add button and clears the loading overlay.
        noDialogsLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // запрещаем у CollapsingToolbarLayout скрывать тулбар при скроллинге
        enableCollapsingToolbarLayoutScroll(false);

        floatingActionButtonAdd.setVisibility(View.GONE);
        this.showLoading(false);
    }

    private void showRooms(List<MessengerRoom> rooms) {
        // Skips the update after the fragment is detached, since the adapter and views would no
        // longer be shown.
        if (!isAdded()) {
            return;
        }

        // A new adapter is built for each call, so the given list fully replaces the previous
        // contents and the scroll position resets.
        recyclerViewAdapter = new MessengerChatListAdapter(rooms, navigationActor);
        recyclerView.setAdapter(recyclerViewAdapter);

        noDialogsLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // разрешаем у CollapsingToolbarLayout скрывать тулбар при скроллинге
        enableCollapsingToolbarLayoutScroll(true);

        // In the available modes the list is kept transparent until its layout settles, and the
        // footer shows loading while more pages may follow.
        if (navigationActor.isShowAvailableChannelsMode() || navigationActor.isShowAvailableRoomMode()) {
            floatingActionButtonAdd.setVisibility(View.GONE);
            recyclerView.setAlpha(0);
            recyclerViewAdapter.showLoading(!this.isAllItemsLoaded());

            // A reveal is deferred only when there are rooms to lay out and the tree observer can
            // still take listeners; otherwise the list is shown at once.
            if (rooms != null && rooms.size() > 0 && recyclerView != null && recyclerView.getViewTreeObserver() != null && recyclerView.getViewTreeObserver().isAlive()) {
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    // Counts layout passes so the list is revealed once the layout has settled.
                    int globalLayoutCount = 0;
                    private final Timer showRecyclerTimer = new Timer();
                    // ссылка на этот слушатель для его удаления из вложенных классов
                    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = this;

                    @Override
                    public void onGlobalLayout() {
                        if (recyclerView.isAttachedToWindow()) {
                            // The first pass schedules a 4000 ms fallback reveal. Passes two and
                            // three only count, and the fourth cancels the timer and reveals at
                            // once, so whichever comes first makes the list visible.
                            if (globalLayoutCount == 0) {

                                globalLayoutCount++;
                                showRecyclerTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // The timer runs on its own thread, so it checks that the
                                        // fragment is still added and then moves to the UI thread
                                        // for the view changes.
                                        if (!MessengerChatListActorView.this.isAdded()) {
                                            return;
                                        }

                                        getCurrentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                recyclerView.setAlpha(1);
                                                showLoading(false);
                                                // The listener removes itself through the saved
                                                // reference, so later layout passes no longer touch
                                                // alpha or the loading overlay.
                                                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                                            }
                                        });
                                    }
                                }, 4000);

                            } else if (globalLayoutCount == 3) {
                                showRecyclerTimer.cancel();
                                recyclerView.setAlpha(1);
                                showLoading(false);
                                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                            } else {
                                globalLayoutCount++;
                            }
                        }
                    }
                });
            } else {
                recyclerView.setAlpha(1);
                this.showLoading(false);
            }
        } else {
            // Own-rooms mode shows the add button, hides the footer and attaches the swipe
            // buttons.
            floatingActionButtonAdd.setVisibility(View.VISIBLE);
            recyclerViewAdapter.showLoading(false);

            if (swipeHelper == null) {
                // An empty anonymous subclass of MessengerSwipeHelper is created with the row
                // button width from resources.
                swipeHelper = new MessengerSwipeHelper(getContext(), recyclerView, getResources().getDimensionPixelSize(R.dimen.mca_swipe_button_width)) {
                };
            } else {
                swipeHelper.setParams(getContext(), recyclerView, getResources().getDimensionPixelSize(R.dimen.mca_swipe_button_width));
            }
            this.showLoading(false);
        }
    }

    /**
     * Runs on the caller's thread and removes rooms one at a time. Each index is looked up in a
     * fresh copy of the list after the previous removal, so deleting the rooms at positions 2 and
     * 5 removes index 2 and then index 4.
     */
    private void deleteRooms(@Nullable List<String> roomIds) {
        if (roomIds != null && !roomIds.isEmpty()) {

            // A one-element array lets the UI runnable clear the flag. When this runs on the UI
            // thread, runOnUiThread executes the removal inline and clears the flag, so the await
            // that would otherwise block forever is skipped.
            final boolean[] needStopDelete = {false};

            for (final String deletedRoomId : roomIds) {
                final CountDownLatch deleteICountDown = new CountDownLatch(1);
                // проходим по списку удаленных комнат и удаляем из рецайклера по одной
                final int roomForDeleteIndex = IterableUtils.indexOf(new LinkedList<>(recyclerViewAdapter.getItems()), new Predicate<BaseMessengerRoomListItem>() {
                    @Override
                    public boolean evaluate(BaseMessengerRoomListItem messengerRoom) {
                        return messengerRoom instanceof MessengerRoom && ((MessengerRoom) messengerRoom).getMessengerRoomItem().getId().equals(deletedRoomId);
                    }
                });

                // Ids that are not in the list are skipped without posting anything.
                if (roomForDeleteIndex >= 0) {
                    needStopDelete[0] = true;
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recyclerViewAdapter.removeItem(roomForDeleteIndex);
                            needStopDelete[0] = false;
                            deleteICountDown.countDown();
                        }
                    });

                    if (needStopDelete[0]) {
                        try {
                            // Waits until the UI thread has removed the row, so the next index
                            // lookup sees the updated list.
                            deleteICountDown.await();
                        } catch (InterruptedException ex) {
                            GarnetecLogger.logError(TAG, ex);
                        }
                    }
                }
            }
        }
    }

    private void enableCollapsingToolbarLayoutScroll(boolean isEnable) {
        if (collapsingToolbarLayout == null) {
            return;
        }

        // The collapsing toolbar's layout params belong to AppBarLayout, which reads these scroll
        // flags.
        final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout.getLayoutParams();

        if (isEnable) {
            // With items present the toolbar collapses on scroll until it is fully collapsed; the
            // empty state sets no-scroll so the toolbar stays fixed.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        } else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        }

        // The params are set again so the layout picks up the changed flags.
        collapsingToolbarLayout.setLayoutParams(params);
    }

    private void showSearchPanel() {
        showSearchPanel("");
    }

    /**
     * Builds a search field, puts it into the action bar in place of the title, focuses it with
     * the soft keyboard, and later pre-fills it with the given text.
     */
    private void showSearchPanel(@Nullable String initialValue) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View searchPanel = inflater.inflate(R.layout.partial_base_catalog_toolbar_search_view, null, false);

        // The saved query is set before any listener is attached, so a restored query survives
        // until the watcher runs.
        setSearchString(initialValue);

        searchPanel.setBackgroundColor(navigationActor.getPanelBackgroundColor());
        final EditText searchEditText = (EditText) searchPanel.findViewById(R.id.edit_text_catalog_search);

        searchEditText.setTextColor(navigationActor.getPanelForegroundColor());
        // The hint uses the text colors at alpha 96 out of 255, so it reads as a dimmer version of
        // the foreground color.
        searchEditText.setHintTextColor(searchEditText.getTextColors().withAlpha(96));

        ImageView backButtonIcon = (ImageView) searchPanel.findViewById(R.id.image_bca_search_back_button_icon);
        ImageView voiceButtonIcon = (ImageView) searchPanel.findViewById(R.id.image_bca_search_voice_button_icon);
        ImageView clearButtonIcon = (ImageView) searchPanel.findViewById(R.id.image_bca_search_clear_button_icon);
        // All three icons are tinted with the panel foreground color so they match the text.
        backButtonIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
        voiceButtonIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
        clearButtonIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);

        final FrameLayout backButton = (FrameLayout) searchPanel.findViewById(R.id.frame_bca_search_back_button);
        final FrameLayout voiceButton = (FrameLayout) searchPanel.findViewById(R.id.frame_bca_search_voice_button);
        final FrameLayout clearButton = (FrameLayout) searchPanel.findViewById(R.id.frame_bca_search_clear_button);

        // Click handlers already run on the UI thread, so the nested runOnUiThread calls execute
        // inline and the loading frame appears before hideSearchPanel reloads the list.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessengerChatListActorView.this.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessengerChatListActorView.this.getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingProgressFrame.setVisibility(View.VISIBLE);
                            }
                        });

                        hideSearchPanel();
                    }
                });
            }
        });

        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationLifecycleManager applicationLifecycleManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
                // Starts speech recognition with the free-form language model and a fixed prompt;
                // the result comes back through the lifecycle manager with
                // VOICE_SEARCH_REQUEST_CODE.
                final Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak the word");

                applicationLifecycleManager.startIntentForResult(voiceIntent, VOICE_SEARCH_REQUEST_CODE, new ExecuteWithParamsOnViewClosure<Intent, Boolean>() {
                    @Override
                    public void execute(@Nullable final Intent result, @Nullable Boolean success) {
                        // The first recognized phrase is written into the field, which sends it
                        // through the text watcher's delayed search like typed text.
                        if (success) {
                            if (result != null) {
                                ArrayList<String> matches = result.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                                if (!matches.isEmpty()) {
                                    final String stringResult = matches.get(0);
                                    MessengerChatListActorView.this.getCurrentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            searchEditText.setText(stringResult);
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        });

        // Clearing the text goes through the watcher's empty-text branch, which reloads the
        // list for the current mode.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessengerChatListActorView.this.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessengerChatListActorView.this.getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingProgressFrame.setVisibility(View.VISIBLE);
                            }
                        });

                        searchEditText.setText("");
                    }
                });
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change cancels the pending search timer, so only the last edit within
                // SEARCH_DELAY starts a search. Typing at 0 ms and 300 ms, for example, runs one
                // search at 1100 ms.
                if (searchTimer != null) {
                    searchTimer.cancel();
                }
            }

            @Override
            public void afterTextChanged(final Editable edit) {
                // Non-empty text swaps the voice button for the clear button and schedules a new
                // search timer.
                if (edit.length() >= 1) {
                    voiceButton.setVisibility(View.GONE);
                    clearButton.setVisibility(View.VISIBLE);
                    searchTimer = new Timer();
                    searchTimer.schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    // Runs on the timer thread and searches when the actor is idle
                                    // or when the text differs from the stored query; searchString
                                    // repeats the idle check before searching.
                                    if (!navigationActor.isLoadingData() || (getSearchString() != null && !getSearchString().equals(edit.toString()))) {
                                        MessengerChatListActorView.this.getCurrentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingProgressFrame.setVisibility(View.VISIBLE);
                                            }
                                        });

                                        searchString(edit.toString());
                                    }
                                }
                            },
                            SEARCH_DELAY
                    );

                } else {
                    // Empty text resets the buttons, hides the not-found message, clears the
                    // query, and reloads the full list: rooms in room mode, channels otherwise.
                    MessengerChatListActorView.this.getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            voiceButton.setVisibility(View.VISIBLE);
                            clearButton.setVisibility(View.GONE);
                            searchNotFoundFrame.setVisibility(View.GONE);
                            loadingProgressFrame.setVisibility(View.VISIBLE);
                            setSearchString(null);

                            if (navigationActor.isShowAvailableRoomMode()) {
                                navigationActor.loadAvailableRooms();
                            } else {
                                navigationActor.loadAvailableChannels();
                            }
                        }
                    });
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // The keyboard's search action searches at once without the delay; the loading
                // frame appears only for non-empty text, and searchString ignores empty text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (textView.getText().length() > 0) {
                        loadingProgressFrame.setVisibility(View.VISIBLE);
                    }

                    searchString(textView.getText().toString());
                    return true;
                }
                return false;
            }
        });

        // The title is cleared and the home/up button disabled so the search view fills the action
        // bar; setNavigationButton brings the button back when the panel closes.
        clearToolbarTitle();

        ActionBar actionBar = getActivityActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);

            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The earlier custom view is saved only when nothing is saved yet, so reopening the
            // panel keeps the view from before the first open.
            if (getPreviousCustomView() == null) {
                setPreviousCustomView(actionBar.getCustomView());
            }
            actionBar.setCustomView(searchPanel, params);

            actionBar.setDisplayShowCustomEnabled(true);
        }

        // The search item is hidden while the panel is open and shown again by hideSearchPanel.
        MenuItem item = appbarMenu.findItem(R.id.menu_mcla_channels_search);
        if (item != null) {
            item.setVisible(false);
        }

        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, 0);
        setSearchPanelVisible(true);

        // The initial text is set after the watcher is attached, so a restored query runs its
        // search through the watcher.
        if (initialValue != null && !initialValue.isEmpty()) {
            searchEditText.setText(initialValue);
        }
    }

    /**
     * Ignores empty queries and queries made while the actor is loading. Otherwise it sends an
     * analytics search event, then clears the adapter's items, stores the query and asks the actor
     * to search, all on the UI thread.
     */
    private void searchString(@Nonnull final String searchString) {
        if (!searchString.isEmpty() && !navigationActor.isLoadingData()) {
            String tag = getAnalyticsScreenTitle(null);
            GoogleAnalyticsUtils.getInstance().sendEvent("Catalog", "Searched", null, searchString,
                    getNavigationActor().getClass().getSimpleName(), tag);

            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    searchNotFoundFrame.setVisibility(View.GONE);
                    recyclerViewAdapter.clearChildItems();
                    setSearchString(searchString);

                    // The same search call is used for both the groups and the channels mode.
                    navigationActor.searchAvailableChannels(searchString);
                }
            });
        }
    }

    private void hideSearchPanel() {
        this.hideSearchPanel(true);
    }

    /**
     * Hides the keyboard of whatever view has focus, restores the action bar, shows the search
     * item again and, if asked, reloads the list for the current mode.
     */
    private void hideSearchPanel(boolean needReloadData) {
        final InputMethodManager imm = (InputMethodManager) getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View searchEditText = getCurrentActivity().getCurrentFocus();
        if (searchEditText != null) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }

        ActionBar actionBar = getActivityActionBar();
        if (actionBar != null) {
            // With no saved custom view, custom display is turned off; otherwise the saved view
            // comes back with its own layout params.
            if (getPreviousCustomView() == null) {
                actionBar.setCustomView(null);
                actionBar.setDisplayShowCustomEnabled(false);
            } else {
                actionBar.setCustomView(getPreviousCustomView(), (ActionBar.LayoutParams) getPreviousCustomView().getLayoutParams());
            }

            // после закрытия панели поиска возвращаем кнопку навигации
            setNavigationButton();
        }

        appbarMenu.findItem(R.id.menu_mcla_channels_search).setVisible(true);
        searchNotFoundFrame.setVisibility(View.GONE);
        // Callers that only hide the fragment pass false, which keeps the list and the query so
        // the panel can be restored later.
        if (needReloadData) {
            setToolbarTitle();
            recyclerViewAdapter.clearChildItems();
            setSearchString(null);

            if (navigationActor.isShowAvailableRoomMode()) {
                navigationActor.loadAvailableRooms();
            } else if (navigationActor.isShowAvailableChannelsMode()) {
                navigationActor.loadAvailableChannels();
            } else {
                navigationActor.loadRooms();
            }
        }

        setSearchPanelVisible(false);
    }

    private boolean isSearchPanelVisible() {
        return searchPanelVisible;
    }

    private void setSearchPanelVisible(boolean searchPanelVisible) {
        this.searchPanelVisible = searchPanelVisible;
    }

    private void setNeedRestoreSearchPanel(boolean needRestoreSearchPanel) {
        this.needRestoreSearchPanel = needRestoreSearchPanel;
    }

    private boolean getNeedRestoreSearchPanel() {
        return needRestoreSearchPanel;
    }

    private void setPreviousCustomView(@Nullable View previousCustomView) {
        this.previousCustomView = previousCustomView;
    }

    @Nullable
    private View getPreviousCustomView() {
        return previousCustomView;
    }

    private void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    @Nullable
    private String getSearchString() {
        return searchString;
    }

    private boolean isAllItemsLoaded() {
        return allItemsLoaded;
    }

    private void setAllItemsLoaded(boolean allItemsLoaded) {
        this.allItemsLoaded = allItemsLoaded;
    }

    /**
     * Pending delayed search, replaced on each non-empty edit and cancelled on every text change.
     */
    private Timer searchTimer = null;
    /**
     * Delay in milliseconds between the last text change and the search it triggers.
     */
    private final long SEARCH_DELAY = 800;
    /**
     * Request code that identifies the speech recognition result when startIntentForResult returns
     * it.
     */
    private static final int VOICE_SEARCH_REQUEST_CODE = 4242;

    /**
     * Builds a custom delete confirmation dialog with the actor's message and accent color. Yes
     * dismisses it and then runs the given delete closure; No only dismisses it.
     */
    private ExecuteWithParamsOnViewClosure<String, ExecuteOnViewClosure> showDeleteDialogClosure = new ExecuteWithParamsOnViewClosure<String, ExecuteOnViewClosure>() {
        @Override
        public void execute(@Nonnull final String messageText,
                            @Nonnull final ExecuteOnViewClosure deleteRoomClosure) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View alertsView = inflater.inflate(R.layout.dialog_delete_room, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            TextView message = (TextView) alertsView.findViewById(R.id.text_delete_room_dialog_message);
            TextView negativeButton = (TextView) alertsView.findViewById(R.id.text_delete_room_dialog_negative_button);
            TextView positiveButton = (TextView) alertsView.findViewById(R.id.text_delete_room_dialog_positive_button);
            RelativeLayout negativeButtonBack = (RelativeLayout) alertsView.findViewById(R.id.relative_delete_room_dialog_negative_button);
            RelativeLayout positiveButtonBack = (RelativeLayout) alertsView.findViewById(R.id.relative_delete_room_dialog_positive_button);

            message.setText(messageText);

            positiveButton.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_YES_BUTTON_KEY));
            positiveButton.setTextColor(navigationActor.getAccentColor());
            positiveButtonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    deleteRoomClosure.execute();
                }
            });

            negativeButton.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_NO_BUTTON_KEY));
            negativeButton.setTextColor(navigationActor.getAccentColor());
            negativeButtonBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            builder.setView(alertsView);
            builder.create();
            dialog = builder.show();
        }
    };

    /**
     * Reacts to an incoming message while holding the update permit. A room already in the list
     * gets the message as its last message and one more unread message and moves to the top; an
     * unknown room is fetched and inserted. Every branch releases the permit, on the UI thread
     * when UI work was posted.
     */
    private ExecuteWithParamOnViewClosure<MessageItem> onNewMessageListener = new ExecuteWithParamOnViewClosure<MessageItem>() {
        @Override
        public void execute(@Nonnull final MessageItem messageItem) {
            try {
                // If the wait is interrupted, the error is logged and the handler continues
                // without the permit.
                updateRoomsSemaphore.acquire();
            } catch (InterruptedException ex) {
                GarnetecLogger.logError(TAG, ex);
            }

            MessengerRoom foundRoom = null;
            MessengerRoom newRoom = null;

            // With no adapter or an empty list, the room is fetched from MessengerRoomManager and
            // treated as a new room.
            if (recyclerViewAdapter != null && recyclerViewAdapter.getItems() != null && recyclerViewAdapter.getItems().size() > 0) {
                // ищем комнату в локальной коллекции, если её нет - создаём новую
                foundRoom = (MessengerRoom) IterableUtils.find(recyclerViewAdapter.getItems(), new Predicate<BaseMessengerRoomListItem>() {
                    @Override
                    public boolean evaluate(BaseMessengerRoomListItem messengerRoomListItem) {
                        return messengerRoomListItem instanceof MessengerRoom
                                && ((MessengerRoom) messengerRoomListItem).getMessengerRoomItem().getId().equals(messageItem.getRoomId());
                    }
                });

                if (foundRoom == null) {
                    MessengerRoomItem messengerRoomItem = MessengerRoomManager.getInstance().getRoom(messageItem.getRoomId());
                    if (messengerRoomItem != null) {
                        newRoom = new MessengerRoom(messengerRoomItem, navigationActor);
                    }
                } else {
                    // The last message is rebuilt from the incoming message and marked unseen, and
                    // the unread counter grows by one, for example from 3 to 4.
                    foundRoom.setLastMessage(new LastMessageItem() {{
                        this.setId(messageItem.getId());
                        this.setUserID(messageItem.getUserId());
                        this.setRoomID(messageItem.getRoomId());
                        this.setMessage(messageItem.getMessage());
                        this.setType(messageItem.getType());
                        this.setCreatedAt(messageItem.getCreatedAt());
                        this.setSeen(false);
                        this.setAttachments(messageItem.getAttachments());
                    }});

                    foundRoom.setUnreadCount(foundRoom.getUnreadCount() + 1);
                }
            } else {
                MessengerRoomItem messengerRoomItem = MessengerRoomManager.getInstance().getRoom(messageItem.getRoomId());
                if (messengerRoomItem != null) {
                    newRoom = new MessengerRoom(messengerRoomItem, navigationActor);
                }
            }

            final MessengerRoom finalNewRoom = newRoom;
            if (newRoom != null) {
                // An unknown room is added only if the user is a member or the view shows
                // available rooms or channels; otherwise it is dropped and the permit released.
                if (newRoom.getMessengerRoomItem().isMember() || navigationActor.isShowAvailableRoomMode() || navigationActor.isShowAvailableChannelsMode()) {
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerViewAdapter != null) {
                                // With an adapter the room goes to the top and the list scrolls
                                // there; without one, showRooms builds an adapter holding only
                                // this room.
                                recyclerViewAdapter.addToTopPosition(finalNewRoom);
                                recyclerView.scrollToPosition(0);
                            } else {
                                showRooms(new LinkedList<MessengerRoom>() {{
                                    this.add(finalNewRoom);
                                }});
                            }

                            // Release only when no permit is free, so the count never goes above
                            // the single permit it started with.
                            if (updateRoomsSemaphore.availablePermits() == 0) {
                                updateRoomsSemaphore.release();
                            }
                        }
                    });
                } else if (updateRoomsSemaphore.availablePermits() == 0) {
                    updateRoomsSemaphore.release();
                }
            } else if (foundRoom != null) {

                final MessengerRoom finalRoomForUpdate = foundRoom;
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Moving a row to the top would shift the view, so the first visible
                        // position is saved and scrolled back to after the move.
                        final int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        recyclerViewAdapter.moveToTopPosition(finalRoomForUpdate);
                        recyclerView.scrollToPosition(firstVisibleItem);

                        if (updateRoomsSemaphore.availablePermits() == 0) {
                            updateRoomsSemaphore.release();
                        }
                    }
                });
            } else if (updateRoomsSemaphore.availablePermits() == 0) {
                updateRoomsSemaphore.release();
            }
        }
    };

    /**
     * Count changes may arrive off the UI thread, so the panel update is posted to it.
     */
    private ExecuteOnViewClosure availableRoomCountChangedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAvailableGroupPanel();
                }
            });
        }
    };

    /**
     * The Boolean is unboxed when showLoading runs, so the actor is expected to pass a non-null
     * value.
     */
    private ExecuteWithParamOnViewClosure<Boolean> showLoadingClosure = new ExecuteWithParamOnViewClosure<Boolean>() {
        @Override
        public void execute(@Nullable final Boolean doShow) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoading(doShow);
                }
            });
        }
    };

    /**
     * A list that already has items only fetches updates; an empty or missing list triggers a full
     * load.
     */
    private ExecuteOnViewClosure reloadRoomsClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (recyclerViewAdapter != null && recyclerViewAdapter.getItems() != null && !recyclerViewAdapter.getItems().isEmpty()) {
                        navigationActor.loadRoomUpdates();
                    } else {
                        navigationActor.loadRooms();
                    }
                }
            });
        }
    };

    /**
     * Handles a load result in two steps: a background thread takes the update permit, then the UI
     * thread applies the result and releases the permit at the end. It returns early when there is
     * no activity to post to.
     */
    private ExecuteWithParamOnViewClosure onListLoadedClosure = new ExecuteWithParamOnViewClosure<Resource<List<MessengerRoom>>>() {
        @Override
        public void execute(@Nullable final Resource<List<MessengerRoom>> resource) {
            if (getCurrentActivity() == null) {
                return;
            }

            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                @Override
                public void run() {

                    try {
                        updateRoomsSemaphore.acquire();
                    } catch (InterruptedException ex) {
                        GarnetecLogger.logError(TAG, ex);
                    }

                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // SUCCESS shows or replaces the list, ERROR shows a retry placeholder,
                            // and LOADING shows the overlay.
                            switch (resource.status) {
                                case SUCCESS:
                                    final List<MessengerRoom> reloadedRooms = resource.data;
                                    // A page shorter than LOAD_ITEMS_COUNT marks the list as fully
                                    // loaded; a null or full page keeps paging possible.
                                    if (reloadedRooms != null && reloadedRooms.size() < MessengerChatListActor.LOAD_ITEMS_COUNT) {
                                        setAllItemsLoaded(true);

                                    } else {
                                        setAllItemsLoaded(false);
                                    }

                                    // Non-empty data replaces the adapter. Empty data with an
                                    // active search and no rows shows the not-found text with the
                                    // query, empty data without a search shows the empty screen,
                                    // and empty data while rows are still shown leaves them as
                                    // they are.
                                    if (reloadedRooms != null && reloadedRooms.size() != 0) {
                                        showRooms(reloadedRooms);
                                    } else if (getSearchString() != null && (recyclerViewAdapter == null || recyclerViewAdapter.getItemCount()
                                            == 0)) {
                                        searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(
                                                BaseCatalogActor.class, "NoResultsForRequest", new String[]{getSearchString()}));

                                        searchNotFoundFrame.setVisibility(View.VISIBLE);
                                    } else if (recyclerViewAdapter == null || recyclerViewAdapter.getItemCount() == 0) {
                                        showNoRoomsScreen();
                                    }

                                    // подписываемся на новые сообщения
                                    MessengerManager.getInstance().addNewMessagesListener(onNewMessageListener);
                                    showAvailableGroupPanel();
                                    break;

                                case ERROR:
                                    // Retry reloads whichever list the current mode shows.
                                    showNetworkErrorPlaceholder(new ExecuteOnViewClosure() {
                                        @Override
                                        public void execute() {
                                            if (navigationActor.isShowAvailableRoomMode()) {
                                                navigationActor.loadAvailableRooms();
                                            } else if (navigationActor.isShowAvailableChannelsMode()) {
                                                navigationActor.loadAvailableChannels();
                                            } else {
                                                navigationActor.loadRooms();
                                            }
                                        }
                                    });
                                    showLoading(false);
                                    // The listener is added again after an error, since LOADING
                                    // removed it.
                                    MessengerManager.getInstance().addNewMessagesListener(onNewMessageListener);
                                    break;

                                case LOADING:
                                    showLoading(true);
                                    // New messages are not applied while a load is in progress, so
                                    // they cannot change an adapter that is about to be replaced.
                                    MessengerManager.getInstance().removeNewMessagesListener(onNewMessageListener);
                                    break;
                            }

                            // The permit is released at the end of the UI runnable, so the next
                            // update waits until this result is on screen.
                            if (MessengerChatListActorView.this.updateRoomsSemaphore.availablePermits() == 0) {
                                updateRoomsSemaphore.release();
                            }
                        }
                    });

                    // The socket starts on the background thread right after the UI work is
                    // posted, without waiting for it.
                    MessengerManager.getInstance().initMessengerSocket();
                }
            });
        }
    };

    /**
     * Applies an incremental update while holding the permit: deletions first, then each updated
     * room that is not also deleted, then a sort. Each row edit waits for the UI thread before the
     * next lookup.
     */
    private ExecuteWithParamOnViewClosure updateRoomsClosure = new ExecuteWithParamOnViewClosure<RoomsUpdateTuple>() {
        @Override
        public void execute(@Nullable final RoomsUpdateTuple tuple) {
            try {
                updateRoomsSemaphore.acquire();
            } catch (InterruptedException ex) {
                GarnetecLogger.logError(TAG, ex);
            }

            if (recyclerViewAdapter != null && recyclerViewAdapter.getItems() != null && recyclerViewAdapter.getItems().size() > 0) {
                // массив для хранения флага, т.к. захваченную в замыкание переменную изменить нельзя
                final boolean[] updateRoomOnMainLoop = {false};

                // A null tuple passes null, which deleteRooms ignores.
                deleteRooms(tuple != null ? tuple.getDeleted() : null);

                if (tuple != null && !tuple.getUpdated().isEmpty()) {

                    for (final MessengerRoomItem updatedRoomItem : tuple.getUpdated()) {

                        // Rooms that appear in both the deleted and updated sets are skipped, so a
                        // deleted room is not inserted again.
                        if (tuple.getDeleted().isEmpty()
                                || !tuple.getDeleted().contains(updatedRoomItem.getId())) {
                            final CountDownLatch updateCountDown = new CountDownLatch(1);
                            final int roomForUpdateIndex = IterableUtils.indexOf(
                                    new LinkedList<BaseMessengerRoomListItem>(recyclerViewAdapter.getItems()),
                                    new Predicate<BaseMessengerRoomListItem>() {
                                        @Override
                                        public boolean evaluate(BaseMessengerRoomListItem messengerRoom) {
                                            return messengerRoom instanceof MessengerRoom
                                                    && ((MessengerRoom) messengerRoom).getMessengerRoomItem().getId().equals(updatedRoomItem.getId());
                                        }
                                    });

                            // The room's current row, if any, comes from the index found in a
                            // fresh copy of the list.
                            final MessengerRoom roomForUpdate = roomForUpdateIndex >= 0
                                    ? (MessengerRoom) recyclerViewAdapter.getItems().get(roomForUpdateIndex) : null;
                            final List<MessengerRoom> newRooms = navigationActor
                                    .createRooms(new LinkedList<MessengerRoomItem>() {{
                                        this.add(updatedRoomItem);
                                    }});

                            // If the actor builds no room from the updated data, the existing row
                            // is removed rather than replaced.
                            MessengerRoom updatedRoom = !newRooms.isEmpty() ? newRooms.get(0) : null;

                            // In the list with no new room: remove. In the list with a new room:
                            // replace in place. Not in the list with a new room: append. Not in
                            // the list with no new room: nothing is posted and no wait happens.
                            if (roomForUpdate != null && updatedRoom == null) {
                                updateRoomOnMainLoop[0] = true;
                                getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        recyclerViewAdapter.getItems().remove(roomForUpdateIndex);
                                        recyclerViewAdapter.notifyItemRemoved(roomForUpdateIndex);
                                        updateRoomOnMainLoop[0] = false;
                                        updateCountDown.countDown();
                                    }
                                });
                            } else if (roomForUpdate != null) {
                                updateRoomOnMainLoop[0] = true;
                                final MessengerRoom finalUpdatedRoom = updatedRoom;
                                getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        recyclerViewAdapter.getItems().set(roomForUpdateIndex, finalUpdatedRoom);
                                        recyclerViewAdapter.notifyItemChanged(roomForUpdateIndex);
                                        updateRoomOnMainLoop[0] = false;
                                        updateCountDown.countDown();
                                    }
                                });
                            } else if (updatedRoom != null) {
                                updateRoomOnMainLoop[0] = true;
                                final MessengerRoom finalUpdatedRoom = updatedRoom;
                                getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        recyclerViewAdapter.addItem(finalUpdatedRoom);
                                        updateRoomOnMainLoop[0] = false;
                                        updateCountDown.countDown();
                                    }
                                });
                            }

                            // Waits only when the posted runnable has not already run inline and
                            // cleared the flag, which avoids blocking the UI thread on itself.
                            if (updateRoomOnMainLoop[0]) {
                                try {
                                    updateCountDown.await();
                                } catch (InterruptedException ex) {
                                    GarnetecLogger.logError(TAG, ex);
                                }
                            }
                        }
                    }

                    // The sort is posted after all row edits, and UI runnables run in the order
                    // posted, so it sees the final contents.
                    getCurrentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            recyclerViewAdapter.sortItems();
                        }
                    });
                }

                // Releasing the permit here, after the sort has been posted, keeps it held until
                // the sort is done.
                getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // подписываемся на новые сообщения
                        MessengerManager.getInstance().addNewMessagesListener(onNewMessageListener);
                        showAvailableGroupPanel();

                        if (MessengerChatListActorView.this.updateRoomsSemaphore.availablePermits() == 0) {
                            updateRoomsSemaphore.release();
                        }
                    }
                });

                ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                    @Override
                    public void run() {
                        MessengerManager.getInstance().initMessengerSocket();
                    }
                });

            } else if (tuple != null) {
                // The permit is released before calling onListLoadedClosure, which takes the same
                // single permit on its own background thread and would otherwise wait forever.
                if (MessengerChatListActorView.this.updateRoomsSemaphore.availablePermits() == 0) {
                    updateRoomsSemaphore.release();
                }

                // With no rows shown, the updated rooms are built, ordered and handed over as a
                // successful full load.
                List<MessengerRoom> rooms = navigationActor.createRooms(tuple.getUpdated());
                rooms = navigationActor.orderRooms(rooms);
                onListLoadedClosure.execute(Resource.success(rooms));
            } else if (MessengerChatListActorView.this.updateRoomsSemaphore.availablePermits() == 0) {
                updateRoomsSemaphore.release();
            }
        }
    };

    /**
     * Removes deleted rooms while holding the permit. deleteRooms has already waited for each UI
     * removal, so the permit can be released on this thread.
     */
    private ExecuteWithParamOnViewClosure deleteRoomsClosure = new ExecuteWithParamOnViewClosure<List<String>>() {
        @Override
        public void execute(@Nullable List<String> deletedRoomIds) {
            try {
                updateRoomsSemaphore.acquire();
            } catch (InterruptedException ex) {
                GarnetecLogger.logError(TAG, ex);
            }
            // Without rows there is nothing to remove, and only the permit is released.
            if (recyclerViewAdapter != null && recyclerViewAdapter.getItems() != null && recyclerViewAdapter.getItems().size() > 0) {
                deleteRooms(deletedRoomIds);
            }
            if (MessengerChatListActorView.this.updateRoomsSemaphore.availablePermits() == 0) {
                updateRoomsSemaphore.release();
            }

        }
    };

    /**
     * Assigned in the constructor; the closures above read it only when they run, after
     * construction.
     */
    private Semaphore updateRoomsSemaphore;

    /**
     * Swipe helper that adds two buttons under each room row: delete, and a notifications toggle
     * whose icon follows the room's current setting.
     */
    public class MessengerSwipeHelper extends SwipeHelper {
        public MessengerSwipeHelper(Context context, RecyclerView recyclerView, int buttonWidth) {
            super(context, recyclerView, buttonWidth);
        }

        @Override
        public void instantiateUnderlayButton(final RecyclerView.ViewHolder viewHolder, final List<SwipeHelper.UnderlayButton> underlayButtons) {

            // The delete button reads the room at the tapped position and passes it to the actor's
            // deleteRoom.
            underlayButtons.add(new SwipeHelper.UnderlayIconButton(ImageUtils.drawableToBitmap(AppCompatResources.getDrawable(MessengerChatListActorView.this.getContext(), R.drawable.ic_delete_room)), Color.parseColor("#FF3B30"), new UnderlayButtonClickListener() {
                @Override
                public void onClick(final int pos) {

                    if (recyclerViewAdapter != null && recyclerViewAdapter.getItems() != null && recyclerViewAdapter.getItems().size() >= pos) {
                        final MessengerRoom messengerRoom = (MessengerRoom) recyclerViewAdapter.getItems().get(pos);
                        navigationActor.deleteRoom(messengerRoom);
                    }
                }
            }));

            underlayButtons.add(new SwipeHelper.UnderlayIconButton(new UnderlayButtonIconBitmapSelector() {
                // Both icons are converted to bitmaps once per selector and reused for every row.
                Bitmap enableNotificationIcon = ImageUtils.drawableToBitmap(AppCompatResources.getDrawable(MessengerChatListActorView.this.getContext(), R.drawable.ic_enable_room_notifications));
                Bitmap disableNotificationIcon = ImageUtils.drawableToBitmap(AppCompatResources.getDrawable(MessengerChatListActorView.this.getContext(), R.drawable.ic_disable_room_notifications));

                @Override
                public Bitmap selectIconBitmap(int position) {
                    if (recyclerViewAdapter != null && recyclerViewAdapter.getItems() != null && recyclerViewAdapter.getItems().size() >= position) {
                        MessengerRoom messengerRoom = (MessengerRoom) recyclerViewAdapter.getItems().get(position);
                        // A room with notifications on shows the "disable" icon, and one with them
                        // off shows the "enable" icon.
                        return messengerRoom.getMessengerRoomItem().isNotifications() ? disableNotificationIcon : enableNotificationIcon;
                    }

                    return null;
                }
            }, Color.parseColor("#787AFF"), new UnderlayButtonClickListener() {
                @Override
                public void onClick(final int pos) {
                    if (recyclerViewAdapter != null && recyclerViewAdapter.getItems() != null && recyclerViewAdapter.getItems().size() >= pos) {
                        final MessengerRoom messengerRoom = (MessengerRoom) recyclerViewAdapter.getItems().get(pos);
                        // The new value is the opposite of the room's current setting, computed on
                        // the UI thread before the background request.
                        final boolean isEnabled = !messengerRoom.getMessengerRoomItem().isNotifications();

                        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                            @Override
                            public void run() {
                                // The change is sent as a JSON object with a single
                                // "notifications" boolean.
                                JsonObject changeParams = new JsonObject();
                                changeParams.addProperty("notifications", isEnabled);
                                boolean isChanged = MessengerRoomManager.getInstance().changeRoomParams(messengerRoom.getMessengerRoomItem().getId(), changeParams.toString());

                                // Only a successful change updates the room model, the
                                // notifications cache and the database and redraws the row; a
                                // failure leaves everything as it was.
                                if (isChanged) {
                                    messengerRoom.getMessengerRoomItem().setNotifications(isEnabled);

                                    MessengerRoomManager.getInstance().setOrUpdateRoomNotificationsCache(messengerRoom.getMessengerRoomItem());
                                    DataBaseManager.getInstance().addOrUpdate(messengerRoom.getMessengerRoomItem());
                                    getCurrentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            recyclerViewAdapter.notifyItemChanged(pos);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }));
        }
    }
}
