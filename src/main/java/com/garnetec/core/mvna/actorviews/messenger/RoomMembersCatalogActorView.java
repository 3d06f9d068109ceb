/*
 * Shows the members of a messenger room as a scrolling list that a navigation actor drives.
 * onCreateView wires up the UI, installs the recycler adapter and divider, shows the progress
 * frame and asks the actor for the first load. Each loaded page comes back through
 * onRoomMemberItemsLoadedClosure, which the constructor hands to the base class as its
 * items-loaded callback. On the UI thread it appends the items or picks one placeholder. Removing
 * a member first asks for confirmation in a dialog held in the shared dialog field, then calls the
 * actor on a background thread.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewThrowableClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerRoomPageActor;
import com.garnetec.core.mvna.navigationactors.messenger.RoomMembersCatalogActor;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.ThreadExecutorManager;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Binds the generic catalog view to UserProfileItem rows and the RoomMembersCatalogActor that
 * loads them and removes members.
 */
public class RoomMembersCatalogActorView extends BaseCatalogActorView <UserProfileItem, RoomMembersCatalogActor> {


    /**
     * These two keys are passed together to getCoreLocalizedString to get the label of the
     * dialog's close button.
     */
    public static final String LOCALIZATION_ALERT_KEY = "Alert";
    public static final String LOCALIZATION_CLOSE_BUTTON_KEY = "CloseButton";
    /**
     * Looked up under MessengerRoomPageActor's localization, with the member's name as the format
     * argument.
     */
    public static final String LOCALIZATION_REMOVE_USER_CONFIRM_MESSAGE = "RemoveUserConfirmMessage";


    /**
     * Filled in each time the options menu is built, then handed to the tag filter so it can show
     * its indicator on this item.
     */
    private MenuItem filterMenuItem;

    /**
     * Set only when showDialog calls builder.show(). Both button listeners read it at click time,
     * after that assignment has run.
     */
    private Dialog dialog;

    /**
     * Instance field initializers run before the constructor body, so
     * onRoomMemberItemsLoadedClosure is already built when it is assigned here.
     */
    public RoomMembersCatalogActorView() {
        // The base catalog reports loaded items through this view's own closure
        onItemsLoadedClosure = onRoomMemberItemsLoadedClosure;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts_catalog_actor, container, false);
        // The views are looked up first because each later step writes to or attaches to them.
        getUiVariables(view);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();
        // The load count is set before the first request, because the loaded closure compares each
        // page's size with it.
        calculateAndSetLoadItemsCount();
        // The progress frame stays visible until the loaded closure hides it after the first
        // result arrives.
        loadingProgressFrame.setVisibility(View.VISIBLE);
        navigationActor.loadItems(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.appbarMenu = menu;
        // The menu is cleared before inflating, so rebuilding it does not add the items twice.
        appbarMenu.clear();
        inflater.inflate(R.menu.menu_contacts_catalog, appbarMenu);
        MenuItem searchMenuItem = appbarMenu.findItem(R.id.menu_base_catalog_search);

        if (navigationActor.isSearchEnabled()) {

            Drawable searchIcon = searchMenuItem.getIcon();
            if (searchIcon != null) {
                // mutate() gives this icon its own drawable state, so the color filter does not
                // tint other users of the same resource.
                searchIcon.mutate();
                searchIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }

            searchMenuItem.setVisible(true);
        }else {
            searchMenuItem.setVisible(false);
        }
        filterMenuItem = appbarMenu.findItem(R.id.menu_contacts_catalog_filter);

        // The filter item is set up only when a tag filter exists and the actor enables tags.
        // Otherwise it stays as inflated.
        if (getTagFilter() != null && navigationActor.isTagsEnabled()){
            getTagFilter().setFilterMenuItem(filterMenuItem);
            getTagFilter().setFilterIconIndicator();
            getTagFilter().showTagsMenuButton();

        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        // The filter item is handled here only when a tag filter exists. Every other case falls
        // through to the base class.
        if (menuId == R.id.menu_contacts_catalog_filter && getTagFilter() != null) {
            getTagFilter().showTagsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }




    @Override
    protected void setRecyclerAdapter() {
        // The adapter inflates partial_room_member_catalog_item for each UserProfileItem, and this
        // view is set as the items' parent model.
        catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(UserProfileItem.class, R.layout.partial_room_member_catalog_item);
        catalogRecyclerAdapter.setItemsParentModel(this);
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
        // Adds the custom divider below, which draws a line under each visible row.
        catalogRecyclerView.addItemDecoration(new SimpleDividerContactsDecoration(getContext()));
        catalogRecyclerView.setHasFixedSize(true);
    }



    /**
     * Runs on whatever thread delivers the result and moves all view work onto the UI thread. The
     * branches below are tried in order, so only one placeholder case applies to each result.
     */
    protected ExecuteWithParamOnViewThrowableClosure<CollectionItems<UserProfileItem>> onRoomMemberItemsLoadedClosure = new ExecuteWithParamOnViewThrowableClosure<CollectionItems<UserProfileItem>>() {
        @Override
        public void execute(@Nullable final CollectionItems<UserProfileItem> collectionChildItems) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A pull-to-refresh result replaces the list instead of being appended. The
                    // spinner is stopped only at the end of this run, so this check still sees it
                    // as refreshing.
                    if (swipeRefreshLayout.isRefreshing())
                        catalogRecyclerAdapter.clearChildItems();
                    setTagFilterTags();
                    if (collectionChildItems != null && collectionChildItems.getItems() != null && collectionChildItems.getItems().size() > 0) {
                        catalogRecyclerAdapter.addChildItems(collectionChildItems.getItems());
                        searchNotFoundFrame.setVisibility(View.GONE);
                        emptyFavoritesFrame.setVisibility(View.GONE);
                        notFoundTagsFrame.setVisibility(View.GONE);

                        // A full page suggests more items may exist. With a load count of 20, a
                        // 20-item page shows the loading footer and a 13-item page hides it.
                        if (navigationActor.isInfinityScrollEnabled() && navigationActor.getLoadItemsCount() != null && collectionChildItems.getItems().size() == navigationActor.getLoadItemsCount()) {
                            catalogRecyclerAdapter.showLoading(true);
                        } else {
                            catalogRecyclerAdapter.showLoading(false);
                        }
                    } else if (collectionChildItems != null && collectionChildItems.isLoadError() && catalogRecyclerAdapter.getItemCount() == 0) {
                        showNetworkErrorPlaceholder(new ExecuteOnViewClosure() {
                            @Override
                            public void execute() {
                                navigationActor.loadItems(false, true);
                            }
                        });
                    } else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSearchString() != null && !navigationActor.getSearchString().isEmpty()) {
                        emptyFavoritesFrame.setVisibility(View.GONE);
                        notFoundTagsFrame.setVisibility(View.GONE);
                        searchNotFoundFrame.setVisibility(View.VISIBLE);
                        searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));
                        catalogRecyclerAdapter.showLoading(false);
                    } else if (catalogRecyclerAdapter.getItemCount() == 0 && (navigationActor.isFavoritesOnly() || navigationActor.isFavoritesOnlyByTag()) && (navigationActor.getSelectedFilterTags() == null || navigationActor.getSelectedFilterTags().size() == 0)) {
                        searchNotFoundFrame.setVisibility(View.GONE);
                        notFoundTagsFrame.setVisibility(View.GONE);
                        showEmptyFavoritesPlaceholder();
                        catalogRecyclerAdapter.showLoading(false);
                    }else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSelectedFilterTags()!=null && navigationActor.getSelectedFilterTags().size()>0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                emptyFavoritesFrame.setVisibility(View.GONE);
                                searchNotFoundFrame.setVisibility(View.GONE);
                                notFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResults", new String[]{navigationActor.getSearchString()}));
                                notFoundTagsFrame.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        catalogRecyclerAdapter.showLoading(false);
                    }

                    // The initial progress frame is hidden after every result, whichever branch
                    // ran.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgressFrame.setVisibility(View.GONE);

                        }
                    });

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                }
            });
        }

    };

    public void removeRoomMember(final UserProfileItem userProfileItem) {
        // The message is taken from MessengerRoomPageActor's localization, with the member's
        // display name inserted.
        String removeMemberMessage = LocalizationManager.getClassLocalizedString(MessengerRoomPageActor.class, new String[]{LOCALIZATION_REMOVE_USER_CONFIRM_MESSAGE}, new String[]{userProfileItem.getNameText()});

                // Nothing changes until the user confirms. The list itself is not updated here.
                showDialog(removeMemberMessage, "OK", new ExecuteOnViewClosure() {
                    @Override
                    public void execute() {
                        // removeRoomMember on the actor runs off the UI thread through the shared
                        // executor, which is given the actor along with the task.
                        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                            @Override
                            public void run() {
                                navigationActor.removeRoomMember(userProfileItem);
                            }
                        });
                    }
                });
    }


    /**
     * Builds a two-button dialog from the logout dialog layout. Both buttons dismiss it, and only
     * the positive one then runs onPositiveAction.
     */
    public void showDialog(@Nonnull final String message, @Nonnull final String positiveActionTitle, @Nonnull final ExecuteOnViewClosure onPositiveAction) {
        androidx.appcompat.app.AlertDialog.Builder builder;
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_user_profile_logout, null);
        builder = new androidx.appcompat.app.AlertDialog.Builder(getContext());

        final TextView textViewMessage = (TextView) view.findViewById(R.id.text_user_profile_logout_dialog_message);
        final TextView textViewNegativeButton = (TextView) view.findViewById(R.id.text_user_profile_logout_dialog_negative_button);
        final TextView textViewPositiveButton = (TextView) view.findViewById(R.id.text_user_profile_logout_dialog_positive_button);

        final RelativeLayout relativeNegativeButton = (RelativeLayout) view.findViewById(R.id.relative_user_profile_logout_dialog_negative_button);
        final RelativeLayout relativePositiveButton = (RelativeLayout) view.findViewById(R.id.relative_user_profile_logout_dialog_positive_button);

        textViewMessage.setText(message);

        textViewPositiveButton.setText(positiveActionTitle);
        // Both button labels use the actor's accent color.
        textViewPositiveButton.setTextColor(navigationActor.getAccentColor());

        relativePositiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the action runs, so it is gone before any work
                // the action starts.
                dialog.dismiss();
                onPositiveAction.execute();
            }
        });

        textViewNegativeButton.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY));
        textViewNegativeButton.setTextColor(navigationActor.getAccentColor());

        relativeNegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }

        });
        builder.setView(view);
        builder.create();
        dialog = builder.show();
    }


    /**
     * Draws a divider line under each child the RecyclerView currently has laid out. The line
     * starts at a fixed left inset and ends at the parent's right padding edge.
     */
    public static class SimpleDividerContactsDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDivider;
        private Context context;

        public SimpleDividerContactsDecoration(@Nonnull Context context) {
            // The divider drawable is loaded once here and reused for every row on every draw.
            mDivider = AppCompatResources.getDrawable(context, R.drawable.cca_items_line_divider);
            this.context = context;
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // The left edge comes from a dimension resource, not from the parent's left padding.
            int left = context.getResources().getDimensionPixelSize(R.dimen.cca_items_divider_paddingLeft);
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // For a child with bottom 120, bottom margin 0 and a divider 2 pixels high, the
                // line spans y from 120 to 122.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);

            }

        }

    }

    @Override
    protected void setUiValues() {
        super.setUiValues();
        // The recycler and its grandparent get the same background color. This relies on the
        // recycler's parent having a ViewGroup parent.
        catalogRecyclerView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.cca_background_color, null));
        View recyclerViewTransparentFrame = (View) catalogRecyclerView.getParent();
        ((ViewGroup) recyclerViewTransparentFrame.getParent()).setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.cca_background_color, null));
    }
}
