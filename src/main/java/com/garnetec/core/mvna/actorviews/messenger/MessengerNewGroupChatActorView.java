/*
 * Builds the new-group screen on top of the shared catalog view and keeps three parts in step: the
 * header form (name field and privacy switch), a paged list of user profiles, and a save menu
 * item. onCreateView binds the views, installs the handlers, registers for the actor's loading
 * flag and starts the first load. Each loaded page goes to onUserItemsLoadedClosure, which appends
 * it to the adapter and decides whether the list shows a loading footer, an error placeholder or a
 * not-found message. Selected members live in observableGroupMembersMap, guarded by synchronizing
 * on the map. Every name edit or selection change re-checks the save item. Saving runs off the UI
 * thread: it creates the room, adds the members, then opens the room, and it restores the save
 * state on failure.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.Observable;

import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewThrowableClosure;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerNewGroupChatActor;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Screen for creating a messenger group. The user enters the group name, chooses whether the
 * group is public and picks members from a paged catalog of user profiles. Saving creates a
 * public or private group room that also holds the current user, adds the members, then opens
 * the room.
 */
public class MessengerNewGroupChatActorView extends BaseCatalogActorView<UserProfileItem, MessengerNewGroupChatActor> {

    /**
     * Log tag for the web exception that saveGroupRoom logs when room creation fails.
     */
    private static final String TAG = MessengerNewGroupChatActorView.class.getSimpleName();

    private RelativeLayout groupNameLayout;
    private TextView groupNameLabel;
    private EditText groupNameEditText;

    private RelativeLayout groupPrivacyLayout;
    private TextView groupPrivacyLabel;
    private TextView groupPrivacyDescription;
    private Switch groupPrivacySwitch;

    private TextView groupMembersList;

    private AppBarLayout appBarLayout;

    /**
     * Read once in getUiVariables. It colours the underline of the unfocused name field, both at
     * start in setUiValues and whenever focus leaves the field.
     */
    private int defaultHighlightColor;

    private View groupDividerLayout;

    private ImageView groupCatalogShadow;

    /**
     * Kept as a field so onDestroyView can unregister exactly this instance from the actor's
     * showLoading property. Without that, the actor would keep calling into a view that no longer
     * exists.
     */
    private Observable.OnPropertyChangedCallback showLoadingCallback;

    public MessengerNewGroupChatActorView() {
        // Field initializers run before the constructor body, so onUserItemsLoadedClosure is
        // already set here.
        this.onItemsLoadedClosure = this.onUserItemsLoadedClosure;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment returns the view and the
        // container attaches it.
        View view = inflater.inflate(R.layout.fragment_messenger_new_group_chat_actor, container, false);

        // getUiVariables must run first. The handlers and values below use the fields it sets.
        getUiVariables(view);
        setUiEventHandlers();
        setUiValues();

        setNavigationActorClosures();
        // The adapter must exist before loadItems runs below, because the page handler appends
        // straight into catalogRecyclerAdapter.
        setRecyclerAdapter();
        setRecyclerLayoutManager();

        setToolbar();

        // The page size must be known before the first load, because the infinity-scroll check
        // compares a page's size against getLoadItemsCount.
        calculateAndSetLoadItemsCount();

        // The progress frame is visible before the first request. Later the showLoading callback
        // and the page handler both hide it.
        loadingProgressFrame.setVisibility(View.VISIBLE);
        showLoadingCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // The property callback may fire off the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgressFrame.setVisibility(navigationActor.showLoading.get() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        };
        // From here, any change of the actor's showLoading flag toggles the progress frame until
        // onDestroyView removes the callback.
        navigationActor.showLoading.addOnPropertyChangedCallback(showLoadingCallback);

        // Starts loading the first page of profiles.
        navigationActor.loadItems(true);

        return view;
    }

    @Override
    public void onDestroyView() {
        // The null check and the reset make a second call a no-op, so the callback is never
        // removed twice.
        if (showLoadingCallback != null) {
            navigationActor.showLoading.removeOnPropertyChangedCallback(showLoadingCallback);
            showLoadingCallback = null;
        }
        // The callback is removed before the base class tears down the view.
        super.onDestroyView();
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        // The base class binds its own views first, and then this method adds the group header
        // views.
        super.getUiVariables(view);

        // A null theme is passed, so the colour comes straight from the resource value.
        defaultHighlightColor = ResourcesCompat.getColor(getResources(), R.color.mngca_name_highlight_color, null);

        groupNameLayout = (RelativeLayout) view.findViewById(R.id.relative_group_name_layout);
        groupNameLabel = (TextView) view.findViewById(R.id.text_group_name_label);
        groupNameEditText = (EditText) view.findViewById(R.id.edit_text_group_name);

        groupPrivacyLayout = (RelativeLayout) view.findViewById(R.id.relative_group_privacy_layout);
        groupPrivacyLabel = (TextView) view.findViewById(R.id.text_group_privacy_label);
        groupPrivacyDescription = (TextView) view.findViewById(R.id.text_group_privacy_description);
        groupPrivacySwitch = (Switch) view.findViewById(R.id.switch_group_privacy);

        groupMembersList = (TextView) view.findViewById(R.id.text_group_members_title);

        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);

        groupDividerLayout = view.findViewById(R.id.image_group_divider);

        groupCatalogShadow = (ImageView) view.findViewById(R.id.image_catalog_shadow);
    }

    @Override
    protected void setUiEventHandlers() {
        super.setUiEventHandlers();

        // Only afterTextChanged acts. Every edit re-checks the save item, so clearing the name to
        // empty disables saving again.
        groupNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                changeSaveButton();
            }
        });

        groupNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focused name field is underlined in the actor's accent color, and the
                // unfocused field in the default highlight color.
                groupNameEditText.setBackground(createEditTextHighlightBackground(
                        hasFocus ? navigationActor.getAccentColor() : defaultHighlightColor,
                        getResources().getDimensionPixelSize(R.dimen.mngca_name_highlight_height)));
            }
        });

        // Each row has its own threshold. For example, with a row threshold of 48 px and an offset
        // of -50, the absolute value 50 reaches 48 and the row turns INVISIBLE; at an offset of
        // -30 it shows again.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The offset is zero when expanded and negative while collapsing. Each header row
                // hides once the collapsed distance reaches its top-margin dimension, keeping its
                // space (INVISIBLE), so the header height does not change mid-scroll.
                int toolbarChildrenMaxOffset = Math.abs(offset);
                // The thresholds are read from resources on every offset change, so they always
                // match the current dimension values.
                int groupNameHeight = getResources().getDimensionPixelSize(R.dimen.mngca_group_name_label_marginTop);
                int groupPrivacyHeight = getResources().getDimensionPixelSize(R.dimen.mngca_group_privacy_layout_marginTop);
                int groupDividerHeight = getResources().getDimensionPixelSize(R.dimen.mngca_group_divider_marginTop);

                setHeaderRowVisibility(groupNameLayout, toolbarChildrenMaxOffset < groupNameHeight);
                setHeaderRowVisibility(groupPrivacyLayout, toolbarChildrenMaxOffset < groupPrivacyHeight);
                setHeaderRowVisibility(groupDividerLayout, toolbarChildrenMaxOffset < groupDividerHeight);

                // The catalog shadow appears only when the bar is fully collapsed.
                if (toolbarChildrenMaxOffset >= appBarLayout.getTotalScrollRange() &&
                        groupCatalogShadow.getVisibility() == View.GONE) {
                    groupCatalogShadow.setVisibility(View.VISIBLE);
                } else if (toolbarChildrenMaxOffset < appBarLayout.getTotalScrollRange() &&
                        groupCatalogShadow.getVisibility() == View.VISIBLE) {
                    // Both branches check the current state as well, so scroll frames that do not
                    // cross the full-collapse point leave the shadow unchanged.
                    groupCatalogShadow.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Switches a header row only between VISIBLE and INVISIBLE and only on a change, so repeated
     * scroll frames do nothing. A row in any other state is left alone.
     */
    private void setHeaderRowVisibility(@Nonnull View row, boolean visible) {
        if (!visible && row.getVisibility() == View.VISIBLE) {
            row.setVisibility(View.INVISIBLE);
        } else if (visible && row.getVisibility() == View.INVISIBLE) {
            row.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setUiValues() {
        super.setUiValues();

        // Each label is looked up by the actor using a field key and a part key, such as title,
        // placeholder or subtitle.
        groupNameLabel.setText(navigationActor.getActorLocalizedString(
                MessengerNewGroupChatActor.LOCALIZATION_ROOM_TITLE_FIELD, MessengerNewGroupChatActor.LOCALIZATION_TITLE));
        groupNameEditText.setHint(navigationActor.getActorLocalizedString(
                MessengerNewGroupChatActor.LOCALIZATION_ROOM_TITLE_FIELD, MessengerNewGroupChatActor.LOCALIZATION_PLACEHOLDER));
        // The text and cursor colours follow the actor's accent, the same colour the underline
        // takes when focused.
        setEditTextColors(groupNameEditText, navigationActor.getAccentColor());
        // The field starts unfocused, so it gets the default underline here. The focus listener
        // swaps it later.
        groupNameEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor,
                getResources().getDimensionPixelSize(R.dimen.mngca_name_highlight_height)));

        groupPrivacyLabel.setText(navigationActor.getActorLocalizedString(
                MessengerNewGroupChatActor.LOCALIZATION_PUBLIC_ROOM_CHECKBOX, MessengerNewGroupChatActor.LOCALIZATION_TITLE));
        groupPrivacyDescription.setText(navigationActor.getActorLocalizedString(
                MessengerNewGroupChatActor.LOCALIZATION_PUBLIC_ROOM_CHECKBOX, MessengerNewGroupChatActor.LOCALIZATION_SUBTITLE));
        // The switch starts off, so a new group is private unless the user makes it public.
        setSwitchColor(groupPrivacySwitch);

        // Only the title of the members section is set here. The rows themselves come from the
        // catalog adapter.
        groupMembersList.setText(navigationActor.getActorLocalizedString(
                MessengerNewGroupChatActor.LOCALIZATION_SELECTED_MEMBERS_LIST, MessengerNewGroupChatActor.LOCALIZATION_TITLE));
    }

    @Override
    public void onCreateOptionsMenu(Menu appbarMenu, MenuInflater menuInflater) {

        // Stored so changeSaveButton can find the save item later. Until then, changeSaveButton
        // returns at once.
        this.appbarMenu = appbarMenu;

        // The menu is cleared first, so a repeated call does not add duplicate items.
        appbarMenu.clear();

        // When search is disabled, the menu stays empty, so there is no save item.
        // changeSaveButton then returns early and the group cannot be saved from this menu.
        if (navigationActor.isSearchEnabled()) {
            menuInflater.inflate(R.menu.menu_create_new_group_chat, appbarMenu);

            MenuItem saveMenuItem = appbarMenu.findItem(R.id.menu_create_new_group_chat_save);

            // The item starts disabled; it turns on at the next name or member change that
            // leaves a name and at least one member.
            saveMenuItem.setEnabled(false);

            Drawable saveDrawable = saveMenuItem.getIcon();

            if (saveDrawable != null) {
                // mutate gives this item its own drawable state, so the tint and alpha do not
                // spread to other users of the same icon resource.
                saveDrawable.mutate();
                saveDrawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
                // 137 out of 255 is about 54 % opacity. It is the same dimmed look that
                // changeSaveButton applies when it disables the item.
                saveDrawable.setAlpha(137);
            }

            // The inflated menu must contain the search item, because its icon is read without a
            // null check on the item.
            MenuItem actionSearch = appbarMenu.findItem(R.id.menu_base_catalog_search);

            Drawable menuItemDrawable = actionSearch.getIcon();

            if (menuItemDrawable != null) {
                menuItemDrawable.mutate();
                menuItemDrawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_create_new_group_chat_save) {
            // The save work runs on a background thread tied to navigationActor. saveGroupRoom
            // posts its own UI changes back to the UI thread, and true marks the item as handled.
            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                @Override
                public void run() {
                    saveGroupRoom();
                }
            });
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    @Nonnull
    @Override
    protected String getScreenTitle() {
        // A fixed string, not looked up through the actor's localization like the header labels.
        return "Новая группа";
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        // The toolbar shows the actor's title, which may be null, as the annotation allows.
        return this.navigationActor.getTitle();
    }

    /**
     * There are three outcomes. For a non-empty page, the rows are appended. For a load error with
     * nothing shown yet, a retry placeholder appears. For anything else, including an error after
     * earlier pages, only the footer is hidden.
     */
    protected ExecuteWithParamOnViewThrowableClosure<CollectionItems<UserProfileItem>> onUserItemsLoadedClosure = new ExecuteWithParamOnViewThrowableClosure<CollectionItems<UserProfileItem>>() {
        @Override
        public void execute(@Nullable final CollectionItems<UserProfileItem> collectionChildItems) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (collectionChildItems != null && collectionChildItems.getItems() != null &&
                            collectionChildItems.getItems().size() > 0) {
                        catalogRecyclerAdapter.addChildItems(collectionChildItems.getItems());
                        searchNotFoundFrame.setVisibility(View.GONE);

                        // A page exactly as large as the requested count means more may follow, so
                        // the loading footer stays.
                        if (navigationActor.isInfinityScrollEnabled() && navigationActor.getLoadItemsCount() != null &&
                                collectionChildItems.getItems().size() == navigationActor.getLoadItemsCount()) {
                            // For example, with a load count of 20, a page of 20 keeps the footer
                            // and a page of 7 hides it. A null load count also hides it.
                            catalogRecyclerAdapter.showLoading(true);
                        } else {
                            catalogRecyclerAdapter.showLoading(false);
                        }
                    } else if (collectionChildItems != null && collectionChildItems.isLoadError() &&
                            catalogRecyclerAdapter.getItemCount() == 0) {
                        // This branch is reached only when no rows exist yet. A failed later page
                        // falls through to the last branch instead.
                        catalogRecyclerAdapter.showLoading(false);
                        loadingProgressFrame.setVisibility(View.GONE);

                        showNetworkErrorPlaceholder(new ExecuteOnViewClosure() {
                            @Override
                            public void execute() {
                                // The retry repeats the load and shows the progress frame again.
                                // The frame hides when the next result arrives.
                                navigationActor.loadItems(true, true);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingProgressFrame.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        });

                    } else {
                        // The not-found message is shown only for an empty list while a search
                        // string is set.
                        if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSearchString() != null && !navigationActor.getSearchString().isEmpty()) {
                            searchNotFoundFrame.setVisibility(View.VISIBLE);
                            // The not-found text is the base catalog's localized message, with the
                            // current search string passed as its parameter.
                            searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class,
                                    "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));
                        }
                        catalogRecyclerAdapter.showLoading(false);
                    }
                    // The progress frame is hidden after every result, whichever branch ran.
                    loadingProgressFrame.setVisibility(View.GONE);
                }
            });
        }
    };

    @Override
    protected void setRecyclerAdapter() {

        // Rows are bound to UserProfileItem with the contact layout that carries the add-to-group
        // checkbox icon.
        this.catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(UserProfileItem.class, R.layout.partial_new_group_chat_contact_catalog_item);

        // The adapter is given this view as the parent model of its items.
        this.catalogRecyclerAdapter.setItemsParentModel(this);

        this.catalogRecyclerView.setAdapter(this.catalogRecyclerAdapter);
    }

    /**
     * Member selection keyed by user id, in the order of selection. Every change re-evaluates
     * the save button; put and remove return null, so membership is tested with containsKey.
     */
    private Map<Integer, String> observableGroupMembersMap = new LinkedHashMap<Integer, String>() {
        @Override
        public String put(Integer key, String value) {
            // The previous value is dropped and null is returned, so re-putting an existing id
            // only refreshes the save check.
            super.put(key, value);

            // updateMembersView posts through runOnUiThread, so put and remove may be called from
            // the background thread that holds the map's lock.
            updateMembersView();

            return null;
        }

        @Override
        public String remove(Object key) {
            super.remove(key);

            updateMembersView();

            return null;
        }
    };

    /**
     * Membership is by user id only, so two profile objects with the same id count as the same
     * member.
     */
    public boolean isGroupMember(UserProfileItem userItem) {
        return observableGroupMembersMap.containsKey(userItem.getUserId());
    }

    public void onMemberClick(View contactItemView, UserProfileItem userItem) {
        // Tapping a selected contact deselects it. Tapping an unselected one adds it only while
        // the selection is below getMaxUsersInGroup; at the limit the tap does nothing. The
        // current user is not counted here; it is appended at save time.
        synchronized (observableGroupMembersMap) {
            // The map's remove and put both trigger the save-item check, so no separate call is
            // needed here.
            if (observableGroupMembersMap.containsKey(userItem.getUserId())) {
                observableGroupMembersMap.remove(userItem.getUserId());
                setGroupMemberStateIcon(contactItemView, false);
            } else if (observableGroupMembersMap.size() < MessengerManager.getInstance().getMaxUsersInGroup()) {
                observableGroupMembersMap.put(userItem.getUserId(), userItem.getNameText());
                setGroupMemberStateIcon(contactItemView, true);
            }
        }
    }

    private void setGroupMemberStateIcon(final View contactItemView, final boolean action) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The icon is looked up inside the tapped row, so only that row changes until it
                // is rebound.
                ImageView addToGroupMemberImageView = (ImageView) contactItemView.findViewById(R.id.image_add_to_group);

                // A view without the icon is left untouched.
                if (addToGroupMemberImageView == null) {
                    return;
                }

                Drawable drawable;

                // true shows the checked icon tinted with the accent color, and false shows the
                // unchecked icon untinted.
                if (action) {
                    drawable = AppCompatResources.getDrawable(getCurrentActivity(), R.drawable.ic_mngca_checkbox_on);
                    drawable.setColorFilter(getAccentColor(), PorterDuff.Mode.SRC_IN);
                } else {
                    drawable = AppCompatResources.getDrawable(getCurrentActivity(), R.drawable.ic_mngca_checkbox_off);
                }

                addToGroupMemberImageView.setImageDrawable(drawable);
            }
        });
    }

    /**
     * Routes save-item checks caused by map changes onto the UI thread, where the menu item and
     * the name field are read.
     */
    private void updateMembersView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeSaveButton();
            }
        });
    }

    /**
     * Called from a background thread by the save item, and again by the retry dialog's positive
     * button.
     */
    private void saveGroupRoom() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // These UI steps are only posted. The rest of the method continues on the calling
                // thread without waiting for them.
                hideKeyboard();

                // Disabled while the request runs, so it cannot be selected again.
                changeSaveButton(false);

                NavigationController parentNavigationController = navigationActor.getNavigationController();

                if (parentNavigationController instanceof StackNavigationActor) {
                    ((StackNavigationActor) parentNavigationController).showLoading(true);
                }
            }
        });

        // Selected members plus the current user in the last slot
        final int[] selectedUserIds;
        synchronized (observableGroupMembersMap) {
            // One slot is added for the current user. For example, with members 5, 9 and 12
            // selected and current user 4, the array is [5, 9, 12, 4] in selection order.
            selectedUserIds = new int[observableGroupMembersMap.size() + 1];

            int memberCounter = 0;
            Iterator<Integer> userIdIterator = observableGroupMembersMap.keySet().iterator();
            while (userIdIterator.hasNext()) {
                selectedUserIds[memberCounter] = userIdIterator.next();
                memberCounter++;
            }

            // After the loop, memberCounter equals the map size, so this fills the extra last
            // slot.
            selectedUserIds[memberCounter] = AuthenticationManager.getInstance().getUserId();
        }

        // Checked means public, and unchecked, the starting state, means a private group.
        MessengerRoomItem.MessengerRoomType roomType = groupPrivacySwitch.isChecked()
                ? MessengerRoomItem.MessengerRoomType.publicGroup
                : MessengerRoomItem.MessengerRoomType.privateGroup;

        // The request carries the name as typed, a null second argument, the room type and the
        // full id array, including the current user.
        final RestServiceRequest messengerGroupCreationRequest = GarnetecServiceClient.createMessengerRoomCreationRequest(
                groupNameEditText.getText().toString(), null, roomType, selectedUserIds);
        // The listener handles only two cases: success and non-401/404 failures. For 401 or 404 it
        // takes no further step here.
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(messengerGroupCreationRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String tag, @Nonnull RestServiceRequestResult result) {

                if (result.getSuccess()) {

                    Gson gson = new Gson();
                    Type type = new TypeToken<MessengerRoomItem>() {
                    }.getType();

                    // The JSON response body is parsed into a room. Gson gives null for an empty
                    // body.
                    final MessengerRoomItem messengerRoomItem = gson.fromJson(result.getResponse(), type);

                    // Without a room there is no id to add members to, so the save item and the
                    // parent loading state are restored.
                    if (messengerRoomItem == null) {
                        restoreSaveState();
                        return;
                    }

                    // Adding members is a second call and runs on another background thread. It
                    // uses the same array, so the current user is passed again.
                    ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                        @Override
                        public void run() {
                            // The room is opened only when the members were added.
                            if (MessengerRoomManager.getInstance().addRoomMembers(messengerRoomItem.getId(), selectedUserIds)) {
                                // On success the save item stays disabled and the parent loading
                                // remains shown while the room opens.
                                navigationActor.openRoom(messengerRoomItem.getId());
                            } else {
                                restoreSaveState();
                            }
                        }
                    });

                } else if (result.getResponseCode() != 401 && result.getResponseCode() != 404) {
                    // The failure is logged before the dialog, so it is recorded even if the user
                    // cancels.
                    GarnetecLogger.logError(TAG, result.getWebException());

                    // The dialog receives the failed request and its result, and the user chooses
                    // between retry and cancel.
                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                        @Override
                        public void onPositive() {
                            // A retry rereads the name, the privacy switch and the members.
                            saveGroupRoom();
                        }

                        @Override
                        public void onNegative() {
                            // Cancelling re-enables saving if the name and members still allow it,
                            // and hides the parent loading.
                            restoreSaveState();
                        }
                    }, messengerGroupCreationRequest, result);
                }
            }
        });
    }

    /**
     * null means the item is decided only by the current name and selection.
     */
    private void changeSaveButton() {
        changeSaveButton(null);
    }

    /**
     * The save item is re-evaluated rather than forced on, so an empty name or selection still
     * keeps it disabled.
     */
    private void restoreSaveState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeSaveButton();

                NavigationController parentNavigationController = navigationActor.getNavigationController();

                if (parentNavigationController instanceof StackNavigationActor) {
                    ((StackNavigationActor) parentNavigationController).showLoading(false);
                }
            }
        });
    }

    /**
     * false always disables. null and true enable only when the name is non-empty and at least one
     * member is selected. State changes only happen on a transition, so repeated calls do not
     * re-tint the icon.
     */
    private void changeSaveButton(@Nullable Boolean action) {

        // appbarMenu is null until onCreateOptionsMenu runs.
        if (appbarMenu == null) {
            return;
        }

        MenuItem saveMenuItem = appbarMenu.findItem(R.id.menu_create_new_group_chat_save);

        // The item is absent when the menu was built with search disabled.
        if (saveMenuItem == null) {
            return;
        }

        // For example, name "A" with no members gives false. Name "A" with two members gives true
        // for null or true, and false for false.
        boolean enable = groupNameEditText.getText().length() > 0 && !observableGroupMembersMap.isEmpty()
                && (action == null || action);

        // Nothing changes when the state already matches, so edits that keep the same outcome
        // leave the icon as it is.
        if (enable != saveMenuItem.isEnabled()) {
            saveMenuItem.setEnabled(enable);

            Drawable saveDrawable = saveMenuItem.getIcon();

            if (saveDrawable != null) {
                // Alpha 255 marks enabled and 137 disabled, as set in onCreateOptionsMenu.
                saveDrawable.mutate();
                saveDrawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
                saveDrawable.setAlpha(enable ? 255 : 137);
            }
        }
    }

    /**
     * Used by setGroupMemberStateIcon to tint the checked icon, and exposed publicly for callers
     * outside this class.
     */
    public int getAccentColor() {
        return navigationActor.getAccentColor();
    }

}
