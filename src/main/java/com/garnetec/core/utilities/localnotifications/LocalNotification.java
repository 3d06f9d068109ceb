package com.garnetec.core.utilities.localnotifications;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.databinding.LocalNotificationLayoutBinding;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.utilities.deeplinks.UrlResolver;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * In-app notification banner, e.g. for a chat message arriving in a closed room: title,
 * subtitle, the sender's photo and the link opened on tap. The presenter (LocalNotificationPresenter)
 * adds getView() to the screen and sets the closure that hides it again.
 */
public class LocalNotification {
    /**
     * Size in dp of the photo requested from the server.
     */
    private static final int PHOTO_SIZE_DP = 48;

    private String notificationId;
    private Integer userProfileId;
    private String title;
    private String subtitle;
    private String url;
    private Uri photoUri;

    private View view;
    private ExecuteOnViewClosure closeClosure;

    private LocalNotification() {
    }

    @Nullable
    public String getNotificationId() {
        return notificationId;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    /**
     * The banner view, inflated on first use; called on the UI thread.
     */
    @Nonnull
    public synchronized View getView() {
        if (view == null) {
            Context context = GarnetecIoC.resolve(ApplicationLifecycleManager.class).getActivity();
            LocalNotificationLayoutBinding binding = LocalNotificationLayoutBinding.inflate(LayoutInflater.from(context));
            binding.setLocalNotification(this);
            binding.executePendingBindings();
            if (photoUri != null) {
                binding.notificationImage.setImageURI(photoUri);
            }
            view = binding.getRoot();
        }
        return view;
    }

    public void setCloseClosure(@Nullable ExecuteOnViewClosure closeClosure) {
        this.closeClosure = closeClosure;
    }

    public void close() {
        if (closeClosure != null) {
            closeClosure.execute();
        }
    }

    /**
     * Opens the notification's link and hides the banner.
     */
    public void openUrl() {
        if (url != null && !url.isEmpty()) {
            UrlResolver.openUrl(url);
        }
        close();
    }

    public static class Builder {
        private final LocalNotification notification = new LocalNotification();

        public Builder() {
        }

        public Builder setNotificationId(@Nullable String notificationId) {
            notification.notificationId = notificationId;
            return this;
        }

        public Builder setUserProfileId(int userProfileId) {
            notification.userProfileId = userProfileId;
            return this;
        }

        public Builder setTitle(@Nullable String title) {
            notification.title = title;
            return this;
        }

        public Builder setSubtitle(@Nullable String subtitle) {
            notification.subtitle = subtitle;
            return this;
        }

        public Builder setUrl(@Nullable String url) {
            notification.url = url;
            return this;
        }

        /**
         * Looks up the sender's photo, which may ask the server, so it is called off the UI
         * thread.
         */
        @Nonnull
        public LocalNotification build() {
            if (notification.userProfileId != null) {
                Context context = GarnetecIoC.resolve(ApplicationLifecycleManager.class).getActivity();
                int size = (int) (PHOTO_SIZE_DP * context.getResources().getDisplayMetrics().density);
                UserProfileManager userProfileManager = UserProfileManager.getInstance();
                notification.photoUri = userProfileManager.getUserProfilePhotoUri(userProfileManager.getUserProfile(notification.userProfileId), size);
            }
            return notification;
        }
    }
}
