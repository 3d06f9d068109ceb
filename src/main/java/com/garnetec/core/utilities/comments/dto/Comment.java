/*
 * A comment data object exposed to Android data binding: plain fields hold the comment data, and
 * bindable getters derive display text from them. The like count is shortened for display, and the
 * author's profile is loaded lazily from the user profile cache on a background thread.
 * getAuthorProfile starts that load, and getAuthorName derives the name from the profile, or from
 * an "unknown user" title once the cache lookup has failed. When the load finishes, the task
 * notifies binding for both properties, so bound views re-read them after the background lookup
 * completes.
 */
package com.garnetec.core.utilities.comments.dto;

import androidx.databinding.Bindable;

import com.garnetec.core.BR;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.controls.comments.dto.CommentListItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.navigationactors.SocialFeedActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.ThreadExecutorManager;

import java.util.Date;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Comment extends CommentListItem {
    /**
     * Looked up in the localization group of SocialFeedActor rather than this class.
     */
    private static final String LOCALIZATION_READ_MORE_BUTTON_KEY = "ReadMoreButton";
    private static final String TAG = Comment.class.getName();

    private String id;
    @Nullable
    private Date createdAt;
    @Nullable
    private Date updatedAt;
    @Nullable
    private Boolean isDeleted;
    @Nullable
    private Integer userId;
    @Nullable
    private String threadId;
    @Nullable
    private String parentId;
    @Nullable
    private String text;
    @Nullable
    private CommentsTuple thread;

    @Nullable
    private Like likes;
    /**
     * These fields are written by the background lookup task and read by binding, hence volatile.
     * Being transient keeps them out of serialization.
     */
    private transient volatile UserProfileItem authorProfile;
    private transient volatile String authorName;
    /**
     * Set to true once a cache lookup returns no profile. It stops further lookups and makes
     * getAuthorName fall back to the unknown-user title.
     */
    private transient volatile boolean userProfileNotExist = false;

    /**
     * A fair semaphore with one permit, so background lookups for this comment run one at a time
     * in submission order.
     */
    private transient Semaphore getUserProfileThreadSemaphore = new Semaphore(1, true);
    private transient boolean expandOnBinding = false;

    @Nullable
    public String getId() {
        return id;
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }

    @Nullable
    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(@Nullable Date createdAt) {
        this.createdAt = createdAt;
    }

    @Nullable
    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(@Nullable Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Replaces a null flag with false on first read, so the result is never null.
     */
    @Nonnull
    public Boolean getDeleted() {
        if (isDeleted == null) {
            isDeleted = false;
        }
        return isDeleted;
    }

    public void setDeleted(@Nullable Boolean deleted) {
        isDeleted = deleted;
    }

    @Nullable
    public Integer getUserId() {
        return userId;
    }

    public void setUserId(@Nullable Integer userId) {
        this.userId = userId;
    }

    @Nullable
    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(@Nullable String threadId) {
        this.threadId = threadId;
    }

    @Nullable
    public String getParentId() {
        return parentId;
    }

    public void setParentId(@Nullable String parentId) {
        this.parentId = parentId;
    }

    @Nullable
    public String getText() {
        return text;
    }

    public void setText(@Nullable String text) {
        this.text = text;
    }

    @Nullable
    public CommentsTuple getThread() {
        return thread;
    }

    public void setThread(@Nullable CommentsTuple thread) {
        this.thread = thread;
    }

    @Nullable
    @Bindable
    public Like getLikes() {
        return likes;
    }

    /**
     * likeCountText is derived from likes, so both properties are notified so that bound views
     * refresh the text as well.
     */
    public void setLikes(@Nullable Like likes) {
        this.likes = likes;
        notifyPropertyChanged(BR.likeCountText);
        notifyPropertyChanged(BR.likes);
    }


    /**
     * A comment with no thread id, whether null or empty, is treated as top level.
     */
    public boolean isFirstLevel() {
        return getThreadId() == null || getThreadId().isEmpty();
    }

    /**
     * Get comment "read more" button text.
     *
     * Expressed in localization
     */
    public String getReadMoreText() {
        return LocalizationManager.getClassLocalizedString(SocialFeedActor.class, LOCALIZATION_READ_MORE_BUTTON_KEY);
    }

    /**
     * Get comment "reply" button text.
     *
     * Expressed in localization
     */
    public String getResponseText() {
        return LocalizationManager.getLocalizedString("Comments", "Action.Reply");
    }

    /**
     * Get comment like button text.
     *
     * Expressed in the amount of likes
     */
    @Bindable
    public String getLikeCountText() {
        // The empty string is returned when there are no likes or the count is zero. For example,
        // 999 gives "999". 1499 gives round(1.499) = 1, shown as "1K". 1500 gives round(1.5) = 2,
        // shown as "2K".
        String result = "";

        if (this.getLikes() != null && this.getLikes().getCount() != 0) {
            result = this.getLikes().getCount().toString();
            if (this.getLikes().getCount() >= 1000) {
                result = String.valueOf(Math.round((this.getLikes().getCount()) / 1000f)) + "K";
            }
        }

        return result;
    }

    /**
     * Get user name of comment author.
     */
    @Bindable
    @Nullable
    public String getAuthorName() {
        // Once set, the name is cached. While the profile is still loading, getAuthorProfile
        // returns null and no flag is set, so this returns null until the background task notifies
        // binding.
        if (authorName == null) {
            if (getAuthorProfile() != null) {
                authorName = getAuthorProfile().getNameText();
            } else if (userProfileNotExist) {
                authorName = UserProfileManager.getInstance().getUnknownUserTitle();
            }
        }
        return authorName;
    }

    /**
     * Get user profile of comment author.
     */
    @Bindable
    @Nullable
    public UserProfileItem getAuthorProfile() {
        // Every call made while the profile is unknown and not marked missing submits another
        // lookup task, and the semaphore serializes those tasks.
        if (!userProfileNotExist && authorProfile == null) {
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getUserProfileThreadSemaphore.acquire();
                    } catch (Exception e) {
                        GarnetecLogger.logError(TAG, e);
                    }

                    // An earlier task already found no profile, so this task releases its permit
                    // and skips the lookup.
                    if (userProfileNotExist) {
                        if (getUserProfileThreadSemaphore.availablePermits() == 0) {
                            getUserProfileThreadSemaphore.release();
                        }
                        return;
                    }

                    // The profile is read from the cache by this comment's userId.
                    authorProfile = UserProfileManager.getInstance().getUserProfileFromCache(getUserId());

                    if (authorProfile != null) {
                        userProfileNotExist = false;
                        // The cached name is cleared so that the next getAuthorName call rebuilds
                        // it from the newly loaded profile.
                        authorName = null;
                    } else {
                        userProfileNotExist = true;
                    }

                    notifyPropertyChanged(BR.authorProfile);
                    notifyPropertyChanged(BR.authorName);

                    // A permit is released only when none is available, which keeps the count at
                    // one at most.
                    if (getUserProfileThreadSemaphore.availablePermits() == 0) {
                        getUserProfileThreadSemaphore.release();
                    }
                }
            });
        }
        return authorProfile;
    }

    public boolean isExpandOnBinding() {
        return expandOnBinding;
    }

    public void setExpandOnBinding(boolean expandOnBinding) {
        this.expandOnBinding = expandOnBinding;
    }
}
