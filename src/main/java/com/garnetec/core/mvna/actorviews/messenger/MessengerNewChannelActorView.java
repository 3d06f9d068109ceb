/*
 * Builds a screen for creating a messenger channel: a title and description form sits above a
 * catalog of user profiles, and tapping a user adds or removes that user as a member. onCreateView
 * wires the views, handlers, adapter and toolbar, follows the actor's showLoading flag, and starts
 * the first load; loaded pages arrive through onUserItemsLoadedClosure. Selected members are held
 * in a LinkedHashMap keyed by user id whose put and remove refresh the save menu item. Saving runs
 * on a background thread: it sends a channel creation request with the selected ids plus the
 * current user, registers them with MessengerRoomManager, and opens the room or restores the save
 * button.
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
import com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChannelActor;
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
 * Catalog view over UserProfileItem rows driven by a MessengerNewChannelActor; it keeps the member
 * selection and save logic while the base catalog class supplies loading, adapter and placeholder
 * plumbing.
 */
public class MessengerNewChannelActorView extends BaseCatalogActorView<UserProfileItem, MessengerNewChannelActor> {

    private static final String TAG = MessengerNewChannelActorView.class.getSimpleName();

    private TextView channelNameLabel;

    private RelativeLayout channelTitleLayout;

    private EditText channelSubtitleEditText;
    private TextView channelSubtitleLabel;

    private RelativeLayout channelSubtitleLayout;

    private TextView channelMemberList;

    private EditText  channelNameEditText;

    private AppBarLayout appBarLayout;

    /**
     * Underline color for unfocused edit texts; read in getUiVariables, which must run before
     * setUiValues and the focus listener use it.
     */
    private int defaultHighlightColor;

    private View  channelDividerLayout;

    private ImageView channelCatalogShadow;

    /**
     * Held so onDestroyView can unregister it; otherwise the actor would keep calling into this
     * view after its widgets are gone.
     */
    private Observable.OnPropertyChangedCallback showLoadingCallback;

    public MessengerNewChannelActorView() {
        // Instance field initializers run before the constructor body, so onUserItemsLoadedClosure
        // is already set here and replaces the base class's load handler.
        this.onItemsLoadedClosure = this.onUserItemsLoadedClosure;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messenger_new_channel_chat_actor, container, false);

        // Field lookup must come first: the handlers and values set next dereference these widgets
        // and defaultHighlightColor.
        getUiVariables(view);
        setUiEventHandlers();
        setUiValues();

        setNavigationActorClosures();
        setRecyclerAdapter();
        setRecyclerLayoutManager();

        setToolbar();

        // The page size is computed before loadItems so the first request and the full-page check
        // in the load closure use it.
        calculateAndSetLoadItemsCount();

        // The progress frame is shown up front; from here on the callback mirrors showLoading.
        loadingProgressFrame.setVisibility(View.VISIBLE);
        showLoadingCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // The change can be reported from a non-UI thread, so it hops to the UI thread and
                // re-reads the flag instead of using propertyId.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgressFrame.setVisibility(navigationActor.showLoading.get() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        };
        navigationActor.showLoading.addOnPropertyChangedCallback(showLoadingCallback);

        // Starts loading the user list for the catalog.
        navigationActor.loadItems(true);


        return view;
    }

    @Override
    public void onDestroyView() {
        // The null check and reset make a repeated onDestroyView a no-op instead of a second
        // removal.
        if (showLoadingCallback != null) {
            navigationActor.showLoading.removeOnPropertyChangedCallback(showLoadingCallback);
            showLoadingCallback = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);

        // Passing a null theme resolves the color from resources without theme attributes.
        defaultHighlightColor = ResourcesCompat.getColor(getResources(), R.color.mngca_name_highlight_color, null);

        channelTitleLayout = (RelativeLayout) view.findViewById(R.id.relative_channel_title_layout);

        channelNameLabel = (TextView) view.findViewById(R.id.text_channel_name_label);

        channelNameEditText = (EditText) view.findViewById(R.id.edit_text_channel_name);

        channelSubtitleLayout = (RelativeLayout) view.findViewById(R.id.relative_channel_subtitle_layout);

        channelSubtitleLabel = (TextView) view.findViewById(R.id.text_channel_subtitle_label);

        channelSubtitleEditText = (EditText) view.findViewById(R.id.edit_text_channel_subtitle);

        channelMemberList = (TextView) view.findViewById(R.id.text_channel_members_list);

        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);

        channelDividerLayout = view.findViewById(R.id.image_channel_divider);

        channelCatalogShadow = (ImageView) view.findViewById(R.id.image_catalog_shadow);

    }

    @Override
    protected void setUiEventHandlers() {
        super.setUiEventHandlers();

        // Only afterTextChanged acts: every title edit re-evaluates the save item, so clearing the
        // title disables saving.
        channelNameEditText.addTextChangedListener(new TextWatcher() {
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

        channelNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Focus swaps the underline between accent and default color, using the same
                // height dimension as setUiValues.
                if (hasFocus) {
                    channelNameEditText.setBackground(createEditTextHighlightBackground(navigationActor.getAccentColor(),
                            getResources().getDimensionPixelSize(R.dimen.mngca_name_highlight_height)));
                } else {
                    channelNameEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor,
                            getResources().getDimensionPixelSize(R.dimen.mngca_name_highlight_height)));
                }
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

                // AppBarLayout reports zero when fully expanded and negative values while
                // collapsing, so the absolute value is the collapsed distance.
                int toolbarChildrenMaxOffset = Math.abs(offset);
                int toolbarTitleHeight = getResources().getDimensionPixelSize(R.dimen.mngca_group_name_label_marginTop);
                int toolbarSubtitleHeight = getResources().getDimensionPixelSize(R.dimen.mngca_group_privacy_layout_marginTop);
                int toolbarDividerHeight = getResources().getDimensionPixelSize(R.dimen.mngca_group_divider_marginTop);

                // Each header row hides once the collapsed distance reaches its top margin. For
                // example, with a title margin of 40 px and a subtitle margin of 80 px, an offset
                // of -50 hides the title but keeps the subtitle. The visibility checks skip
                // redundant setVisibility calls on every offset event, and INVISIBLE keeps the
                // rows' space so the scroll range stays the same.
                if (toolbarChildrenMaxOffset >= toolbarTitleHeight && channelTitleLayout.getVisibility() == View.VISIBLE) {
                    channelTitleLayout.setVisibility(View.INVISIBLE);
                } else if (toolbarChildrenMaxOffset < toolbarTitleHeight && channelTitleLayout.getVisibility() == View.INVISIBLE) {
                    channelTitleLayout.setVisibility(View.VISIBLE);
                }

                if (toolbarChildrenMaxOffset >= toolbarSubtitleHeight && channelSubtitleLayout.getVisibility() == View.VISIBLE) {
                    channelSubtitleLayout.setVisibility(View.INVISIBLE);
                } else if (toolbarChildrenMaxOffset < toolbarSubtitleHeight && channelSubtitleLayout.getVisibility() == View.INVISIBLE) {
                    channelSubtitleLayout.setVisibility(View.VISIBLE);
                }

                if (toolbarChildrenMaxOffset >= toolbarDividerHeight && channelDividerLayout.getVisibility() == View.VISIBLE) {
                    channelDividerLayout.setVisibility(View.INVISIBLE);
                } else if (toolbarChildrenMaxOffset < toolbarDividerHeight && channelDividerLayout.getVisibility() == View.INVISIBLE) {
                    channelDividerLayout.setVisibility(View.VISIBLE);
                }

                // The shadow under the bar appears only when fully collapsed, that is when the
                // distance reaches getTotalScrollRange, and uses GONE rather than INVISIBLE.
                if (toolbarChildrenMaxOffset >= appBarLayout.getTotalScrollRange() &&
                        channelCatalogShadow.getVisibility() == View.GONE) {
                    channelCatalogShadow.setVisibility(View.VISIBLE);
                } else if (toolbarChildrenMaxOffset < appBarLayout.getTotalScrollRange() &&
                        channelCatalogShadow.getVisibility() == View.VISIBLE) {
                    channelCatalogShadow.setVisibility(View.GONE);
                }

            }
        });

    }

    @Override
    protected void setUiValues() {
        super.setUiValues();

        // Labels and hints come from actor-localized strings looked up by field key and property
        // name.
        channelNameLabel.setText(navigationActor.getActorLocalizedString("TitleField", "Title"));
        channelNameEditText.setHint(navigationActor.getActorLocalizedString("TitleField", "Placeholder"));
        setEditTextColors(channelNameEditText, navigationActor.getAccentColor());
        channelNameEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor,
                getResources().getDimensionPixelSize(R.dimen.mngca_name_highlight_height)));

        channelSubtitleLabel.setText(navigationActor.getActorLocalizedString("DescField", "Title"));
        channelSubtitleEditText.setHint(navigationActor.getActorLocalizedString("DescField", "Placeholder"));
        setEditTextColors(channelSubtitleEditText, navigationActor.getAccentColor());
        channelSubtitleEditText.setBackground(createEditTextHighlightBackground(defaultHighlightColor,
                getResources().getDimensionPixelSize(R.dimen.mngca_name_highlight_height)));

        channelMemberList.setText(navigationActor.getActorLocalizedString("SubscribersList", "Title"));
    }

    /**
     * The menu is inflated only when search is enabled; otherwise it stays empty, and
     * changeSaveButton then finds no save item and does nothing.
     */
    @Override
    public void onCreateOptionsMenu(Menu appbarMenu, MenuInflater menuInflater) {

        // Stored so changeSaveButton can locate the save item on later text and membership
        // changes.
        this.appbarMenu = appbarMenu;

        // Clearing first keeps repeated menu creation from duplicating items.
        appbarMenu.clear();

        if (navigationActor.isSearchEnabled()) {
            menuInflater.inflate(R.menu.menu_create_new_group_chat, appbarMenu);

            MenuItem saveMenuItem = appbarMenu.findItem(R.id.menu_create_new_group_chat_save);

            // The save item starts disabled with alpha 137, the same dimmed look changeSaveButton
            // applies when disabling.
            saveMenuItem.setEnabled(false);

            Drawable saveDrawable = saveMenuItem.getIcon();

            if (saveDrawable != null) {
                // mutate gives this item its own drawable state, so the tint and alpha do not leak
                // to other users of the same resource drawable.
                saveDrawable.mutate();
                saveDrawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
                saveDrawable.setAlpha(137);
            }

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
        // Saving is submitted to a background thread tied to the actor, and true consumes the
        // click; other items go to the base class.
        if (item.getItemId() == R.id.menu_create_new_group_chat_save) {
            ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                @Override
                public void run() {
                    saveGroupRoom();
                }
            });
            return true;
        } else return super.onOptionsItemSelected(item);
    }


    /**
     * Returns a fixed literal, while the toolbar title comes from the actor.
     */
    @Nonnull
    @Override
    protected String getScreenTitle() {
        return "Новый канал";
    }

    @Nullable
    @Override
    protected String getToolbarTitle() {
        return this.navigationActor.getTitle();
    }

    /**
     * Handles each loaded page on the UI thread in three cases: a non-empty page is appended; a
     * load error with an empty list shows a retry placeholder; anything else ends the footer
     * spinner and, when a search returned nothing, shows the not-found message.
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

                        // A full page means more may follow, so the footer spinner stays: with a
                        // page size of 20, a page of 20 keeps it and a page of 13 removes it. The
                        // null check guards the Integer unboxing in the comparison.
                        if (navigationActor.isInfinityScrollEnabled() && navigationActor.getLoadItemsCount() != null &&
                                collectionChildItems.getItems().size() == navigationActor.getLoadItemsCount()) {
                            catalogRecyclerAdapter.showLoading(true);
                        } else {
                            catalogRecyclerAdapter.showLoading(false);
                        }
                    } else if (collectionChildItems != null && collectionChildItems.isLoadError() &&
                            catalogRecyclerAdapter.getItemCount() == 0) {
                        catalogRecyclerAdapter.showLoading(false);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingProgressFrame.setVisibility(View.GONE);
                            }
                        });

                        showNetworkErrorPlaceholder(new ExecuteOnViewClosure() {
                            @Override
                            public void execute() {
                                // Retry reloads from scratch and shows the progress frame again
                                // until the next page arrives.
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
                        // Not-found is shown only for an empty list with a non-empty search
                        // string, which is passed as the message argument.
                        if (catalogRecyclerAdapter.getItemCount() == 0 && navigationActor.getSearchString() != null && !navigationActor.getSearchString().isEmpty()) {
                            searchNotFoundFrame.setVisibility(View.VISIBLE);
                            searchNotFoundMessage.setText(navigationActor.getClassLocalizedString(BaseCatalogActor.class,
                                    "NoResultsForRequest", new String[]{navigationActor.getSearchString()}));
                            catalogRecyclerAdapter.showLoading(false);
                        } else {
                            catalogRecyclerAdapter.showLoading(false);
                        }
                    }
                    // The progress frame is hidden after every outcome of this closure.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingProgressFrame.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    };

    @Override
    protected void setRecyclerAdapter() {

        // Rows bind UserProfileItem objects into the new-channel contact layout.
        this.catalogRecyclerAdapter = new BaseCatalogRecyclerAdapter(UserProfileItem.class, R.layout.partial_new_channel_chat_contact_catalog_item);

        this.catalogRecyclerAdapter.setItemsParentModel(this);

        this.catalogRecyclerView.setAdapter(this.catalogRecyclerAdapter);
    }

    /**
     * Selected members, user id to display name, kept in selection order; put and remove are
     * overridden so every change refreshes the save item, and both return null, which callers here
     * ignore.
     */
    private Map<Integer, String> observableGroupMembersMap = new LinkedHashMap<Integer, String>() {
        @Override
        public String put(Integer key, String value) {
            super.put(key, value);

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
     * Membership is decided by user id alone.
     */
    public boolean isGroupMember(UserProfileItem userItem) {
        return observableGroupMembersMap.containsKey(userItem.getUserId());
    }

    /**
     * Toggles membership under the map lock, which saveGroupRoom also takes while reading from a
     * background thread. Adding stops at getMaxUsersInGroup: with a limit of 3 and 3 selected, a
     * fourth click changes nothing, not even the icon. The current user is appended at save time,
     * so the request can carry one id more than the limit.
     */
    public void onMemberClick(View contactItemView, UserProfileItem userItem) {
        synchronized (observableGroupMembersMap) {
            if (observableGroupMembersMap.containsKey(userItem.getUserId())) {
                observableGroupMembersMap.remove(userItem.getUserId());
                setGroupMemberStateIcon(contactItemView, false);
            } else if (observableGroupMembersMap.size() < MessengerManager.getInstance().getMaxUsersInGroup()) {
                observableGroupMembersMap.put(userItem.getUserId(), userItem.getNameText());
                setGroupMemberStateIcon(contactItemView, true);
            }
        }
    }

    /**
     * Shows a checked icon tinted with the accent color when action is true, otherwise an
     * unchecked one; rows without the image view are skipped.
     */
    private void setGroupMemberStateIcon(final View contactItemView, final boolean action) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView addToGroupMemberImageView = (ImageView) contactItemView.findViewById(R.id.image_add_to_group);

                if (addToGroupMemberImageView == null) {
                    return;
                }

                Drawable drawable = null;

                if(action) {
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
     * Routes the save item refresh onto the UI thread because map changes can come from any
     * thread.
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
     * Runs off the UI thread, from the menu handler or again from the retry dialog, and repeats
     * the whole request each time.
     */
    private void saveGroupRoom()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();

                // Passing false forces the save item off, so it cannot be tapped again while the
                // request is in flight.
                changeSaveButton(false);

                NavigationController parentNavigationController = navigationActor.getNavigationController();

                // The parent's loading indicator is shown only when the parent is a
                // StackNavigationActor.
                if (parentNavigationController != null && parentNavigationController instanceof StackNavigationActor) {
                    ((StackNavigationActor)parentNavigationController).showLoading(true);
                }
            }
        });

        // Selected members plus the current user
        final int[] selectedUserIds;
        synchronized (observableGroupMembersMap) {
            // One extra slot holds the current user at the end: selected ids 7 and 12 with current
            // user 3 give [7, 12, 3].
            selectedUserIds = new int[observableGroupMembersMap.size() + 1];

            int memberCounter = 0;
            Iterator<Integer> userIdIterator = observableGroupMembersMap.keySet().iterator();
            while (userIdIterator.hasNext()) {
                selectedUserIds[memberCounter] = userIdIterator.next();
                memberCounter++;
            }

            selectedUserIds[memberCounter] = AuthenticationManager.getInstance().getUserId();
        }

        // The name and description are read straight from the edit texts, and the room type is
        // channel.
        final RestServiceRequest messengerGroupCreationRequest = GarnetecServiceClient.createMessengerRoomCreationRequest(channelNameEditText.getText().toString(), channelSubtitleEditText.getText().toString(), MessengerRoomItem.MessengerRoomType.channel, selectedUserIds);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(messengerGroupCreationRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String tag, @Nonnull RestServiceRequestResult result) {

                // On success the response body is parsed by Gson into a MessengerRoomItem.
                if (result.getSuccess()) {

                    Gson gson = new Gson();
                    Type type = new TypeToken<MessengerRoomItem>() {
                    }.getType();

                    final MessengerRoomItem messengerRoomItem = gson.fromJson(result.getResponse(), type);

                    // A null parse returns without opening a room, after restoring the save button
                    // and hiding the parent loading indicator.
                    if (messengerRoomItem == null) {
                        restoreSaveState();
                        return;
                    }

                    // Member registration runs on another background thread; only when
                    // addRoomMembers returns true does the actor open the new room, otherwise the
                    // save state is restored.
                    ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                        @Override
                        public void run() {
                            if (MessengerRoomManager.getInstance().addRoomMembers(messengerRoomItem.getId(), selectedUserIds)) {
                                navigationActor.openRoom(messengerRoomItem.getId());
                            } else {
                                restoreSaveState();
                            }
                        }
                    });

                } else if (result.getResponseCode() != 401 && result.getResponseCode() != 404) {
                    GarnetecLogger.logError(TAG, result.getWebException());

                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                        @Override
                        public void onPositive() {
                            saveGroupRoom();
                        }

                        @Override
                        public void onNegative() {
                            restoreSaveState();
                        }
                    }, messengerGroupCreationRequest, result);
                }
            }
        });
    }

    /**
     * A null action means the title alone decides whether the item is enabled.
     */
    private void changeSaveButton() {
        changeSaveButton(null);
    }

    /**
     * Undoes the saving state on the UI thread: re-enables save if the title is non-empty and
     * hides the parent loading indicator when it is a StackNavigationActor.
     */
    private void restoreSaveState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeSaveButton();

                NavigationController parentNavigationController = navigationActor.getNavigationController();

                if (parentNavigationController != null && parentNavigationController instanceof StackNavigationActor) {
                    ((StackNavigationActor) parentNavigationController).showLoading(false);
                }
            }
        });
    }

    /**
     * A null or true action enables the item when the title is non-empty, and false always
     * disables it. The icon is changed only when the enabled state flips, at full alpha 255 when
     * enabled and 137 when disabled.
     */
    private void changeSaveButton(@Nullable Boolean action) {

        // Text and membership changes can happen before the menu exists, and the save item is
        // absent when search is disabled.
        if (appbarMenu == null) {
            return;
        }

        MenuItem saveMenuItem = appbarMenu.findItem(R.id.menu_create_new_group_chat_save);

        if (saveMenuItem == null) {
            return;
        }

        if (channelNameEditText.getText().length() > 0 && (action == null || action == true)) {

            if (!saveMenuItem.isEnabled()) {
                saveMenuItem.setEnabled(true);

                Drawable saveDrawable = saveMenuItem.getIcon();

                if (saveDrawable != null) {
                    saveDrawable.mutate();
                    saveDrawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
                    saveDrawable.setAlpha(255);
                }
            }

        } else {

            if (saveMenuItem.isEnabled()) {
                saveMenuItem.setEnabled(false);

                Drawable saveDrawable = saveMenuItem.getIcon();

                if (saveDrawable != null) {
                    saveDrawable.mutate();
                    saveDrawable.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
                    saveDrawable.setAlpha(137);
                }
            }
        }
    }

    /**
     * Exposes the actor's accent color; setGroupMemberStateIcon uses it to tint the checked icon.
     */
    public int getAccentColor() {
        return navigationActor.getAccentColor();
    }

}
