/*
 * Wraps a stored MessengerRoomItem as a bindable row of the messenger chat list and derives its
 * display strings. The teaser, name title and date are computed lazily: when a getter finds its
 * cache empty, it submits a background task through ThreadExecutorManager, which fills the field
 * and calls notifyPropertyChanged so the binding reads it again. Meanwhile the getter returns the
 * current value, which may be null or a "..." placeholder. setLastMessage and setUnreadCount write
 * through to the room item, clear or notify the dependent properties, and setLastMessage also
 * persists the item. Lookups of the other member's profile run one at a time under a one-permit
 * semaphore.
 */
package com.garnetec.core.messenger.dto;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import androidx.databinding.Bindable;

import com.garnetec.core.BR;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.LastMessageItem;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMessageListItem;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import static android.content.ContentValues.TAG;

/**
 * A room item of the messenger chat list
 */

public class MessengerRoom extends BaseMessengerRoomListItem {

    private String nameTitle;
    private String lastMessageOrCreateDate;
    private String subtitle;
    private String memberCount;
    private String unreadCountString;
    private String teaser;
    private int unreadCountColor;
    private BitmapDrawable placeholder;
    private Uri photoUri;
    private MessengerRoomItem messengerRoomItem;
    private MessengerChatListActor navigationActor;
    private UserProfileItem anotherUserProfile;
    /**
     * Records that the cache had no profile for the other member, so later calls skip the lookup
     * instead of repeating it.
     */
    private boolean notExistAnotherMemberProfile;
    private int unreadCount;
    /**
     * A single fair permit, so background tasks that reach getAnotherUserProfile check and fill
     * the cached profile one at a time.
     */
    private Semaphore loadAnotherUserProfileSemaphore = new Semaphore(1, true);

    public MessengerRoom(@Nonnull MessengerRoomItem messengerRoomItem, @Nullable MessengerChatListActor navigationActor) {
        this.messengerRoomItem = messengerRoomItem;
        this.navigationActor = navigationActor;
    }

    @Bindable
    public String getTeaser() {
        // While the teaser is null, each call schedules setTeaser on a background thread and
        // returns null; the notification afterwards makes the binding call this getter again and
        // pick up the value.
        if (teaser == null) {
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    setTeaser();
                    notifyPropertyChanged(BR.teaser);
                }
            });
        }
        return teaser;
    }

    @Bindable
    public String getTitleOrName() {
        // A non-empty room title always wins. Otherwise the name is derived from the other
        // member's profile, and "..." is shown until the background task has stored it.
        if (getMessengerRoomItem().getTitle() != null && !getMessengerRoomItem().getTitle().isEmpty())
            return getMessengerRoomItem().getTitle();
        else {
            if (nameTitle == null) {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        nameTitle = generateNameTitle();
                        notifyPropertyChanged(BR.titleOrName);
                    }
                });
                return "...";
            } else
                return nameTitle;
        }
    }

    @Nullable
    public String getNameTitle() {
        return nameTitle;
    }

    @Bindable
    public String getLastMessageOrCreateDate() {
        if (lastMessageOrCreateDate == null) {
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    lastMessageOrCreateDate = dateToString();
                    notifyPropertyChanged(BR.lastMessageOrCreateDate);
                }
            });
        }

        return lastMessageOrCreateDate;
    }

    @Bindable
    public String getMemberCount() {
        // Built once as the localized subscribers prefix plus the item's member count, and reused
        // from then on because the result is never empty.
        if (memberCount == null || memberCount.isEmpty()) {
            memberCount = LocalizationManager.getClassLocalizedString(MessengerChatListActor.class, "AvailablePublicGroupsAndChannels.Channels.Subscribers.Format")
                    + getMessengerRoomItem().getMembersCount();
        }
        return memberCount;
    }

    /**
     * Sets a last message when receive a room
     *
     * @param lastMessageItem last message in a room
     */
    public void setLastMessage(LastMessageItem lastMessageItem) {
        getMessengerRoomItem().setLastMessage(lastMessageItem);
        // Clearing both caches makes the next getter calls recompute the teaser and date from the
        // new last message.
        teaser = null;
        lastMessageOrCreateDate = null;
        notifyPropertyChanged(BR.teaser);
        notifyPropertyChanged(BR.lastMessageOrCreateDate);
        DataBaseManager.getInstance().addOrUpdate(getMessengerRoomItem());
    }

    /**
     * Gets date of a last message or create date room
     *
     * @return Date
     */
    @Nonnull
    public Date getLastMessageDateOrRoomCreateDate() {
        // The epoch date is the "no date" result, and dateToString checks for exactly this value.
        // It is also what is returned when parsing throws, because the exception is caught and
        // logged.
        Date date = new Date(0);
        try {
            if (getMessengerRoomItem() == null) {
                GarnetecLogger.logInfo(TAG, "Room without roomItem, roomId:" + getMessengerRoomItem().getId());
                return date;
            }
            // The last message's time takes priority. The room's own creation date is used only
            // when the room has a title, so an untitled room with no messages falls through to the
            // epoch result.
            if (getMessengerRoomItem().getLastMessage() != null
                    && getMessengerRoomItem().getLastMessage().getCreatedAt() != null
                    && !getMessengerRoomItem().getLastMessage().getCreatedAt().isEmpty()) { //display date of last message
                date = DateUtils.parseDate(getMessengerRoomItem().getLastMessage().getCreatedAt());
            } else if (getMessengerRoomItem().getCreatedAt() != null && !getMessengerRoomItem().getCreatedAt().isEmpty() && getMessengerRoomItem().getTitle() != null) { //display date of group or channel creation
                date = DateUtils.parseDate(getMessengerRoomItem().getCreatedAt());
            } else { //display nothing
                GarnetecLogger.logInfo(TAG, "Room without create date and last message, roomId:" + getMessengerRoomItem().getId());
            }
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        return date;
    }

    /**
     * Gets id of another member in room if this is single chat
     *
     * @return Integer
     */
    @Nullable
    public Integer getAnotherMemberId() {
        // Returns the room's user id only when it differs from the signed-in user's id; otherwise
        // it returns null, and no other member profile is looked up.
        if (getMessengerRoomItem().getUserId() != null && getMessengerRoomItem().getUserId().intValue() != AuthenticationManager.getInstance().getUserId().intValue())
            return getMessengerRoomItem().getUserId();
        else
            return null;
    }

    /**
     * Gets title in room if this is single chat, set to UserProfileManager.unknownUserTitle it needed
     *
     * @return String
     */
    @Nonnull
    public String generateNameTitle() {
        // With no other member or no cached profile, the manager's unknown-user title is used
        // instead.
        UserProfileItem userProfileItem = getAnotherUserProfile();
        if (userProfileItem == null) {
            return UserProfileManager.getInstance().getUnknownUserTitle();
        } else {
            return userProfileItem.getNameText();
        }
    }

    /**
     * Formats room date string in defined locality
     *
     * @return String
     */
    public String dateToString() {
        Calendar nowTime = Calendar.getInstance();
        Calendar lastMessageTime = Calendar.getInstance();
        String dateText = null;
        Date messageDate = getLastMessageDateOrRoomCreateDate();
        // The epoch sentinel means there is nothing to show, so null is returned.
        if (!messageDate.equals(new Date(0))) {
            lastMessageTime.setTimeInMillis(messageDate.getTime());
            SimpleDateFormat simpleDateFormat;
            // The format is chosen by distance from now: a date on today's calendar day shows as
            // HH:mm, another day in the current year as dd.MM, and any other year as dd.MM.yy.
            if (nowTime.get(Calendar.YEAR) == lastMessageTime.get(Calendar.YEAR)) {
                if (nowTime.get(Calendar.MONTH) == lastMessageTime.get(Calendar.MONTH)
                        && nowTime.get(Calendar.DAY_OF_MONTH) == lastMessageTime.get(Calendar.DAY_OF_MONTH))
                    simpleDateFormat = new SimpleDateFormat("HH:mm");
                else
                    simpleDateFormat = new SimpleDateFormat("dd.MM");
            } else
                simpleDateFormat = new SimpleDateFormat("dd.MM.yy");
            try {
                dateText = simpleDateFormat.format(messageDate);
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        return dateText;
    }

    /**
     * Sets last message teaser to room object
     */
    public void setTeaser() {
        if (getMessengerRoomItem().getLastMessage() != null) {
            // Text takes priority over attachments. If the last message has neither text nor
            // attachments, the teaser is left unchanged.
            if (getMessengerRoomItem().getLastMessage().getMessage() != null && !getMessengerRoomItem().getLastMessage().getMessage().isEmpty()) {
                teaser = getMessengerRoomItem().getLastMessage().getMessage();

                // Each mention is matched, its first character is dropped, and the rest is parsed
                // as a user id. Mentions whose remainder is not an integer are logged and kept as
                // they are.
                Matcher matcher = BaseMessageListItem.mentionUserPattern.matcher(teaser);
                while (matcher.find()) {
                    String fullMention = matcher.group();
                    Integer userId = null;
                    try {
                        userId = Integer.valueOf(fullMention.substring(1));
                    } catch (Exception e) {
                        GarnetecLogger.logError(TAG, e);
                    }
                    if (userId == null)
                        continue;


                    UserProfileItem userProfileItem = UserProfileManager.getInstance().getUserProfileFromCache(userId);
                    if (userProfileItem == null) {
                        userProfileItem = new UserProfileItem();
                        userProfileItem.setUserId(userId);

                        userProfileItem.setId("");
                    }
                    String foundName = userProfileItem.getNameText();
                    // replace swaps every occurrence of the same mention text, so repeated
                    // mentions of one user are all substituted in a single pass.
                    teaser = teaser.replace(fullMention, foundName);
                }

            } else if (getMessengerRoomItem().getLastMessage().getAttachments() != null && getMessengerRoomItem().getLastMessage().getAttachments().size() > 0) {
                // A single attachment gives the localized "Photo" text and two or more give
                // "Photos", whatever the attachment kind.
                if (getMessengerRoomItem().getLastMessage().getAttachments().size() > 1)
                    teaser = LocalizationManager.getLocalizedString("Messenger.Attachments", "Photos");
                else
                    teaser = LocalizationManager.getLocalizedString("Messenger.Attachments", "Photo");
            }
        } else {
            // No last message gives an empty, non-null teaser, so getTeaser stops scheduling tasks
            // for it.
            teaser = "";
        }
    }

    public void setNameTitle(String nameTitle) {
        this.nameTitle = nameTitle;
    }

    public BitmapDrawable getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(BitmapDrawable placeholder) {
        this.placeholder = placeholder;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    public MessengerChatListActor getNavigationActor() {
        return navigationActor;
    }


    public MessengerRoomItem getMessengerRoomItem() {
        return messengerRoomItem;
    }

    public void setMessengerRoomItem(MessengerRoomItem messengerRoomItem) {
        this.messengerRoomItem = messengerRoomItem;
    }

    public boolean isPublic() {
        return getMessengerRoomItem().getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.publicGroup;
    }

    public boolean isChannel() {
        return getMessengerRoomItem().getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.channel;
    }

    @Bindable
    public String getSubtitle() {
        if (subtitle == null) {
            // Read from the room item only on the first call and cached after that, so later
            // changes to the item's subtitle are not picked up.
            subtitle = getMessengerRoomItem().getSubtitle();
        }

        return subtitle;
    }

    /**
     * Gets user profile in room if this is single chat
     *
     * @return UserProfileItem
     */
    @Nullable
    public UserProfileItem getAnotherUserProfile() {
        try {
            loadAnotherUserProfileSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        // The cache is queried only when nothing is stored yet, a non-self member id exists, and
        // no earlier miss was recorded.
        if (anotherUserProfile == null && getAnotherMemberId() != null && !notExistAnotherMemberProfile) {
            anotherUserProfile = UserProfileManager.getInstance().getUserProfileFromCache(getAnotherMemberId());
            notExistAnotherMemberProfile = anotherUserProfile == null;
        }

        // The permit is returned only when none is free, which keeps the count at one or less.
        if (loadAnotherUserProfileSemaphore.availablePermits() == 0)
            loadAnotherUserProfileSemaphore.release();
        return anotherUserProfile;
    }

    @Bindable
    public String getUnreadCountString() {
        return String.valueOf(getUnreadCount());
    }

    public void setUnreadCount(int unreadCount) {
        // The count lives on the room item, so the string, number and color bindings that derive
        // from it are all notified.
        getMessengerRoomItem().setUnreadCount(unreadCount);
        notifyPropertyChanged(BR.unreadCountString);
        notifyPropertyChanged(BR.unreadCount);
        notifyPropertyChanged(BR.unreadCountColor);
    }

    @Bindable
    public int getUnreadCount() {
        return getMessengerRoomItem().getUnreadCount();
    }

    @Bindable
    public int getUnreadCountColor() {
        // The actor's accent color is used when an actor is present and notifications are enabled
        // for the room; otherwise a fixed color is parsed from its string.
        if (getNavigationActor() != null && getMessengerRoomItem().isNotifications())
            unreadCountColor = getNavigationActor().getAccentColor();
        else
            unreadCountColor = ColorUtils.parseColor("#3D000000");
        return unreadCountColor;
    }
}
