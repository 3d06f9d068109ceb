/*
 * Backs a chat notice that a member joined or left: the text is the member's name followed by a
 * localized phrase, with the unknown-user title until the profile is known. For another user the
 * profile is read from the cache on a background thread, one task at a time through a fair
 * one-permit semaphore. A hit clears the cached text so the binding rebuilds it with the real
 * name. For the signed-in user the current profile is taken at once.
 */
package com.garnetec.core.mvna.actorviews.adapters.dto;

import androidx.databinding.Bindable;

import com.garnetec.core.BR;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.concurrent.Semaphore;

import javax.annotation.Nullable;

public class MembersChangeMessageItem extends BaseMessageListItem implements AuthorProfileMessageItem {
    private static final String LOCALIZATION_NEW_USER_MESSAGE = "NewUserMessage";
    private static final String LOCALIZATION_USER_LEFT_MESSAGE = "UserLeftMessage";
    public static final String TAG = MembersChangeMessageItem.class.getName();
    private MembersChangeMessageItem timeGroupMessageLead;
    private volatile UserProfileItem authorProfile;
    private boolean isRead;
    private volatile String actionText;
    private Semaphore getUserProfileThreadSemaphore = new Semaphore(1, true);

    @Override
    public void setMessageItem(MessageItem messageItem) {
        super.setMessageItem(messageItem);
        // Without a profile, a new message item makes the binding re-read the author and the text,
        // and those reads schedule the profile load.
        if (authorProfile == null) {
            notifyPropertyChanged(BR.authorProfile);
            notifyPropertyChanged(BR.actionText);
        }
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public MembersChangeMessageItem getTimeGroupMessageLead() {
        return timeGroupMessageLead;
    }

    public void setTimeGroupMessageLead(MembersChangeMessageItem timeGroupMessageLead) {
        this.timeGroupMessageLead = timeGroupMessageLead;
    }

    @Bindable
    public synchronized String getActionText() {
        // Needs a message item, whose type picks the phrase. Built once and cached; it keeps the
        // unknown-user title unless a later profile hit resets it.
        if (actionText == null) {
            String userName = getAuthorProfile() != null ? getAuthorProfile().getNameText() : UserProfileManager.getInstance().getUnknownUserTitle();
            // message type 1000 marks a member who joined, anything else one who left
            String actionText = getMessageItem().getType() == 1000 ?
                    LocalizationManager.getClassLocalizedString(MessengerChatActor.class, LOCALIZATION_NEW_USER_MESSAGE) :
                    LocalizationManager.getClassLocalizedString(MessengerChatActor.class, LOCALIZATION_USER_LEFT_MESSAGE);
            this.actionText = userName + " " + actionText;
        }
        return actionText;
    }

    @Override
    @Bindable
    @Nullable
    public UserProfileItem getAuthorProfile() {
        // While no profile is held, every read for another user's message schedules a cache
        // lookup, since a miss leaves authorProfile null; the current, possibly null, profile is
        // returned at once.
        if (authorProfile == null && getMessageItem() != null) {
            if (getMessageItem().getUserId() != AuthenticationManager.getInstance().getUserId().intValue()) {
                ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getUserProfileThreadSemaphore.acquire();
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }

                        UserProfileItem profile = UserProfileManager.getInstance().getUserProfileFromCache(getMessageItem().getUserId());
                        // Locking the same monitor as getActionText keeps a text rebuild from
                        // interleaving with this profile update.
                        synchronized (MembersChangeMessageItem.this) {
                            authorProfile = profile;
                            if (profile != null)
                                actionText = null;
                        }

                        // Bindings are notified only on a hit; after a miss the text stays as
                        // already built.
                        if (profile != null) {
                            notifyPropertyChanged(BR.actionText);
                            notifyPropertyChanged(BR.authorProfile);
                        }

                        if (getUserProfileThreadSemaphore.availablePermits() == 0)
                            getUserProfileThreadSemaphore.release();
                    }
                });
            } else {
                authorProfile = UserProfileManager.getInstance().getCurrentUserProfile();
            }
        }
        return authorProfile;
    }
}
