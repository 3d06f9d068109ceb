/*
 * Adds author details to the message row for group rooms. A message from another user gets its
 * author's profile loaded from the profile cache on a background thread; the name comes from that
 * profile or, after a cache miss, from the unknown-user title. A fair one-permit semaphore runs
 * those loads one at a time, and userProfileNotExist stops further loads once a miss is recorded.
 * The first and last grouped-message flags decide whether the name and the logo are shown.
 */
package com.garnetec.core.mvna.actorviews.adapters.dto;

import androidx.databinding.Bindable;

import com.garnetec.core.BR;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.concurrent.Semaphore;

import javax.annotation.Nullable;

public class IncomingMessageItem extends BaseMessageListItem implements AuthorProfileMessageItem {
    public static final String TAG = IncomingMessageItem.class.getName();
    private boolean isGroupRoom;
    private int authorNameColor;
    private UserProfileItem authorProfile;
    /**
     * Both grouping flags default to true, so an ungrouped item in a group room shows both name
     * and logo.
     */
    private boolean firstGroupedMessage = true;
    private boolean lastGroupedMessage = true;
    private boolean userProfileNotExist = false;
    private String authorName;
    private Semaphore getUserProfileThreadSemaphore = new Semaphore(1, true);

    public IncomingMessageItem(boolean isGroupRoom, int authorNameColor) {
        this.isGroupRoom = isGroupRoom;
        this.authorNameColor = authorNameColor;
    }

    @Override
    public void setMessageItem(MessageItem messageItem) {
        super.setMessageItem(messageItem);
        // While no profile is loaded in a group room, a new message item makes the author,
        // attachment and text bindings re-read their values.
        if (authorProfile == null && isGroupRoom()) {
            notifyPropertyChanged(BR.authorProfile);
            notifyPropertyChanged(BR.authorName);
            notifyPropertyChanged(BR.showAttachments);
            notifyPropertyChanged(BR.attachments);
            notifyPropertyChanged(BR.showMessageText);
        }
    }

    public boolean isGroupRoom() {
        return isGroupRoom;
    }

    public boolean showAuthorLogo() {
        return isGroupRoom() && isLastGroupedMessage();
    }

    public boolean showAuthorName() {
        return isGroupRoom() && isFirstGroupedMessage();
    }

    public boolean isNotFirstGroupedMessage() {
        return isGroupRoom() && !isFirstGroupedMessage();
    }

    @Bindable
    public String getAuthorName() {
        // Cached once computed; while the profile is loading and no miss is recorded, it stays
        // null and is retried on the next read.
        if (authorName == null && isGroupRoom()) {
            if (getAuthorProfile() != null)
                authorName = getAuthorProfile().getNameText();
            else if (userProfileNotExist) {
                authorName = UserProfileManager.getInstance().getUnknownUserTitle();
            }
        }
        return authorName;
    }

    @Override
    @Bindable
    @Nullable
    public UserProfileItem getAuthorProfile() {
        // Loads are scheduled only in group rooms, for another user's message, while no profile is
        // loaded and no miss is recorded; every such read schedules one, and the semaphore queues
        // them. The current, possibly null, profile is returned at once.
        if (!userProfileNotExist && authorProfile == null && getMessageItem() != null && isGroupRoom() && getMessageItem().getUserId() != AuthenticationManager.getInstance().getUserId().intValue()) {
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getUserProfileThreadSemaphore.acquire();
                    } catch (Exception e) {
                        GarnetecLogger.logError(TAG, e);
                    }

                    // A queued task that finds a miss already recorded returns without loading,
                    // releasing its permit first.
                    if (userProfileNotExist) {
                        if (getUserProfileThreadSemaphore.availablePermits() == 0)
                            getUserProfileThreadSemaphore.release();
                        return;
                    }

                    loadAuthorProfile();

                    notifyPropertyChanged(BR.authorProfile);
                    notifyPropertyChanged(BR.authorName);

                    // Releasing only at zero permits keeps the semaphore from exceeding its single
                    // permit.
                    if (getUserProfileThreadSemaphore.availablePermits() == 0)
                        getUserProfileThreadSemaphore.release();
                }
            });
        }
        return authorProfile;
    }

    public void loadAuthorProfile() {
        // Requires a message item. A hit clears the cached name so getAuthorName rebuilds it from
        // the profile; a miss sets the flag that stops further loads.
        authorProfile = UserProfileManager.getInstance().getUserProfileFromCache(getMessageItem().getUserId());
        if (authorProfile != null) {
            userProfileNotExist = false;
            authorName = null;
        } else {
            userProfileNotExist = true;
        }
    }

    @Bindable
    public int getAuthorNameColor() {
        return authorNameColor;
    }

    public void setIsLastGroupedMessage(boolean isLastGroupedMessage) {
        lastGroupedMessage = isLastGroupedMessage;
    }

    public void setIsFirstGroupedMessage(boolean isFirstGroupedMessage) {
        firstGroupedMessage = isFirstGroupedMessage;
    }

    public boolean isLastGroupedMessage() {
        return lastGroupedMessage;
    }

    public boolean isFirstGroupedMessage() {
        return firstGroupedMessage;
    }

    @Bindable
    public boolean getShowAttachments() {
        // Reflects whether the stored message has any attachments.
        return getMessageItem() != null && getMessageItem().getAttachments() != null && !getMessageItem().getAttachments().isEmpty();
    }

    @Bindable
    public boolean getShowMessageText() {
        return getMessageItem() != null && getMessageItem().getMessage() != null && !getMessageItem().getMessage().isEmpty();
    }
}
