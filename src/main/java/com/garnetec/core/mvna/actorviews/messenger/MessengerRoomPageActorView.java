/*
 * Shows the settings page of one messenger room: its title, the channel subtitle, the privacy and
 * notification switches, the member list and the owner's profile. Edits are sent to the paired
 * MessengerRoomPageActor. onCreateView binds views and handlers and registers
 * onRoomCheckedClosure, then onViewCreated asks the actor to check the room. When the actor runs
 * that closure, setUiValues fills the page according to the kind of room (group, channel or
 * anything else) and whether the current user owns it. Switch changes are sent to the actor on a
 * background thread and the switch is flipped back if the actor reports failure. Member additions
 * and removals update the actor's member collection, then patch the recycler adapter or rebuild it
 * through showRoomMembers, followed by updateMembersCount.
 */
package com.garnetec.core.mvna.actorviews.messenger;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.dto.MessengerRoom;
import com.garnetec.core.mvna.actorviews.adapters.MessengerGroupMembersRecyclerAdapter;
import com.garnetec.core.mvna.actorviews.base.BaseNavigationActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.ContactsCatalogActor;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChannelActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerRoomPageActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerSelectRoomMemberActor;
import com.garnetec.core.mvna.navigationactors.messenger.RoomMembersCatalogActor;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Bound to a MessengerRoomPageActor reached through the inherited navigationActor field; every
 * room read and every room change on this page goes through that actor.
 */
public class MessengerRoomPageActorView extends BaseNavigationActorView<MessengerRoomPageActor> {

    /**
     * Underline colour for unfocused edit fields, read from resources in getUiVariables; a focused
     * field uses the actor's accent colour instead.
     */
    private int defaultHighlightColor;

    /**
     * The name row has two forms: the EditText inside groupNameLayout for owners and the read-only
     * TextView for everyone else, and setUiValues makes exactly one of them visible.
     */
    private RelativeLayout groupNameLayout;
    private TextView groupNameLabel;
    private EditText groupNameEditText;
    private TextView groupNameViewText;

    /**
     * Same editable-versus-read-only pair as the name row, used only when the room is a channel.
     */
    private RelativeLayout channelSubtitleLayout;
    private TextView channelSubtitleLabel;
    private EditText channelSubtitleEditText;
    private TextView channelSubtitleViewText;

    /**
     * Privacy row, shown only for group rooms and editable only by the owner.
     */
    private RelativeLayout groupPrivacyLayout;
    private TextView groupPrivacyLabel;
    private TextView groupPrivacyDescription;
    private Switch groupPrivacySwitch;

    /**
     * Notification row, editable only when the current user is a member of the room.
     */
    private RelativeLayout groupNotificationLayout;
    private TextView groupNotificationLabel;
    private TextView groupNotificationDescription;
    private Switch groupNotificationSwitch;

    private TextView groupMembersTitle;
    private TextView groupMembersCount;
    private TextView groupMembersShowAllText;
    private RecyclerView groupMembersRecycler;
    /**
     * Recreated with an empty list on every setUiValues call, so each room refresh starts from a
     * fresh adapter that showRoomMembers then fills.
     */
    private MessengerGroupMembersRecyclerAdapter groupMembersRecyclerAdapter;
    private RelativeLayout groupMembersLayout;

    private RelativeLayout groupAdminLayout;
    private RelativeLayout groupAdminProfileLayout;
    private TextView groupAdminTitle;

    private Button leaveGroupButton;

    /**
     * Visible from onCreateView until setUiValues finishes, and shown again while the show-all
     * action builds the members catalog.
     */
    private FrameLayout loadingProgressFrame;

    /**
     * The last dialog opened by showDialog; its button handlers dismiss it through this field,
     * which is assigned by show() before any button can be tapped.
     */
    private Dialog dialog;

    /**
     * Starts empty and becomes the localized "Title" only when the current user owns a group or a
     * channel; getToolbarTitle returns it to the base class.
     */
    private String toolbarTitle = "";

    /**
     * Null until onCreateOptionsMenu runs, and showMenuButton and enableSaveMenuButton do nothing
     * while it is null, so early calls are harmless.
     */
    private Menu appbarMenu;

    @Nullable
    @Override
    protected String getToolbarTitle() { return toolbarTitle; }

    /**
     * Keys for the actor's localized-string lookups; two-argument calls pair a field key such as
     * RoomTitleField with Title or Placeholder.
     */
    public static final String LOCALIZATION_TITLE = "Title";

    public static final String LOCALIZATION_ROOM_TITLE_FIELD = "RoomTitleField";
    public static final String LOCALIZATION_PLACEHOLDER = "Placeholder";

    public static final String LOCALIZATION_PUBLIC_ROOM_CHECKBOX = "PublicRoomCheckbox";
    public static final String LOCALIZATION_SUBTITLE = "Subtitle";

    public static final String LOCALIZATION_NOTIFICATIONS_CHECKBOX = "NotificationsCheckbox";

    public static final String LOCALIZATION_MEMBERS_TITLE = "Members";
    public static final String LOCALIZATION_SUBSCRIBERS_TITLE = "Subscribers";
    public static final String LOCALIZATION_SHOW_ALL_BUTTON_KEY = "ShowAllButton";

    public static final String LOCALIZATION_EXIT_BUTTON_TITLE = "ExitButton";

    public static final String LOCALIZATION_ADMIN_TITLE = "Administrator";

    public static final String LOCALIZATION_EXIT_CONFIRM_MESSAGE = "ExitConfirmMessage";
    public static final String LOCALIZATION_NEW_MEMBER_TITLE = "NewMemberTitle";
    public static final String LOCALIZATION_NEW_SUBSCRIBER_TITLE = "NewSubscriberTitle";
    public static final String LOCALIZATION_ALERT_KEY = "Alert";
    public static final String LOCALIZATION_CLOSE_BUTTON_KEY = "CloseButton";


    /**
     * Run by the actor once checkRoom has the room. The work is posted to the UI thread because it
     * touches views, and the save item's visibility is refreshed after the values are filled.
     */
    private ExecuteOnViewClosure onRoomCheckedClosure = new ExecuteOnViewClosure() {
        @Override
        public void execute() {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setUiValues();
                    showMenuButton();
                }
            });
        }
    };

    /**
     * Keeps a reference to the menu for later visibility and enabled-state changes. It clears
     * earlier items so only this page's menu remains, and it starts with save disabled until an
     * edit differs from the stored values.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        appbarMenu = menu;
        menu.clear();
        inflater.inflate(R.menu.menu_messenger_room_page, menu);
        enableSaveMenuButton(false);
    }

    /**
     * Runs again when the menu is invalidated, so the save item picks up the room's state if the
     * room loaded after the menu was created.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        checkSaveButton();
        showMenuButton();
    }

    /**
     * Sends both field texts, even for a group where the subtitle field is hidden and normally
     * empty. When the actor reports success, the enabled state is recomputed against the room's
     * stored values.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_group_title_save) {
            if(navigationActor.setGroupRoomTitleAndSubtitle(groupNameEditText.getText().toString(), channelSubtitleEditText.getText().toString())){
                checkSaveButton();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Order matters: views must be bound before handlers are attached to them. The actor closure
     * is registered here, before onViewCreated calls checkRoom, so the room-checked callback
     * always has a target.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messenger_room_page_actor, container, false);
        getUiVariables(view);
        setUiEventHandlers();
        setNavigationActorClosures();
        setToolbar();

        loadingProgressFrame.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Starts the room check, whose result reaches the page through onRoomCheckedClosure; the title
     * set here is still the empty initial value unless the room was already handled.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        navigationActor.checkRoom();

        setToolbarTitle();
    }

    /*
        Обновляет UI при возвращении к окну комнаты.
    */
    @Override
    public void onResume() {
        // Re-applies the title set by setUiValues and reports the screen as opened again.
        super.onResume();
        setToolbarTitle();
        analyticsSendOpenScreen();
    }

    /**
     * Reports the screen as opened when a hidden fragment becomes shown, which does not trigger
     * onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            analyticsSendOpenScreen();
        }
    }

    /**
     * A third way the page can become visible, used by pager-style hosts; it also reports the
     * opened screen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            analyticsSendOpenScreen();
        }
    }

    @Override
    protected void getUiVariables(@Nonnull View view) {
        super.getUiVariables(view);

        // Read once here so the focus handlers and setUiValues all use the same unfocused
        // underline colour.
        defaultHighlightColor = ResourcesCompat.getColor(getResources(), R.color.mrpa_name_highlight_color, null);

        groupNameLayout = view.findViewById(R.id.relative_group_name_layout);
        groupNameLabel = view.findViewById(R.id.text_group_name_label);
        groupNameEditText = view.findViewById(R.id.edit_text_group_name);
        groupNameViewText = view.findViewById(R.id.text_group_name);

        channelSubtitleLayout = view.findViewById(R.id.relative_channel_subtitle_layout);
        channelSubtitleLabel = view.findViewById(R.id.text_channel_subtitle_label);
        channelSubtitleEditText = view.findViewById(R.id.edit_text_channel_subtitle);
        channelSubtitleViewText = view.findViewById(R.id.text_channel_subtitle);

        groupPrivacyLayout = view.findViewById(R.id.relative_group_privacy_layout);
        groupPrivacyLabel = view.findViewById(R.id.text_group_privacy_label);
        groupPrivacyDescription = view.findViewById(R.id.text_group_privacy_description);
        groupPrivacySwitch = view.findViewById(R.id.switch_group_privacy);

        groupNotificationLayout = view.findViewById(R.id.relative_group_notification_layout);
        groupNotificationLabel = view.findViewById(R.id.text_group_notification_label);
        groupNotificationDescription = view.findViewById(R.id.text_group_notification_description);
        groupNotificationSwitch = view.findViewById(R.id.switch_group_notification);

        groupMembersLayout = view.findViewById(R.id.relative_group_members_layout);
        groupMembersTitle = view.findViewById(R.id.text_group_members_title);
        groupMembersCount = view.findViewById(R.id.text_group_members_count);
        groupMembersRecycler = view.findViewById(R.id.recycler_room_contacts_container);

        leaveGroupButton = view.findViewById(R.id.button_leave_chat);

        loadingProgressFrame = view.findViewById(R.id.frame_page_loading);

        groupMembersShowAllText = view.findViewById(R.id.text_show_all_members);

        groupAdminTitle = view.findViewById(R.id.text_group_admin_title);
        groupAdminProfileLayout = view.findViewById(R.id.relative_admin_profile_layout);
        groupAdminLayout = view.findViewById(R.id.relative_admin_layout);
    }

    /**
     * Wires the field, switch and button listeners once per created view; they read
     * navigationActor lazily, so the room need not be loaded yet.
     */
    private void setUiEventHandlers() {
        // Swaps the underline between the accent colour when focused and the default colour when
        // not, keeping the same height from resources.
        groupNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    groupNameEditText.setBackground(createEditTextHighlightBackground(
                            navigationActor.getAccentColor(),
                            getResources().getDimensionPixelSize(R.dimen.mrpa_name_highlight_height)));
                } else {
                    groupNameEditText.setBackground(createEditTextHighlightBackground(
                            defaultHighlightColor,
                            getResources().getDimensionPixelSize(R.dimen.mrpa_name_highlight_height)));
                }
            }
        });

        // Every edit to the name re-evaluates whether the save item should be enabled.
        groupNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                checkSaveButton();
            }
        });

        // Same focus highlighting as the name field, applied to the subtitle field.
        channelSubtitleEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    channelSubtitleEditText.setBackground(createEditTextHighlightBackground(
                            navigationActor.getAccentColor(),
                            getResources().getDimensionPixelSize(R.dimen.mrpa_name_highlight_height)));
                } else {
                    channelSubtitleEditText.setBackground(createEditTextHighlightBackground(
                            defaultHighlightColor,
                            getResources().getDimensionPixelSize(R.dimen.mrpa_name_highlight_height)));
                }
            }
        });

        // Subtitle edits also re-evaluate the save item, because either field can make it enabled.
        channelSubtitleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                checkSaveButton();
            }
        });

        // The guard skips any change where the switch already matches room.isPublic().
        // Programmatic setChecked calls from setUiValues set the stored value, so they do not send
        // a request.
        groupPrivacySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if(navigationActor.getCurrentRoom().isPublic() != isChecked) {
                    // On API 21 and lower the switch colour is repainted by hand through the
                    // inherited changeSwitchColor.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                        changeSwitchColor((Switch) buttonView, isChecked);
                    }

                    // The actor call runs on a background thread tied to the actor; a false result
                    // flips the switch back on the UI thread.
                    ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                        @Override
                        public void run() {
                            // Skips the request if the fragment has lost its activity by the time
                            // the background task runs.
                            if (getActivity() != null && buttonView != null) {
                                if (!navigationActor.setGroupPrivacy(isChecked)) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // This revert passes the stored value back through the
                                            // listener, where the guard normally stops it from
                                            // sending a second request.
                                            groupPrivacySwitch.setChecked(!isChecked);
                                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                                                changeSwitchColor((Switch) buttonView, !isChecked);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });

        // Same pattern as the privacy switch, compared against the room item's stored notification
        // flag and sent through setRoomNotifications.
        groupNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if(navigationActor.getCurrentRoom().getMessengerRoomItem().isNotifications() != isChecked) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                        changeSwitchColor((Switch) buttonView, isChecked);
                    }

                    ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && buttonView != null) {
                                if (!navigationActor.setRoomNotifications(isChecked)) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            groupNotificationSwitch.setChecked(!isChecked);
                                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                                                changeSwitchColor((Switch) buttonView, !isChecked);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });

        // Leaving needs confirmation: leaveRoom runs only from the dialog's positive button, and
        // the close button just dismisses the dialog.
        leaveGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(navigationActor.getActorLocalizedString(LOCALIZATION_EXIT_CONFIRM_MESSAGE), "OK", new ExecuteOnViewClosure() {
                    @Override
                    public void execute() {
                        navigationActor.leaveRoom();
                    }
                });
            }
        });

        // Looks up the owner's profile by the room's owner id when tapped and opens the contact
        // page for that profile.
        groupAdminProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileItem userProfile = UserProfileManager.getInstance().getUserProfile(navigationActor.getCurrentRoom().getMessengerRoomItem().getOwnerId());
                ContactsPageActor.navigate(navigationActor.getNavigationController(), userProfile);
            }
        });
    }

    /**
     * Returns early when the actor has no room yet; the loading frame then stays visible until a
     * later call finds the room.
     */
    private void setUiValues() {
        if (navigationActor.getCurrentRoom() == null) {
            return;
        }

        // Prepares the inherited switch colouring before setSwitchColor is applied to each switch
        // below.
        prepareSwitchColor();

        final MessengerRoom currentRoom = navigationActor.getCurrentRoom();

        groupNotificationLabel.setText(navigationActor.getActorLocalizedString(LOCALIZATION_NOTIFICATIONS_CHECKBOX, LOCALIZATION_TITLE));
        groupNotificationDescription.setText(navigationActor.getActorLocalizedString(LOCALIZATION_NOTIFICATIONS_CHECKBOX, LOCALIZATION_SUBTITLE));

        // Only members can change notifications; for non-members the switch is disabled and shown
        // off, whatever the stored flag is.
        if(navigationActor.getCurrentRoom().getMessengerRoomItem().isMember()) {
            groupNotificationSwitch.setEnabled(true);
            groupNotificationSwitch.setClickable(true);
            groupNotificationSwitch.setFocusable(true);
            groupNotificationSwitch.setChecked(currentRoom.getMessengerRoomItem().isNotifications());
        }
        else{
            groupNotificationSwitch.setEnabled(false);
            groupNotificationSwitch.setClickable(false);
            groupNotificationSwitch.setFocusable(false);
            groupNotificationSwitch.setChecked(false);
        }

        setSwitchColor(groupNotificationSwitch);

        groupNotificationLayout.setVisibility(View.VISIBLE);

        groupAdminTitle.setText(navigationActor.getActorLocalizedString(LOCALIZATION_ADMIN_TITLE));

        groupMembersTitle.setText(navigationActor.getActorLocalizedString(LOCALIZATION_MEMBERS_TITLE));
        groupMembersShowAllText.setText(navigationActor.getActorLocalizedString(LOCALIZATION_SHOW_ALL_BUTTON_KEY));
        groupMembersShowAllText.setTextColor(navigationActor.getAccentColor());

        // showRoomMembers fills this new adapter, and updateMembersCount then reads and sets its
        // add-member flag, so the adapter must exist before both calls.
        groupMembersRecyclerAdapter = new MessengerGroupMembersRecyclerAdapter(getCurrentActivity(), new LinkedList<UserProfileItem>(), this);
        // When this method already runs on the UI thread, as it does from onRoomCheckedClosure,
        // runOnUiThread runs the member list setup inline, before updateMembersCount.
        showRoomMembers(currentRoom);

        updateMembersCount();

        groupMembersLayout.setVisibility(View.VISIBLE);

        leaveGroupButton.setText(navigationActor.getActorLocalizedString(LOCALIZATION_EXIT_BUTTON_TITLE));

        // Three layouts: group rooms get name, privacy and leave; channels get name, subtitle and
        // leave; any other room hides name, privacy, subtitle, leave and the count.
        if (navigationActor.isGroupRoom()) {
            groupNameEditText.setText(currentRoom.getMessengerRoomItem().getTitle());
            groupNameViewText.setText(currentRoom.getMessengerRoomItem().getTitle());

            groupNameLabel.setText(navigationActor.getActorLocalizedString(LOCALIZATION_ROOM_TITLE_FIELD, LOCALIZATION_TITLE));
            groupNameEditText.setHint(navigationActor.getActorLocalizedString(LOCALIZATION_ROOM_TITLE_FIELD, LOCALIZATION_PLACEHOLDER));

            groupPrivacyLabel.setText(navigationActor.getActorLocalizedString(LOCALIZATION_PUBLIC_ROOM_CHECKBOX, LOCALIZATION_TITLE));
            groupPrivacyDescription.setText(navigationActor.getActorLocalizedString(LOCALIZATION_PUBLIC_ROOM_CHECKBOX, LOCALIZATION_SUBTITLE));

            // An owner gets an editable name with accent-coloured styling, an enabled privacy
            // switch, the localized toolbar title and a visible save item; everyone else sees the
            // read-only name.
            if (navigationActor.isGroupOwner()) {
                groupNameEditText.setEnabled(true);
                groupNameEditText.setFocusable(true);
                groupNameEditText.setFocusableInTouchMode(true);
                groupNameLayout.setVisibility(View.VISIBLE);
                groupNameViewText.setVisibility(View.GONE);

                setEditTextColors(groupNameEditText, navigationActor.getAccentColor());
                groupNameEditText.setBackground(createEditTextHighlightBackground(
                        defaultHighlightColor,
                        getResources().getDimensionPixelSize(R.dimen.mrpa_name_highlight_height)));

                groupPrivacySwitch.setEnabled(true);
                groupPrivacySwitch.setClickable(true);
                groupPrivacySwitch.setFocusable(true);

                toolbarTitle = navigationActor.getActorLocalizedString("Title");
                setToolbarTitle();

                showMenuButton();
            }
            else {
                groupNameEditText.setEnabled(false);
                groupNameEditText.setFocusable(false);
                groupNameEditText.setFocusableInTouchMode(false);
                groupNameLayout.setVisibility(View.GONE);
                groupNameViewText.setVisibility(View.VISIBLE);

                groupPrivacySwitch.setEnabled(false);
                groupPrivacySwitch.setClickable(false);
                groupPrivacySwitch.setFocusable(false);
            }

            // Set after the enabled state is decided. It matches room.isPublic(), so the change
            // listener's guard sends no request.
            groupPrivacySwitch.setChecked(currentRoom.isPublic());

            groupPrivacyLayout.setVisibility(View.VISIBLE);

            setSwitchColor(groupPrivacySwitch);

            // The leave button is offered only to current members.
            if(navigationActor.getCurrentRoom().getMessengerRoomItem().isMember()) { leaveGroupButton.setVisibility(View.VISIBLE); }
            else { leaveGroupButton.setVisibility(View.GONE); }

            groupMembersCount.setVisibility(View.VISIBLE);
        }
        else if (navigationActor.isChannel()) {
            // Title and subtitle fill both the editable and the read-only views, so switching
            // visibility later needs no extra copying.
            groupNameEditText.setText(currentRoom.getMessengerRoomItem().getTitle());
            groupNameViewText.setText(currentRoom.getMessengerRoomItem().getTitle());
            channelSubtitleViewText.setText(currentRoom.getMessengerRoomItem().getSubtitle());
            channelSubtitleEditText.setText(currentRoom.getMessengerRoomItem().getSubtitle());

            groupNameLabel.setText(navigationActor.getActorLocalizedString(LOCALIZATION_ROOM_TITLE_FIELD, LOCALIZATION_TITLE));
            groupNameEditText.setHint(navigationActor.getActorLocalizedString(LOCALIZATION_ROOM_TITLE_FIELD, LOCALIZATION_PLACEHOLDER));

            // The subtitle label and hint use the new-channel actor's localization entries for the
            // description field.
            channelSubtitleLabel.setText(navigationActor.getClassLocalizedString(MessengerNewChannelActor.class, "DescField", "Title"));
            channelSubtitleEditText.setHint(navigationActor.getClassLocalizedString(MessengerNewChannelActor.class, "DescField", "Placeholder"));

            // Channels call their members subscribers, replacing the members title set earlier in
            // this method.
            groupMembersTitle.setText(navigationActor.getActorLocalizedString(LOCALIZATION_SUBSCRIBERS_TITLE));

            if (navigationActor.isGroupOwner()) {
                groupNameEditText.setEnabled(true);
                groupNameEditText.setFocusable(true);
                groupNameEditText.setFocusableInTouchMode(true);
                groupNameLayout.setVisibility(View.VISIBLE);
                groupNameViewText.setVisibility(View.GONE);

                setEditTextColors(groupNameEditText, navigationActor.getAccentColor());
                groupNameEditText.setBackground(createEditTextHighlightBackground(
                        defaultHighlightColor,
                        getResources().getDimensionPixelSize(R.dimen.mrpa_name_highlight_height)));

                channelSubtitleEditText.setEnabled(true);
                channelSubtitleEditText.setFocusable(true);
                channelSubtitleEditText.setFocusableInTouchMode(true);
                channelSubtitleEditText.setVisibility(View.VISIBLE);
                channelSubtitleViewText.setVisibility(View.GONE);

                setEditTextColors(channelSubtitleEditText, navigationActor.getAccentColor());
                channelSubtitleEditText.setBackground(createEditTextHighlightBackground(
                        defaultHighlightColor,
                        getResources().getDimensionPixelSize(R.dimen.mrpa_name_highlight_height)));

                // Hides the notification row for channel owners, overriding the VISIBLE set
                // earlier in this method.
                groupNotificationLayout.setVisibility(View.GONE);

                toolbarTitle = navigationActor.getActorLocalizedString("Title");
                setToolbarTitle();

                showMenuButton();
            }
            else {
                // A non-owner sees read-only name and subtitle views; the subtitle view appears
                // only when the stored subtitle is non-null and non-empty, and the label and
                // editor are hidden.
                groupNameLayout.setVisibility(View.GONE);
                groupNameViewText.setVisibility(View.VISIBLE);
                channelSubtitleLabel.setVisibility(View.GONE);
                channelSubtitleEditText.setVisibility(View.GONE);

                if (currentRoom.getMessengerRoomItem().getSubtitle() != null && !currentRoom.getMessengerRoomItem().getSubtitle().isEmpty()) {
                    channelSubtitleViewText.setVisibility(View.VISIBLE);
                } else {
                    channelSubtitleViewText.setVisibility(View.GONE);
                }

                groupNameEditText.setEnabled(false);
                groupNameEditText.setFocusable(false);
                groupNameEditText.setFocusableInTouchMode(false);

                channelSubtitleEditText.setEnabled(false);
                channelSubtitleEditText.setFocusable(false);
                channelSubtitleEditText.setFocusableInTouchMode(false);
            }

            // The subtitle container is shown for every channel; what it contains depends on the
            // ownership branch above.
            channelSubtitleLayout.setVisibility(View.VISIBLE);

            // Privacy applies only to group rooms, so channels hide that row.
            groupPrivacyLayout.setVisibility(View.GONE);

            if(navigationActor.getCurrentRoom().getMessengerRoomItem().isMember()) { leaveGroupButton.setVisibility(View.VISIBLE); }
            else { leaveGroupButton.setVisibility(View.GONE); }

            groupMembersCount.setVisibility(View.VISIBLE);
        }
        else {
            groupNameLayout.setVisibility(View.GONE);
            groupPrivacyLayout.setVisibility(View.GONE);
            channelSubtitleLayout.setVisibility(View.GONE);
            leaveGroupButton.setVisibility(View.GONE);
            groupMembersCount.setVisibility(View.GONE);
        }

        // The owner profile is fetched on the current thread, and the admin block is then filled
        // on the UI thread.
        final UserProfileItem ownerUserProfile = UserProfileManager.getInstance().getUserProfile(currentRoom.getMessengerRoomItem().getOwnerId());
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRoomAdminUiValues(ownerUserProfile);
            }
        });

        // Hidden only after every branch has run, so a partly filled page is never shown without
        // the loading overlay.
        loadingProgressFrame.setVisibility(View.GONE);
    }

    /*
        Выводит участников комнаты. Если их больше пяти, показывает первых четырёх и кнопку "показать всех".
    */
    private void showRoomMembers(final MessengerRoom currentRoom) {
        // Attaches the layout manager and adapter on every call, so a rebuild re-binds the current
        // adapter. With more than five members it shows four rows and a show-all link, for example
        // 6 members give 4 rows; with five or fewer it shows all of them.
        getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                groupMembersRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
                groupMembersRecycler.setAdapter(groupMembersRecyclerAdapter);
                // Disables the list's own nested scrolling so it scrolls together with the
                // surrounding page.
                groupMembersRecycler.setNestedScrollingEnabled(false);

                // With no members the link is hidden and the adapter keeps whatever rows it
                // already holds.
                if (!navigationActor.getMembers().isEmpty()) {

                    if (navigationActor.getMembers().size() > 5) {

                        // Requests four items; getMemberUserProfileItems drops the owner if the
                        // owner is among those four, so three rows can appear.
                        groupMembersRecyclerAdapter.setMembers(getMemberUserProfileItems(currentRoom, 4));

                        // Shows the loading frame, then loads every member profile on a background
                        // thread and builds the catalog configuration with preloaded items and a
                        // members or subscribers title before navigating.
                        groupMembersShowAllText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadingProgressFrame.setVisibility(View.VISIBLE);

                                ThreadExecutorManager.getInstance().submitBackgroundThread(navigationActor, new Runnable() {
                                    @Override
                                    public void run() {
                                        List<UserProfileItem> loadedUserProfiles = getMemberUserProfileItems(currentRoom, null);

                                        final JsonObject configurationParamsJson = new JsonObject();
                                        configurationParamsJson.addProperty("showPreloadedItems", true);
                                        configurationParamsJson.addProperty("title", isChannel() ? navigationActor.getActorLocalizedString(LOCALIZATION_SUBSCRIBERS_TITLE) : navigationActor.getActorLocalizedString(LOCALIZATION_MEMBERS_TITLE));

                                        BaseNavigationActor membersActor;
                                        if (isGroupOwner()) {
                                            // Owners get a room-members catalog keyed by the room
                                            // id, so they can remove members from there.
                                            configurationParamsJson.addProperty("roomId", navigationActor.getCurrentRoom().getMessengerRoomItem().getId());

                                            membersActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                                                setName(RoomMembersCatalogActor.class.getSimpleName());
                                                setParamsString(configurationParamsJson.toString());
                                            }});

                                            ((RoomMembersCatalogActor) membersActor).setOnMemberRemovedClosure(new ExecuteWithParamOnViewClosure<UserProfileItem>() {
                                                @Override
                                                public void execute(@Nullable UserProfileItem userProfileItem) {
                                                    // Removes the user from the actor's member
                                                    // collection before the list update below checks its
                                                    // size.
                                                    navigationActor.getMembers().remove(userProfileItem.getUserId());
                                                    // Five or fewer remaining members with no show-all link
                                                    // removes the single row. Otherwise the list is rebuilt,
                                                    // so the visible rows and the link stay consistent.
                                                    if (navigationActor.getMembers().size() <= 5 && groupMembersShowAllText.getVisibility() == View.GONE) {
                                                        groupMembersRecyclerAdapter.removeItem(userProfileItem);
                                                    }
                                                    else {
                                                        showRoomMembers(navigationActor.getCurrentRoom());
                                                    }
                                                    updateMembersCount();
                                                }
                                            });
                                        }
                                        else {
                                            // Non-owners get a plain contacts catalog with the
                                            // same title and no remove action.
                                            membersActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                                                setName(ContactsCatalogActor.class.getSimpleName());
                                                setParamsString(configurationParamsJson.toString());
                                            }});
                                        }

                                        // The profile list is null only when the room has no
                                        // members, and in that case the catalog gets no preloaded
                                        // items.
                                        if (loadedUserProfiles != null) {
                                            ((BaseCatalogActor) membersActor).setPreloadedItems(ContactsCatalogActor.filterLoadedItems(loadedUserProfiles));
                                        }

                                        // Navigation runs from the background thread, and the
                                        // loading frame is hidden afterwards on the UI thread.
                                        navigationActor.getNavigationController().navigateTo(membersActor);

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

                        // The link is shown only after its click handler is in place.
                        groupMembersShowAllText.setVisibility(View.VISIBLE);
                    } else {
                        groupMembersShowAllText.setVisibility(View.GONE);
                        groupMembersRecyclerAdapter.setMembers(getMemberUserProfileItems(currentRoom, null));
                    }
                }
                else {
                    groupMembersShowAllText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reuses the logout dialog layout for a generic confirmation. The positive button dismisses
     * the dialog and then runs the closure; the negative button uses the core localized close
     * label and only dismisses. Both buttons use the accent colour.
     */
    public void showDialog(@Nonnull String message, @Nonnull String positiveButton, @Nonnull final ExecuteOnViewClosure onPositiveClosure) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_user_profile_logout, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

        TextView dialogMessage = dialogView.findViewById(R.id.text_user_profile_logout_dialog_message);
        TextView dialogNegativeButton = dialogView.findViewById(R.id.text_user_profile_logout_dialog_negative_button);
        TextView dialogPositiveButton = dialogView.findViewById(R.id.text_user_profile_logout_dialog_positive_button);

        RelativeLayout negativeButtonLayout = dialogView.findViewById(R.id.relative_user_profile_logout_dialog_negative_button);
        RelativeLayout positiveButtonLayout = dialogView.findViewById(R.id.relative_user_profile_logout_dialog_positive_button);

        dialogMessage.setText(message);
        dialogPositiveButton.setText(positiveButton);
        dialogPositiveButton.setTextColor(navigationActor.getAccentColor());
        positiveButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onPositiveClosure.execute();
            }
        });

        dialogNegativeButton.setText(navigationActor.getCoreLocalizedString(LOCALIZATION_ALERT_KEY, LOCALIZATION_CLOSE_BUTTON_KEY));
        dialogNegativeButton.setTextColor(navigationActor.getAccentColor());
        negativeButtonLayout.setOnClickListener(new View.OnClickListener() {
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
     * Builds the count text from the actor's member collection: for a group it is "count/maximum",
     * so 7 members with a maximum of 10 give "7/10"; for a channel it is just "7"; for anything
     * else it is empty. The text is set through post so this works from any thread.
     */
    public void updateMembersCount() {
        int membersCount = navigationActor.getMembers().size();
        final String finalMemberCount = navigationActor.isGroupRoom() ? membersCount + "/" + MessengerManager.getInstance().getMaxUsersInGroup() : (navigationActor.isChannel() ? String.valueOf(membersCount) : "");

        groupMembersCount.post(new Runnable() {
            @Override
            public void run() {
                groupMembersCount.setText(finalMemberCount);
            }
        });

        // For a group owner the add-member entry is shown while the count is below the maximum and
        // hidden at or above it, and the flag changes only when the state actually changes.
        // Channel owners always get it.
        if (navigationActor.isGroupRoom() && navigationActor.isGroupOwner()) {
            if (membersCount < MessengerManager.getInstance().getMaxUsersInGroup() && !groupMembersRecyclerAdapter.getShowAddMemberButton()) {
                groupMembersRecyclerAdapter.setShowAddMemberButton(true);
            } else if (membersCount >= MessengerManager.getInstance().getMaxUsersInGroup() && groupMembersRecyclerAdapter.getShowAddMemberButton()) {
                groupMembersRecyclerAdapter.setShowAddMemberButton(false);
            }
        } else if (navigationActor.isChannel() && navigationActor.isGroupOwner()) {
            groupMembersRecyclerAdapter.setShowAddMemberButton(true);
        }
    }

    /**
     * Opens member selection with the current members and a title for a member or a subscriber. A
     * chosen id is added through the actor, and only on success is the list updated, the count
     * refreshed and the user taken back to this page.
     */
    public void addMembersClick() {
        MessengerSelectRoomMemberActor selectMembersActor = new MessengerSelectRoomMemberActor(navigationActor.getActorLocalizedString(navigationActor.isChannel() ? LOCALIZATION_NEW_SUBSCRIBER_TITLE : LOCALIZATION_NEW_MEMBER_TITLE), navigationActor.getMembers(), new ExecuteWithParamOnViewClosure<Integer>() {
            @Override
            public void execute(@Nullable Integer userId) {
                if (userId != null) {
                    if (navigationActor.changeGroupRoomMember(MessengerRoomPageActor.MembersAction.ADD, userId)) {
                        // At five or fewer members everyone fits, so the rows are reloaded with a
                        // limit of five.
                        if (navigationActor.getMembers().size() <= 5) {
                            groupMembersRecyclerAdapter.setMembers(getMemberUserProfileItems(navigationActor.getCurrentRoom(), 5));
                        }
                        else if (groupMembersShowAllText.getVisibility() == View.VISIBLE) {
                            final UserProfileItem addedUserProfile = UserProfileManager.getInstance().getUserProfile(userId);
                            getCurrentActivity().runOnUiThread(() -> {
                                groupMembersRecyclerAdapter.removeLastItem();
                                groupMembersRecyclerAdapter.addToTopPosition(addedUserProfile);
                            });
                        } else {
                            showRoomMembers(navigationActor.getCurrentRoom());
                        }
                        updateMembersCount();

                        navigationActor.getNavigationController().navigateBack();
                    }
                }
            }
        });
        // The selection actor is initialised without a configuration before navigating to it.
        NavigationActorUtils.initActor(null, selectMembersActor, "");

        navigationActor.getNavigationController().navigateTo(selectMembersActor);
    }

    /**
     * Public pass-throughs to the actor's flags, available to holders of this view such as the
     * members adapter, which receives this view when it is built.
     */
    public boolean isGroupOwner() {
        return navigationActor.isGroupOwner();
    }

    public boolean isGroupRoom() {
        return navigationActor.isGroupRoom();
    }

    public boolean isChannel() {
        return navigationActor.isChannel();
    }

    /**
     * Asks the actor to remove the member and returns its result. On success the list and count
     * are updated on the UI thread, using the same rule as the catalog's removal closure.
     */
    public boolean removeGroupMember(@Nonnull final UserProfileItem userProfileItem) {
        boolean result = navigationActor.changeGroupRoomMember(MessengerRoomPageActor.MembersAction.REMOVE, userProfileItem.getUserId());
        if (result) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Example: after a removal leaves five members, the single row is removed only
                    // if the link was already hidden; if the link was visible, because there were
                    // six members, a rebuild shows all five and hides the link.
                    if (navigationActor.getMembers().size() <= 5 && groupMembersShowAllText.getVisibility() == View.GONE) {
                        groupMembersRecyclerAdapter.removeItem(userProfileItem);
                    }
                    else {
                        showRoomMembers(navigationActor.getCurrentRoom());
                    }
                    updateMembersCount();
                }
            });
        }

        return result;
    }

    @Override
    protected void removeNavigationActorClosures() {
        navigationActor.setOnRoomCheckedClosure(null);
    }

    @Override
    protected void setNavigationActorClosures() {
        navigationActor.setOnRoomCheckedClosure(onRoomCheckedClosure);
    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private final Timer showRecyclerTimer = new Timer();

        int globalLayoutCount = 0;

        @Override
        public void onGlobalLayout() {
            if (groupMembersRecycler.isAttachedToWindow()) {
                if (globalLayoutCount == 0) {
                    ++globalLayoutCount;
                    showRecyclerTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingProgressFrame.setVisibility(View.GONE);
                                    groupMembersRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                                }
                            });
                        }
                    }, 3000);
                } else {
                    showRecyclerTimer.cancel();
                    loadingProgressFrame.setVisibility(View.GONE);
                    groupMembersRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
                }
            }
            else {
                groupMembersRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            }
        }
    };

    /**
     * The save item is visible only to the owner of a group or channel; for other kinds of room it
     * keeps its inflated visibility.
     */
    private void showMenuButton() {
        if (appbarMenu != null && (navigationActor.isGroupRoom() || navigationActor.isChannel())) {
            MenuItem saveMenuItem = appbarMenu.findItem(R.id.menu_group_title_save);
            if (saveMenuItem != null) {
                saveMenuItem.setVisible(navigationActor.isGroupOwner());
            }
        }
    }

    /**
     * Save is enabled when either field is non-empty and differs from the stored value. Example:
     * with a stored title of "Team", typing "Team A" enables it; clearing the field disables it
     * even though "" differs; any subtitle text against a null stored subtitle counts as
     * different.
     */
    private void checkSaveButton() {
        if (navigationActor.getCurrentRoom() == null) {
            enableSaveMenuButton(false);
            return;
        }
        if ((groupNameEditText.getText().length() > 0 && !groupNameEditText.getText().toString().equals(navigationActor.getCurrentRoom().getMessengerRoomItem().getTitle())) ||
                (channelSubtitleEditText.getText().length() > 0 && !channelSubtitleEditText.getText().toString().equals(navigationActor.getCurrentRoom().getMessengerRoomItem().getSubtitle()))
        ) {
            enableSaveMenuButton(true);
        } else {
            enableSaveMenuButton(false);
        }
    }

    /*
        Отображает данные администратора комнаты.
    */
    public void setRoomAdminUiValues(UserProfileItem userProfile) {
        // Runs from a posted Runnable, so it stops if the fragment is no longer added by the time
        // it executes.
        if (!isAdded()) {
            return;
        }

        final SimpleDraweeView profileIcon = groupAdminProfileLayout.findViewById(R.id.image_user_profile_icon);
        final TextView profileNames = groupAdminProfileLayout.findViewById(R.id.user_profile_names);
        final TextView profileWorks = groupAdminProfileLayout.findViewById(R.id.user_profile_works);
        final View deleteFromMembersLayout = groupAdminProfileLayout.findViewById(R.id.layout_remove_from_members);
        final RelativeLayout statusIconLayout = groupAdminProfileLayout.findViewById(R.id.relative_user_profile_status_icon_layout);

        // The generated icon serves as both the placeholder and the failure image; the real photo
        // replaces it when a URI exists, and otherwise an empty URI leaves only the placeholder.
        BitmapDrawable generatedIcon = UserProfileManager.getInstance().getUserProfileGeneratedIcon(groupAdminProfileLayout, userProfile, getResources().getDimensionPixelSize(R.dimen.cca_user_profile_icon_size), getResources().getDimensionPixelSize(R.dimen.cca_user_profile_generated_icon_textSize));
        profileIcon.getHierarchy().setPlaceholderImage(generatedIcon, ScalingUtils.ScaleType.FIT_CENTER);
        profileIcon.getHierarchy().setFailureImage(generatedIcon, ScalingUtils.ScaleType.FIT_CENTER);
        Uri iconUri = UserProfileManager.getInstance().getUserProfilePhotoUri(userProfile, getResources().getDimensionPixelSize(R.dimen.loading_small_user_avatar_size));
        if (iconUri != null) {
            profileIcon.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            profileIcon.setImageURI(iconUri);
        } else {
            profileIcon.setImageURI("");
        }

        // The status dot appears only when activity indicators are enabled and a cached activity
        // date exists for the owner; the background's current drawable is filled with the accent
        // colour and given a white ring.
        if (UserProfileManager.getInstance().isActivityIndicatorEnabled() && userProfile.getUserId() != null && UserProfileManager.getInstance().getUserActivityDateFromCache(userProfile.getUserId()) != null) {
            GradientDrawable statusIconBackground = (GradientDrawable) statusIconLayout.getBackground().getCurrent();
            statusIconBackground.setColor(getAccentColor());
            statusIconBackground.setStroke(getResources().getDimensionPixelSize(R.dimen.item_10_user_status_icon_layout_circle_stroke_width), Color.WHITE);
            statusIconLayout.setVisibility(View.VISIBLE);
        } else {
            statusIconLayout.setVisibility(View.GONE);
        }

        profileNames.setText(userProfile.getNameText());

        // Builds the work line as "Company, Position", or whichever of the two is present; with
        // both null the line is hidden.
        StringBuilder stringBuilder = new StringBuilder();
        if (userProfile.getCompany() != null) {
            stringBuilder.append(userProfile.getCompany());
        }

        if (userProfile.getPosition() != null) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
            }

            stringBuilder.append(userProfile.getPosition());
        }

        if (stringBuilder.length() > 0) {
            profileWorks.setVisibility(View.VISIBLE);
            profileWorks.setText(stringBuilder.toString());
        }
        else {
            profileWorks.setVisibility(View.GONE);
        }
        // The owner row never offers removal, so the adapter-style remove control from the shared
        // row layout is hidden.
        deleteFromMembersLayout.setVisibility(View.GONE);

        groupAdminLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Both states tint the icon with the panel foreground colour. Enabled sets alpha 255 and
     * disabled sets 137, so the disabled icon is dimmed rather than recoloured.
     */
    private void enableSaveMenuButton(boolean enable) {
        if (appbarMenu != null) {
            MenuItem saveMenuItem = appbarMenu.findItem(R.id.menu_group_title_save);
            if (saveMenuItem == null) {
                return;
            }

            if (enable) {
                saveMenuItem.setEnabled(true);
                Drawable icon = saveMenuItem.getIcon();
                if (icon != null) {
                    // mutate gives this item its own drawable state, so the tint and alpha do not
                    // leak to other users of the same icon resource.
                    icon.mutate();
                    icon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
                    icon.setAlpha(255);
                }
            } else {
                saveMenuItem.setEnabled(false);
                Drawable icon = saveMenuItem.getIcon();
                if (icon != null) {
                    icon.mutate();
                    icon.setColorFilter(navigationActor.getPanelForegroundColor(), PorterDuff.Mode.SRC_IN);
                    icon.setAlpha(137);
                }
            }
        }
    }

    /**
     * Returns null when the actor has no members. The ids are copied into a new list so the
     * trimming below never changes the actor's collection.
     */
    @Nullable
    private List<UserProfileItem> getMemberUserProfileItems(final MessengerRoom messengerRoom, @Nullable Integer limit) {
        if (navigationActor.getMembers().isEmpty()) {
            return null;
        }

        List<Integer> memberIds =  new LinkedList<>(navigationActor.getMembers());
        // A null or non-positive limit keeps every id; otherwise the list is cut to the limit, so
        // 6 ids with a limit of 4 keep the first 4, and 3 ids with a limit of 5 keep all 3.
        if (limit != null && limit > 0) {
            memberIds = memberIds.subList(0, limit > memberIds.size() ? memberIds.size() : limit);
        }

        List<UserProfileItem> userProfileItems = UserProfileManager.getInstance().getUserProfiles(memberIds.toArray(new Integer[memberIds.size()]));

        // Outside direct rooms the owner is removed from the list and its id dropped from
        // memberIds, because the owner is shown separately in the admin block.
        if (messengerRoom.getMessengerRoomItem().getMessengerRoomType() != MessengerRoomItem.MessengerRoomType.direct) {
            int ownerItemIndex = IterableUtils.indexOf(userProfileItems, new Predicate<UserProfileItem>() {
                @Override
                public boolean evaluate(UserProfileItem userProfileItem) {
                    return userProfileItem != null && userProfileItem.getUserId() != null && messengerRoom.getMessengerRoomItem() != null ? userProfileItem.getUserId().equals(messengerRoom.getMessengerRoomItem().getOwnerId()) : false;
                }
            });

            if (ownerItemIndex >= 0) {
                UserProfileItem ownerItem = userProfileItems.get(ownerItemIndex);
                userProfileItems.remove(ownerItemIndex);

                memberIds.remove(ownerItem.getUserId());
            }
        }

        // After this loop memberIds holds only ids whose profiles the manager did not return.
        for (UserProfileItem loadedProfile : userProfileItems) {
            memberIds.remove(loadedProfile.getUserId());
        }

        // Members without a loaded profile get a placeholder item with only the user id
        for (Integer userId : memberIds) {
            UserProfileItem userProfileItem = new UserProfileItem();
            userProfileItem.setUserId(userId);
            userProfileItem.setId("");

            userProfileItems.add(userProfileItem);
        }

        return userProfileItems;
    }

    /**
     * Public so holders of this view, such as the members adapter, can use the same accent colour
     * as the page.
     */
    public int getAccentColor() {
        return navigationActor.getAccentColor();
    }

    /**
     * A fixed screen name handed to the base class, independent of the toolbar title.
     */
    @Nonnull
    @Override
    protected String getScreenTitle() {
        return "Профиль диалога";
    }

}
