/*
 * Shows an onboarding screen that lists user profiles so one can be picked as an apprentice, on
 * top of the shared catalog view and its OnboardingApprenticeSelectActor. onCreateView builds the
 * UI, registers this view's closures on the actor and starts the first load. The actor then
 * reports each page through onItemsLoadedClosure, which fills the adapter, toggles the
 * infinite-scroll footer and shows the error or no-results placeholders. When the actor invokes
 * the registered confirmation closure for a user, the view opens either an add-apprentice
 * confirmation or a dialog naming that user's current mentor. Both dialogs share the dialog field,
 * and a local flag plus the actor's add-in-progress state keep a second dialog from opening while
 * one is shown or being prepared.
 */
package com.garnetec.core.mvna.actorviews;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garnetec.core.R;
import com.garnetec.core.authentication.UserProfileManager;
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
import com.garnetec.core.mvna.navigationactors.OnboardingApprenticeSelectActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Binds the generic catalog view to UserProfileItem rows and the apprentice-selection actor, whose
 * search, tag and paging settings drive what the view shows.
 */
public class OnboardingApprenticeSelectActorView extends BaseCatalogActorView<UserProfileItem, OnboardingApprenticeSelectActor> {
    /**
     * Looked up in onCreateOptionsMenu and handed to the tag filter, which uses it to show the
     * filter button and its active-filter indicator.
     */
    private MenuItem filterMenuItem;

    /**
     * Holds whichever dialog was shown last, either mentor info or add confirmation; every close,
     * decline and accept listener dismisses through this field.
     */
    private AlertDialog dialog;
    /**
     * True from the moment a mentor-info dialog is requested until the background mentor lookup
     * finishes or fails, so taps made during the lookup open nothing.
     */
    private boolean createMentorInfoDialogProcess;

    /**
     * Page-loaded callback given to the actor through the inherited onItemsLoadedClosure; a null
     * argument falls through to the final branch, which only hides the footer and spinner.
     */
    protected ExecuteWithParamOnViewThrowableClosure<CollectionItems<UserProfileItem>> onUserItemsLoadedClosure;

    public OnboardingApprenticeSelectActorView() {
        // The closure is built in the constructor so it exists before onCreateView registers
        // closures on the actor.
        onUserItemsLoadedClosure = new ExecuteWithParamOnViewThrowableClosure<CollectionItems<UserProfileItem>>() {
            @Override
            public void execute(@Nullable final CollectionItems<UserProfileItem> collectionChildItems) {
                // Everything below touches views, so it is posted to the UI thread whatever thread
                // the actor calls from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Tag filter contents are refreshed on every load result, including errors
                        // and empty pages.
                        setTagFilterTags();

                        // A non-empty page is added to the list, and any no-results message from
                        // an earlier search is hidden.
                        if (collectionChildItems != null && collectionChildItems.getItems() != null && collectionChildItems.getItems().size() > 0) {
                            // During pull-to-refresh the new page replaces the old rows instead of
                            // being appended to them.
                            if (swipeRefreshLayout.isRefreshing()) {
                                catalogRecyclerAdapter.clearChildItems();
                            }

                            catalogRecyclerAdapter.addChildItems(collectionChildItems.getItems());
                            searchNotFoundFrame.setVisibility(View.GONE);

                            // A full page suggests more items may follow. With a load count of 20,
                            // a page of 20 keeps the loading footer visible, while a page of 13
                            // hides it and ends infinite scrolling.
                            if (navigationActor.isInfinityScrollEnabled() && navigationActor.getLoadItemsCount() != null && collectionChildItems.getItems().size() == navigationActor.getLoadItemsCount()) {
                                catalogRecyclerAdapter.showLoading(true);
                            } else {
                                catalogRecyclerAdapter.showLoading(false);
                            }
                        }
                        else if (collectionChildItems != null && collectionChildItems.isLoadError() && catalogRecyclerAdapter.getItemCount() == 0) {
                            catalogRecyclerAdapter.showLoading(false);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingProgressFrame.setVisibility(View.GONE);
                                }
                            });
                            // The retry action forces a fresh load with both flags true and shows
                            // the full-screen spinner again until the next result arrives.
                            showNetworkErrorPlaceholder( new ExecuteOnViewClosure() {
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
                        } else if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSearchString() != null && !navigationActor.getSearchString().isEmpty()) {
                            searchNotFoundFrame.setVisibility(View.VISIBLE);
                            searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class, "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));

                            catalogRecyclerAdapter.showLoading(false);
                        } else {
                            catalogRecyclerAdapter.showLoading(false);
                        }

                        // The initial spinner is hidden after every result, whichever branch ran.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingProgressFrame.setVisibility(View.GONE);
                            }
                        });

                        // Ends the pull-to-refresh animation after its replacement page, or its
                        // failure, has been handled.
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
            }
        };

        // The inherited field is what the base class passes to the actor, so this is how the actor
        // reaches this closure.
        onItemsLoadedClosure = onUserItemsLoadedClosure;
    }

    /**
     * Registered on the actor in setNavigationActorClosures; it receives the chosen user and the
     * closure to run once the add succeeds.
     */
    private ExecuteWithParamsOnViewClosure showAddTraineeConfirmationClosure = new ExecuteWithParamsOnViewClosure<UserProfileItem, ExecuteWithParamOnViewClosure>() {
        @Override
        public void execute(@Nullable UserProfileItem userProfileItem, @Nullable ExecuteWithParamOnViewClosure onPositiveClosure) {
            // Ignores the request while a dialog is open, while an add is running on the actor, or
            // while mentor info is still being fetched.
            if ((dialog != null && dialog.isShowing()) || navigationActor.getAddApprenticeProcess() || createMentorInfoDialogProcess) {
                return;
            }

            hideKeyboard();

            // Users without a mentor can be added; otherwise their current mentor is shown
            if (userProfileItem != null && (userProfileItem.getMentorId() == null || userProfileItem.getMentorId().isEmpty())) {
                showAddApprenticeConfirmation(userProfileItem, onPositiveClosure);
            } else {
                // The flag is set before the asynchronous lookup starts, so repeated taps before
                // the mentor dialog appears are dropped by the guard above.
                createMentorInfoDialogProcess = true;
                showApprenticeMentorInfo(userProfileItem);
            }
        }
    };

    /**
     * Builds the mentor-info dialog on the UI thread, then fetches the mentor's profile in the
     * background and shows the dialog only when the styled text is ready.
     */
    private void showApprenticeMentorInfo(final UserProfileItem userProfileItem) {
        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_onboarding_apprentice_mentor_info, null);
        final AlertDialog.Builder apprenticeMentorInfoDialogBuilder = new AlertDialog.Builder(getContext());
        final SimpleDraweeView iconView = (SimpleDraweeView) dialogView.findViewById(R.id.image_user_profile_icon);
        final TextView mentorInfoText = (TextView) dialogView.findViewById(R.id.text_mentor_info);
        final ImageView closeImage = (ImageView) dialogView.findViewById(R.id.image_close_button);
        final TextView closeText = (TextView) dialogView.findViewById(R.id.text_close_button);

        // A null item falls back to the unknown-user title, and that title is then searched for in
        // the message text.
        final String userName = (userProfileItem != null) ? userProfileItem.getNameText() : UserProfileManager.getInstance().getUnknownUserTitle();

        closeText.setText(navigationActor.getCoreLocalizedString("Alert.CloseButton"));

        // getCurrent picks the active layer when the background is a state list, so the tint
        // reaches the shape that is actually drawn.
        GradientDrawable closeBackground = (GradientDrawable) closeText.getBackground().getCurrent();
        closeBackground.setColor(navigationActor.getAccentColor());

        BindingAdapters.setUserProfileIcon(iconView, userProfileItem, getResources().getDimensionPixelSize(R.dimen.otla_confirmation_user_profile_icon_size), getResources().getDimensionPixelSize(R.dimen.otla_confirmation_user_profile_generated_icon_textSize));

        closeImage.setColorFilter(getResources().getColor(R.color.otla_close_confirmation_color), PorterDuff.Mode.SRC_IN);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the shared field, which by then holds this dialog because the
                // dialog is assigned as it is shown.
                dialog.dismiss();
            }
        });

        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The full-screen spinner covers the gap until the mentor lookup returns; both the success
        // and failure paths below hide it.
        loadingProgressFrame.setVisibility(View.VISIBLE);

        // The profile lookup and text building run off the UI thread, and views are only touched
        // inside the runOnUiThread blocks.
        ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
            @Override
            public void run() {
                try {
                // The defaults remain when no profile comes back for the mentor id, giving the
                // unknown-user title with no work suffix.
                String mentorName = UserProfileManager.getInstance().getUnknownUserTitle();
                String mentorWork = "";

                List<UserProfileItem> mentor = UserProfileManager.getInstance().getUserProfiles(new String[]{userProfileItem.getMentorId()});

                if (mentor != null && !mentor.isEmpty()) {
                    mentorName = mentor.get(0).getNameText();

                    // The mentor's work text is shown in parentheses after the name only when it
                    // is non-empty.
                    if (!mentor.get(0).getWorkText().isEmpty()) {
                        mentorWork = "(" + mentor.get(0).getWorkText() + ")";
                    }
                }

                // The localized template receives the user name and the mentor display string,
                // which is the name alone or the name followed by the parenthesized work text.
                final String firstPart = navigationActor.getActorLocalizedString(new String[]{"AlreadyHaveMentorText"}, new String[]{userName, (mentorWork.isEmpty()) ? mentorName : mentorName + " " + mentorWork});

                // Each index is the first occurrence in the finished sentence; a name that is not
                // found gives -1 and its spans are skipped.
                final int startFirst = firstPart.indexOf(userName);
                final int startSecond = firstPart.indexOf(mentorName);

                final SpannableString preparedText = new SpannableString(firstPart);

                if (startFirst >= 0) {
                    // Regular text covers [0, startFirst - 1), leaving the character just before
                    // the name unstyled. With the name at index 10, regular spans 0 to 9 and
                    // medium spans from 10 for the name's length; a name at index 0 or 1 gets no
                    // leading span.
                    if (startFirst > 1) {
                        preparedText.setSpan(new TextAppearanceSpan(getContext(), R.style.GarnetecBaseTheme_TextView_Roboto), 0, startFirst - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    preparedText.setSpan(new TextAppearanceSpan(getContext(), R.style.GarnetecBaseTheme_TextView_Roboto_Medium), startFirst, startFirst + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (startSecond >= 0) {
                    // The middle regular span runs from the end of the user name to one character
                    // before the mentor name, and it is added only when both were found and the
                    // gap is not negative.
                    if (startFirst >= 0 && startFirst + userName.length() <= startSecond - 1) {
                        preparedText.setSpan(new TextAppearanceSpan(getContext(), R.style.GarnetecBaseTheme_TextView_Roboto), startFirst + userName.length(), startSecond - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    preparedText.setSpan(new TextAppearanceSpan(getContext(), R.style.GarnetecBaseTheme_TextView_Roboto_Medium), startSecond, startSecond + mentorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The rest of the sentence after the mentor name is set back to regular, which
                    // covers the work suffix and any closing text.
                    preparedText.setSpan(new TextAppearanceSpan(getContext(), R.style.GarnetecBaseTheme_TextView_Roboto), startSecond + mentorName.length(), preparedText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // The dialog is created and shown only after the text is ready; the flag is
                // cleared in the same step so later taps are accepted again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mentorInfoText.setText(preparedText);
                        apprenticeMentorInfoDialogBuilder.setView(dialogView);
                        apprenticeMentorInfoDialogBuilder.create();

                        loadingProgressFrame.setVisibility(View.GONE);
                        dialog = apprenticeMentorInfoDialogBuilder.show();

                        createMentorInfoDialogProcess = false;
                    }
                });
                } catch (RuntimeException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgressFrame.setVisibility(View.GONE);
                            createMentorInfoDialogProcess = false;
                        }
                    });
                    throw e;
                }
            }
        });
    }

    /**
     * Shows the yes or cancel dialog for a user who has no mentor, and on acceptance starts the
     * add on the actor.
     */
    private void showAddApprenticeConfirmation(final UserProfileItem userProfileItem, final ExecuteWithParamOnViewClosure onPositiveClosure) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_onboarding_add_apprentice_confirmation, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        ImageView closeImage = (ImageView) dialogView.findViewById(R.id.image_close_button);
        SimpleDraweeView iconView = (SimpleDraweeView) dialogView.findViewById(R.id.image_user_profile_icon);
        TextView userNameText = (TextView) dialogView.findViewById(R.id.text_user_name);
        TextView confirmationText = (TextView) dialogView.findViewById(R.id.text_confirmation);
        TextView acceptText = (TextView) dialogView.findViewById(R.id.text_positive_button);
        TextView declineText = (TextView) dialogView.findViewById(R.id.text_negative_button);
        // A null item gives a blank name label, while the icon binding still receives the null
        // item.
        String userName = (userProfileItem != null) ? userProfileItem.getNameText() : "";

        userNameText.setText(userName);
        confirmationText.setText(navigationActor.getActorLocalizedString("ConfirmationText"));

        acceptText.setText(navigationActor.getCoreLocalizedString("Alert.YesButton"));
        GradientDrawable acceptBackground = (GradientDrawable) acceptText.getBackground().getCurrent();
        acceptBackground.setColor(navigationActor.getAccentColor());

        // The actor's add flag is set before dismissing, so the guard in the confirmation closure
        // blocks new dialogs until the actor clears it. The add runs in the background and
        // receives onPositiveClosure unchanged.
        acceptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationActor.setAddApprenticeProcess(true);
                dialog.dismiss();

                ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                    @Override
                    public void run() {
                        navigationActor.addApprentice(userProfileItem, onPositiveClosure);
                    }
                });
            }
        });

        declineText.setText(navigationActor.getCoreLocalizedString("Alert.CancelButton"));

        BindingAdapters.setUserProfileIcon(iconView, userProfileItem, getResources().getDimensionPixelSize(R.dimen.otla_confirmation_user_profile_icon_size), getResources().getDimensionPixelSize(R.dimen.otla_confirmation_user_profile_generated_icon_textSize));

        closeImage.setColorFilter(getResources().getColor(R.color.otla_close_confirmation_color), PorterDuff.Mode.SRC_IN);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        declineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogBuilder.setView(dialogView);
        dialogBuilder.create();

        dialog = dialogBuilder.show();
    }

    /**
     * Setup order matters: views are bound first, then the closures are registered before the
     * adapter and load count are set, so the first loadItems result has a callback and an adapter
     * to fill.
     */
    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_onboarding_select_apprentice_actor, container, false);

        // When the actor has no options menu of its own, the fragment shows its menu only if it is
        // currently visible to the user.
        if (!navigationActor.isHasOptionsMenu()){
            setHasOptionsMenu(isVisibleToUser());
        }

        getUiVariables(view);
        setUiValues();
        setUiEventHandlers();
        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();
        setToolbar();
        // Sets the actor's page size from the screen, which the paging check in the load callback
        // compares against.
        calculateAndSetLoadItemsCount();

        loadingProgressFrame.setVisibility(View.VISIBLE);

        // The initial load runs with the spinner already visible; the load callback hides it.
        navigationActor.loadItems(true);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu reference is kept for the base class before it is cleared and inflated again.
        appbarMenu = menu;
        menu.clear();

        if (navigationActor.isSearchEnabled()) {
            inflater.inflate(R.menu.menu_contacts_catalog, menu);

            Drawable searchIcon = menu.findItem(R.id.menu_base_catalog_search).getIcon();

            if (searchIcon != null) {
                // mutate keeps the tint from spreading to other users of the same icon drawable.
                searchIcon.mutate();
                searchIcon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
        }

       // When search is disabled the menu is not inflated here, so this lookup yields null and the
       // tag filter block receives null.
       filterMenuItem = menu.findItem(R.id.menu_contacts_catalog_filter);

        // The filter button is wired only when a tag filter exists and the actor enables tags.
        if (getTagFilter() != null && navigationActor.isTagsEnabled()) {
            getTagFilter().setFilterMenuItem(filterMenuItem);
            getTagFilter().setFilterIconIndicator();
            getTagFilter().showTagsMenuButton();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the filter item is handled here; everything else, including search, goes to the
        // base class.
        if (item.getItemId() == R.id.menu_contacts_catalog_filter && getTagFilter() != null) {
            getTagFilter().showTagsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @Nullable
    protected String getToolbarTitle() {
        return navigationActor.getTitle();
    }

    @Override
    protected void setRecyclerAdapter() {
        // Rows are bound from UserProfileItem with the apprentice row layout, and the actor is set
        // as the parent model the rows use.
        BaseCatalogRecyclerAdapter recyclerAdapter = new BaseCatalogRecyclerAdapter(UserProfileItem.class, R.layout.partial_onboarding_select_apprentice_item);

        recyclerAdapter.setItemsParentModel(navigationActor);
        catalogRecyclerAdapter = recyclerAdapter;

        catalogRecyclerView.setAdapter(catalogRecyclerAdapter);
        // Reuses the messenger's user-list divider so the two user lists look the same.
        catalogRecyclerView.addItemDecoration(new MessengerNewChatActorView.SimpleDividerUsersDecoration(getContext()));
    }

    /**
     * Paired with setNavigationActorClosures, so the actor stops calling into this view once the
     * base class removes its closures.
     */
    @Override
    protected void removeNavigationActorClosures() {
        super.removeNavigationActorClosures();

        navigationActor.setShowAddTraineeConfirmationClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        super.setNavigationActorClosures();

        navigationActor.setShowAddTraineeConfirmationClosure(showAddTraineeConfirmationClosure);
    }

    /**
     * Returns a fixed literal rather than a localized actor string, unlike the toolbar title,
     * which comes from the actor.
     */
    @Nonnull
    @Override
    protected String getScreenTitle() {
        return "Добавить ученика";
    }
}
