/*
 * Lists a messenger room's members, with a fixed add-member row at adapter position 0 and one row
 * per member after it, so position p shows members.get(p - 1). The adapter keeps its own copy of
 * the member list, and setMembers refills that copy. Rows ask the MessengerRoomPageActorView for
 * the owner, group and channel flags and for the accent colour, and most of these lookups fall
 * back to defaults when the view is null. Row clicks go back to that view: the add row calls
 * addMembersClick, and a member row opens a ContactsPageActor for that profile. The remove control
 * confirms in a dialog, then calls removeGroupMember on a background thread.
 */
package com.garnetec.core.mvna.actorviews.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.messenger.MessengerRoomPageActorView;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerRoomPageActor;
import com.garnetec.core.utilities.ColorSchemeUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;

public class MessengerGroupMembersRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These localization keys are looked up under the MessengerRoomPageActor class rather than
     * this adapter.
     */
    public final static String LOCALIZATION_ADD_NEW_MEMBER_TITLE = "AddNewMemberButton";
    public final static String LOCALIZATION_ADD_NEW_SUBSCRIBER_TITLE = "AddNewSubscriberButton";
    public static final String LOCALIZATION_REMOVE_USER_CONFIRM_MESSAGE = "RemoveUserConfirmMessage";

    /**
     * Returned only for position 0; every other position gets the base class's default view type,
     * which is 0.
     */
    private final static int VIEWTYPE_ADD_MEMBER = 2;

    /**
     * The constructor and setMembers copy elements into this list, so later changes to the
     * caller's list do not show up here.
     */
    private List<UserProfileItem> members = new LinkedList<UserProfileItem>();
    private boolean showAddMemberButton = false;
    /**
     * Used only to read the stroke width for the status circle.
     */
    private Activity activity;
    private final MessengerRoomPageActorView messengerRoomPageActorView;


    public MessengerGroupMembersRecyclerAdapter(@Nonnull Activity activity, @Nonnull List<UserProfileItem> members, MessengerRoomPageActorView messengerRoomPageActorView) {
        this.activity = activity;
        this.members.addAll(members);
        this.messengerRoomPageActorView = messengerRoomPageActorView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        // The view type decides the layout: the add-member item for position 0 and the member item
        // for every other position.
        if (viewType == VIEWTYPE_ADD_MEMBER) {
            viewHolder = new AddMemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.partial_messenger_room_add_member_item, parent, false));
        } else {
            viewHolder = new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.partial_messenger_room_member_item, parent, false));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add row always keeps position 0 and is hidden by setting its inner layout to GONE,
        // so the offset of 1 for member positions never changes.
        if (holder.getClass() == AddMemberViewHolder.class) {
            if (showAddMemberButton) {
                ((AddMemberViewHolder) holder).setVisibility(View.VISIBLE);
            } else {
                ((AddMemberViewHolder) holder).setVisibility(View.GONE);
            }
        } else {
            ((MemberViewHolder)holder).setUserProfile(members.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // One more than the member count for the add row, so an empty member list still gives 1.
        return members.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // The add row gets a fixed id of -1, and members use the base implementation.
        if (position == 0) {
            return -1;
        } else {
            return super.getItemId(position);
        }
    }

    // The first position always holds the add-member button
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEWTYPE_ADD_MEMBER;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Replaces the adapter's copy and redraws everything, including the add row.
     */
    public void setMembers(List<UserProfileItem> members) {
        this.members.clear();
        this.members.addAll(members);
        notifyDataSetChanged();
    }

    /**
     * A full refresh rebinds the add row so that its visibility follows the new flag.
     */
    public void setShowAddMemberButton(boolean showAddMemberButton) {
        this.showAddMemberButton = showAddMemberButton;
        notifyDataSetChanged();
    }

    public boolean getShowAddMemberButton() {
        return this.showAddMemberButton;
    }

    /**
     * A null view counts as not owner, not group and not channel in these checks.
     */
    public boolean isGroupOwner() {
        return messengerRoomPageActorView != null && messengerRoomPageActorView.isGroupOwner();
    }

    public boolean isGroupRoom() {
        return messengerRoomPageActorView != null && messengerRoomPageActorView.isGroupRoom();
    }

    public boolean isChannel() {
        return messengerRoomPageActorView != null && messengerRoomPageActorView.isChannel();
    }

    public int getAccentColor() {
        // Without a view, the global colour scheme's accent colour is used.
        return messengerRoomPageActorView != null ? messengerRoomPageActorView.getAccentColor() : ColorSchemeUtils.getInstance().getAccentColor();
    }

    public void addToTopPosition(UserProfileItem item) {
        members.add(0, item);
        // The new first member sits at adapter position 1 because position 0 is the add row.
        notifyItemInserted(1);
    }

    public void removeLastItem() {
        // Worked case: with 3 members, index 2 is removed and adapter position 3 is notified; with
        // no members, index -1 makes remove throw IndexOutOfBoundsException.
        final int position = members.size() - 1;
        members.remove(position);
        notifyItemRemoved(position + 1);
    }

    public void removeItem(UserProfileItem item) {
        // Removes by equals, and because the position is not known a full refresh follows before
        // the view updates its member count.
        members.remove(item);
        notifyDataSetChanged();
        messengerRoomPageActorView.updateMembersCount();
    }

    private class AddMemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout addMemberLayout;

        public AddMemberViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            addMemberLayout = (LinearLayout)itemView.findViewById(R.id.linear_add_member_layout);

            ImageView addMemberIcon = (ImageView)itemView.findViewById(R.id.image_add_member_icon);
            final TextView addMemberTitle = (TextView)itemView.findViewById(R.id.text_add_member_title);

            // The icon tint and title are set once when the holder is created, so a holder already
            // built does not pick up a later change in the channel flag.
            addMemberIcon.setColorFilter(getAccentColor(), PorterDuff.Mode.SRC_IN);
            // Channels show the add-subscriber title and every other room shows the add-member
            // title.
            final String localizationKey = isChannel() ? LOCALIZATION_ADD_NEW_SUBSCRIBER_TITLE : LOCALIZATION_ADD_NEW_MEMBER_TITLE;
            addMemberTitle.setText(LocalizationManager.getClassLocalizedString(MessengerRoomPageActor.class, new String[]{localizationKey}));
        }

        @Override
        public void onClick(View v) {
            messengerRoomPageActorView.addMembersClick();
        }

        public void setVisibility(int visibility) {
            addMemberLayout.setVisibility(visibility);
        }
    }

    private class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View view;
        private SimpleDraweeView userProfileIcon;
        private TextView names;
        private TextView works;
        private View removeMemberLayout;
        private RelativeLayout userProfileStatusIconLayout;
        /**
         * The profile bound last, which the click handlers and the remove listener read.
         */
        private UserProfileItem userProfile;

        public MemberViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            itemView.setOnClickListener(this);

            userProfileIcon = (SimpleDraweeView) itemView.findViewById(R.id.image_user_profile_icon);
            names = (TextView) itemView.findViewById(R.id.user_profile_names);
            works = (TextView) itemView.findViewById(R.id.user_profile_works);
            removeMemberLayout = itemView.findViewById(R.id.layout_remove_from_members);
            userProfileStatusIconLayout = (RelativeLayout) itemView.findViewById(R.id.relative_user_profile_status_icon_layout);
        }

        public void setUserProfile(UserProfileItem userProfile) {
            this.userProfile = userProfile;

            // The generated icon serves as both the placeholder and the failure image, so a
            // profile without a photo, or whose load fails, still shows an icon.
            BitmapDrawable genratedPlaceholderBitmapDrawable = UserProfileManager.getInstance().getUserProfileGeneratedIcon(view, userProfile,
                    view.getResources().getDimensionPixelSize(R.dimen.cca_user_profile_icon_size),
                    view.getResources().getDimensionPixelSize(R.dimen.cca_user_profile_generated_icon_textSize));

            userProfileIcon.getHierarchy().setPlaceholderImage(genratedPlaceholderBitmapDrawable, ScalingUtils.ScaleType.FIT_CENTER);
            userProfileIcon.getHierarchy().setFailureImage(genratedPlaceholderBitmapDrawable, ScalingUtils.ScaleType.FIT_CENTER);

            final Uri imageUri = UserProfileManager.getInstance().getUserProfilePhotoUri(userProfile, view.getResources().getDimensionPixelSize(R.dimen.loading_small_user_avatar_size));

            if (imageUri != null) {
                userProfileIcon.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                userProfileIcon.setImageURI(imageUri);
            } else {
                userProfileIcon.setImageURI("");
            }

            // The status dot appears only when the activity indicator is enabled, the profile has
            // a user id and the cache holds an activity date for that user.
            if (UserProfileManager.getInstance().isActivityIndicatorEnabled() && userProfile.getUserId() != null && UserProfileManager.getInstance().getUserActivityDateFromCache(userProfile.getUserId()) != null) {

                // The status layout's current background must be a GradientDrawable for this cast
                // to succeed.
                GradientDrawable circleDrawable = (GradientDrawable)userProfileStatusIconLayout.getBackground().getCurrent();
                circleDrawable.setColor(getAccentColor());
                circleDrawable.setStroke(activity.getResources().getDimensionPixelSize(R.dimen.item_10_user_status_icon_layout_circle_stroke_width), Color.WHITE);

                userProfileStatusIconLayout.setVisibility(View.VISIBLE);

            } else {
                userProfileStatusIconLayout.setVisibility(View.GONE);
            }

            names.setText(userProfile.getNameText());

            // Builds "company, position", or whichever of the two is present; when both are null
            // the line is hidden. Example: company "X" with position null gives "X".
            StringBuilder worksBuilder = new StringBuilder();
            if (userProfile.getCompany() != null) worksBuilder.append(userProfile.getCompany());
            if (userProfile.getPosition() != null) {
                if (worksBuilder.length() > 0) worksBuilder.append(", ");
                worksBuilder.append(userProfile.getPosition());
            }
            if (worksBuilder.length() > 0) {
                works.setVisibility(View.VISIBLE);
                works.setText(worksBuilder.toString());
            } else {
                works.setVisibility(View.GONE);
            }

            // The remove control is shown only to the owner of a group room, and each bind
            // attaches a fresh listener.
            if (isGroupRoom() && isGroupOwner()) {
                removeMemberLayout.setVisibility(View.VISIBLE);
                removeMemberLayout.setOnClickListener(new RemoveMemberClickListener());
            } else {
                removeMemberLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Navigation needs a profile with a non-empty id and a collection name, plus a chain
            // from the view to a navigation controller; otherwise the tap does nothing.
            if (userProfile != null &&
                    !userProfile.getId().isEmpty() &&
                    userProfile.getCollectionName() != null &&
                    messengerRoomPageActorView != null &&
                    messengerRoomPageActorView.getNavigationActor() != null &&
                    messengerRoomPageActorView.getNavigationActor().getNavigationController() != null) {

                // The profile's id and collection name are passed as objectId and schemaId in the
                // JSON parameter string of the actor configuration.
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("objectId", userProfile.getId());
                configurationParamsJson.addProperty("schemaId", userProfile.getCollectionName());

                // An anonymous ActorConfiguration subclass names ContactsPageActor by its simple
                // class name and carries the parameters to NavigationActorUtils.
                BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    this.setName(ContactsPageActor.class.getSimpleName());
                    this.setParamsString(configurationParamsJson.toString());
                }});
                messengerRoomPageActorView.getNavigationActor().getNavigationController().navigateTo(navigationActor);
            }
        }

        private class RemoveMemberClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {

                final UserProfileItem profileToRemove = userProfile;
                // The confirmation message takes the displayed member name as its argument, "OK"
                // is the button text, and the closure carries out the removal.
                messengerRoomPageActorView.showDialog(
                        LocalizationManager.getClassLocalizedString(MessengerRoomPageActor.class, new String[]{LOCALIZATION_REMOVE_USER_CONFIRM_MESSAGE}, new String[]{names.getText().toString()}),
                        "OK",
                        new ExecuteOnViewClosure() {
                            @Override
                            public void execute() {
                                // The removal call is submitted to a background thread instead of
                                // running on the thread that invokes the closure.
                                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The profile is captured when the remove control is
                                        // tapped, so it is the one the dialog named.
                                        messengerRoomPageActorView.removeGroupMember(profileToRemove);
                                    }
                                });
                            }
                        });
            }
        }
    }
}
