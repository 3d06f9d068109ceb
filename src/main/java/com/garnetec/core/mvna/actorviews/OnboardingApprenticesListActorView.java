/*
 * Shows the onboarding list of apprentices as user-profile rows, with an "add apprentice" button
 * row at the top when no search is active, and a dialog for confirming an apprentice's removal.
 * onCreateView builds the UI, registers the closures with the navigation actor, shows the progress
 * frame and asks the actor for the first page. The actor answers through onItemsLoadedClosure,
 * which on the UI thread either appends rows, shows the network-error placeholder, shows the
 * not-found message or just ensures the button row. The actor opens the removal dialog through
 * showRemoveTraineeConfirmationClosure, and the dialog's remove button runs the removal on a
 * background thread.
 */
package com.garnetec.core.mvna.actorviews;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.actorviews.messenger.MessengerNewChatActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewThrowableClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.facebook.drawee.view.SimpleDraweeView;

import javax.annotation.Nullable;

public class OnboardingApprenticesListActorView extends BaseCatalogActorView<UserProfileItem, OnboardingApprenticesListActor> {
    /**
     * Holds the confirmation dialog last shown; the dialog's button listeners read this field when
     * clicked, so it is filled by builder.show() before any click can reach them.
     */
    private AlertDialog dialog;

    /**
     * Refers to the same closure instance that the constructor stores in the base class's
     * onItemsLoadedClosure.
     */
    protected ExecuteWithParamOnViewThrowableClosure<CollectionItems<UserProfileItem>> onUserItemsLoadedClosure;

    /**
     * The actor receives this closure in setNavigationActorClosures and loses it in
     * removeNavigationActorClosures; it calls it with the apprentice to remove and the closure
     * that removeApprentice receives once the user confirms.
     */
    private ExecuteWithParamsOnViewClosure showRemoveTraineeConfirmationClosure = new ExecuteWithParamsOnViewClosure<UserProfileItem, ExecuteWithParamOnViewClosure>() {
        @Override
        public void execute(@Nullable final UserProfileItem userProfileItem, @Nullable final ExecuteWithParamOnViewClosure onPositiveClosure) {
            hideKeyboard();
            View confirmationView = getActivity().getLayoutInflater().inflate(R.layout.dialog_onboarding_add_apprentice_confirmation, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            ImageView imageCloseButton = confirmationView.findViewById(R.id.image_close_button);
            SimpleDraweeView imageUserProfileIcon = confirmationView.findViewById(R.id.image_user_profile_icon);
            TextView textUserName = confirmationView.findViewById(R.id.text_user_name);
            TextView textConfirmation = confirmationView.findViewById(R.id.text_confirmation);
            TextView textPositiveButton = confirmationView.findViewById(R.id.text_positive_button);
            TextView textNegativeButton = confirmationView.findViewById(R.id.text_negative_button);

            imageCloseButton.setColorFilter(getResources().getColor(R.color.otla_close_confirmation_color), PorterDuff.Mode.SRC_IN);
            imageCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Loads the apprentice's icon into the dialog using two dimension resources, one for
            // the icon size and one for the text size of the generated icon.
            BindingAdapters.setUserProfileIcon(
                    imageUserProfileIcon, userProfileItem, getResources().getDimensionPixelSize(R.dimen.otla_confirmation_user_profile_icon_size),
                    getResources().getDimensionPixelSize(R.dimen.otla_confirmation_user_profile_generated_icon_textSize)
            );

            // A null profile leaves the name blank rather than failing.
            textUserName.setText(userProfileItem != null ? userProfileItem.getNameText() : "");
            textConfirmation.setText(navigationActor.getActorLocalizedString("ConfirmationText"));

            textPositiveButton.setText(navigationActor.getActorLocalizedString("RemoveButton"));
            // The button background's current drawable must be a GradientDrawable, or this cast
            // throws ClassCastException; it is tinted with the actor's accent colour.
            GradientDrawable textPositiveButtonDrawable = (GradientDrawable) textPositiveButton.getBackground().getCurrent();
            textPositiveButtonDrawable.setColor(navigationActor.getAccentColor());
            textPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the progress frame and closes the dialog, then runs removeApprentice
                    // off the UI thread and posts the hiding of the frame back to the UI thread
                    // after removeApprentice returns.
                    loadingProgressFrame.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    ThreadExecutorManager
                            .getInstance()
                            .submitBackgroundThread(
                                    navigationActor,
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            navigationActor.removeApprentice(userProfileItem, onPositiveClosure);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadingProgressFrame.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    }
                            );
                }
            });

            textNegativeButton.setText(navigationActor.getCoreLocalizedString("Alert.CancelButton"));
            textNegativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // builder.show() builds and displays the dialog and returns it, and that instance is
            // the one stored for the listeners to dismiss.
            builder.setView(confirmationView);
            builder.create();
            dialog = builder.show();
        }
    };

    public OnboardingApprenticesListActorView() {
        // The same closure is stored in both fields, so the base class's loading path and this
        // class share one result handler.
        onItemsLoadedClosure = onUserItemsLoadedClosure = new ExecuteWithParamOnViewThrowableClosure<CollectionItems<UserProfileItem>>() {
            @Override
            public void execute(@Nullable final CollectionItems<UserProfileItem> collectionChildItems) {
                // Every adapter and view change for a load result is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Items are appended when the result has a non-null list and either that
                        // list is non-empty or no search is active. An empty page with no search
                        // string still lands here and only ensures the button row; an empty page
                        // while searching for "ann" drops to the later branches.
                        if (collectionChildItems != null && (collectionChildItems.getItems() != null && (collectionChildItems.getItems().size() > 0 || navigationActor.getSearchString() == null || navigationActor.getSearchString().isEmpty()))) {
                            // A pull-to-refresh result replaces everything: the adapter and
                            // loadedChildItems are cleared and the button row is put back first.
                            // Otherwise the button row is added only to an empty adapter outside a
                            // search, so it stays the first row.
                            if (swipeRefreshLayout.isRefreshing()) {
                                catalogRecyclerAdapter.clearChildItems();
                                loadedChildItems.clear();
                                catalogRecyclerAdapter.addChildItem(new AddApprenticeButton());
                            } else if (catalogRecyclerAdapter.getItemCount() == 0 && (navigationActor.getSearchString() == null || navigationActor.getSearchString().isEmpty())) {
                                catalogRecyclerAdapter.addChildItem(new AddApprenticeButton());
                            }
                            catalogRecyclerAdapter.addChildItems(collectionChildItems.getItems());
                            loadedChildItems.addAll(collectionChildItems.getItems());
                            searchNotFoundFrame.setVisibility(View.GONE);
                            // A full page suggests more items follow, so the loading footer stays
                            // on. With a load count of 20, a page of 20 items shows the footer and
                            // a page of 13 hides it. The null check comes first because the count
                            // is compared by unboxing.
                            if (navigationActor.isInfinityScrollEnabled() && navigationActor.getLoadItemsCount() != null && collectionChildItems.getItems().size() == navigationActor.getLoadItemsCount()) {
                                catalogRecyclerAdapter.showLoading(true);
                            } else {
                                catalogRecyclerAdapter.showLoading(false);
                            }
                        } else if (collectionChildItems != null && collectionChildItems.isLoadError() && catalogRecyclerAdapter.getItemCount() == 0) {
                            catalogRecyclerAdapter.showLoading(false);
                            OnboardingApprenticesListActorView.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingProgressFrame.setVisibility(View.GONE);
                                }
                            });

                            // Retrying from the placeholder reloads through the actor and shows
                            // the progress frame again.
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
                        } else if (catalogRecyclerAdapter.getItemCount() == 0 && (navigationActor.getSearchString() != null && !navigationActor.getSearchString().isEmpty())) {
                            searchNotFoundFrame.setVisibility(View.VISIBLE);
                            searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));
                            catalogRecyclerAdapter.showLoading(false);
                        } else {
                            // Covers a null result or an error while rows are shown; an empty
                            // adapter still gets the button row so the screen is never blank.
                            if (catalogRecyclerAdapter.getItemCount() == 0) {
                                catalogRecyclerAdapter.addChildItem(new AddApprenticeButton());
                            }
                            catalogRecyclerAdapter.showLoading(false);
                        }

                        // Whichever branch ran, the progress frame is hidden and any refresh
                        // spinner is stopped.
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
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built here rather than in the superclass. The steps run in order: views are
        // looked up before handlers and values are set, the closures are registered and the load
        // count is set before the first loadItems call, so the first page reaches
        // onItemsLoadedClosure and the page-size check has a count to compare.
        View ui = inflater.inflate(R.layout.fragment_onboarding_list_apprentice_actor, container, false);
        getUiVariables(ui);
        setUiEventHandlers();
        setUiValues();
        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();

        calculateAndSetLoadItemsCount();

        loadingProgressFrame.setVisibility(View.VISIBLE);
        navigationActor.loadItems(true);
        return ui;
    }

    @Override
    protected void setNavigationActorClosures() {
        super.setNavigationActorClosures();
        // Pairs with removeNavigationActorClosures, which clears the same closure on the actor.
        navigationActor.setShowRemoveTraineeConfirmationClosure(showRemoveTraineeConfirmationClosure);
    }

    @Override
    protected void removeNavigationActorClosures() {
        super.removeNavigationActorClosures();
        navigationActor.setShowRemoveTraineeConfirmationClosure(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is kept in appbarMenu and cleared before inflating, so with search disabled the
        // toolbar has no items.
        appbarMenu = menu;
        menu.clear();
        if (this.navigationActor.isSearchEnabled()) {
            inflater.inflate(R.menu.menu_contacts_catalog, menu);
            Drawable searchIcon = menu.findItem(R.id.menu_base_catalog_search).getIcon();
            if (searchIcon != null) {
                // mutate() gives this icon its own drawable state, so the colour filter does not
                // change other uses of the same icon resource.
                searchIcon.mutate();
                searchIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    @Nullable
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    @Override
    protected void setRecyclerAdapter() {
        // The adapter maps UserProfileItem rows to the trainee layout and AddApprenticeButton rows
        // to the button layout, with the navigation actor as the items' parent model and divider
        // lines from the messenger user list between rows.
        BaseCatalogRecyclerAdapter baseCatalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(UserProfileItem.class, R.layout.partial_onboarding_list_trainee_item);
        baseCatalogRecyclerAdapter.addItemType(AddApprenticeButton.class, R.layout.partial_onboarding_apprentices_list_add_button);
        baseCatalogRecyclerAdapter.setItemsParentModel(navigationActor);
        catalogRecyclerAdapter = baseCatalogRecyclerAdapter;
        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
        catalogRecyclerView.addItemDecoration(
                new MessengerNewChatActorView.SimpleDividerUsersDecoration(getContext())
        );
    }

    /**
     * Marker row type for the add button; being an inner class, it reads the actor's localized
     * "AddButton" text each time getButtonText is called.
     */
    public class AddApprenticeButton {

        public AddApprenticeButton() {
        }

        public String getButtonText() {
            return navigationActor.getActorLocalizedString("AddButton");
        }
    }
}
