package com.garnetec.core.mvna.navigationactors.dto;

import androidx.databinding.Bindable;

import com.garnetec.core.BR;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMenuListItem;
import com.garnetec.core.mvna.navigationactors.MenuListActor;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.badges.UpdateBadgeListener;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Holder for the list menu model read from the "sections" parameter of MenuListActor, for
 * example [{"title": "Main", "menuItems": [{"actorId": 10, "title": "News"}]}]. The transient
 * fields are left out of serialization and are filled in at runtime.
 */
public class MenuListActorObjects {

    /**
     * Group of menu items with an optional title row.
     */
    public static class Section extends BaseMenuListItem {

        private String title;
        private Boolean showTitle;
        private List<MenuListItem> menuItems;
        private List<String> allowedGroups;
        private List<String> forbiddenGroups;

        @Nullable
        public String getTitle() {
            return title;
        }

        /**
         * Without an explicit showTitle the title row is shown when there is a title.
         */
        @Nonnull
        public Boolean getShowTitle() {
            if (showTitle == null) {
                return title != null && !title.isEmpty();
            }
            return showTitle;
        }

        /**
         * Never null; a section without items gives an empty list.
         */
        @Nonnull
        public List<MenuListItem> getMenuItems() {
            if (menuItems == null) {
                menuItems = new LinkedList<>();
            }
            return menuItems;
        }

        @Nullable
        public List<String> getAllowedGroups() {
            return allowedGroups;
        }

        @Nullable
        public List<String> getForbiddenGroups() {
            return forbiddenGroups;
        }
    }

    /**
     * Menu row that opens the actor with actorId. A row with a badgeId shows the badge value.
     */
    public static class MenuListItem extends BaseMenuListItem {

        private Integer actorId;
        private String title;
        private String icon;
        private String badgeId;
        private List<String> allowedGroups;
        private List<String> forbiddenGroups;

        private transient String itemBadgeText;
        private transient UpdateBadgeListener updateBadgeListener;

        @Nullable
        public Integer getActorId() {
            return actorId;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        /**
         * Icon link; "" when the row has no icon, never null.
         */
        @Nonnull
        public String getIcon() {
            return icon != null ? icon : "";
        }

        @Nullable
        public String getBadgeId() {
            return badgeId;
        }

        @Nullable
        public List<String> getAllowedGroups() {
            return allowedGroups;
        }

        @Nullable
        public List<String> getForbiddenGroups() {
            return forbiddenGroups;
        }

        /**
         * Text of the badge, for example "42" or "999+"; "" when there is nothing to show.
         */
        @Bindable
        @Nonnull
        public String getItemBadgeText() {
            return itemBadgeText != null ? itemBadgeText : "";
        }

        /**
         * Must be called on the UI thread, since the bound row changes at once.
         */
        public void setItemBadgeText(@Nullable String itemBadgeText) {
            this.itemBadgeText = itemBadgeText;
            notifyPropertyChanged(BR.itemBadgeText);
            notifyPropertyChanged(BR.showBadge);
        }

        @Bindable
        public boolean getShowBadge() {
            return !getItemBadgeText().isEmpty();
        }

        @Nullable
        public UpdateBadgeListener getUpdateBadgeListener() {
            return updateBadgeListener;
        }

        public void setUpdateBadgeListener(@Nullable UpdateBadgeListener updateBadgeListener) {
            this.updateBadgeListener = updateBadgeListener;
        }
    }

    /**
     * Row at the top of the list with the current user. Tapping it opens the profile, or signs an
     * anonymous user out so they can log in.
     */
    public static class ProfileHeaderMenuItem extends BaseMenuListItem {

        public static final String LOCALIZATION_PROFILE_HEADER_KEY = "ProfileHeader";

        public static final String LOCALIZATION_EMPTY_NAME_KEY = "EmptyName";

        public static final String LOCALIZATION_LOGIN_BUTTON_KEY = "LoginButton";

        /**
         * Computed on every call: the profile name of a signed-in user, the localized empty-name
         * text when the name is empty, and the localized login text for everyone else.
         */
        @Nonnull
        public String getTitle() {
            if (AuthenticationManager.getInstance().userAuthenticated() && !AuthenticationManager.getInstance().isAnonymousUser()) {
                UserProfileItem userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
                String name = userProfileItem != null && userProfileItem.getNameText() != null ? userProfileItem.getNameText() : "";

                if (name.isEmpty()) {
                    name = LocalizationManager.getClassLocalizedString(MenuListActor.class,
                                                                       LOCALIZATION_PROFILE_HEADER_KEY,
                                                                       LOCALIZATION_EMPTY_NAME_KEY);
                }
                return name;
            } else {
                return LocalizationManager.getClassLocalizedString(MenuListActor.class,
                                                                   LOCALIZATION_PROFILE_HEADER_KEY,
                                                                   LOCALIZATION_LOGIN_BUTTON_KEY);
            }
        }
    }
}
