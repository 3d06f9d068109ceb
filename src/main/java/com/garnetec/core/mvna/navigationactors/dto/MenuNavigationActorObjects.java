/*
 * Models the navigation menu: sections of menu items, several kinds of header, and a footer.
 * Colors are held in PlatformDependValue wrappers, of which only the Android string is read.
 * Non-transient fields hold configured values, while transient fields hold runtime state set
 * through setters, such as default colors, selectors, the header, child items and the parent link.
 * Most color getters create the wrapper on demand and, when the value is null or empty, substitute
 * a default and write it back. Section, the header classes, MenuItem and MenuFooter are non-static
 * inner classes, so each instance needs an enclosing MenuNavigationActorObjects.
 */
package com.garnetec.core.mvna.navigationactors.dto;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.LocalizationManager;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MenuNavigationActorObjects {

    /**
     * The allowed values of Section.template, matched by exact, case-sensitive name.
     */
    public enum SectionTemplate {
        list, tiles
    }

    // region Menu Header
    public static class PlatformDependValue {

        // region Fields

        private String iOS;
        /**
         * getAndroidValue and setAndroidValue act only on this field.
         */
        private String android;

        // endregion

        // region Getters&Setters

        @Nonnull
        public String getAndroidValue() {

            // Null is stored back as an empty string, so the color getters can test isEmpty
            // without a null check.
            if (android == null) {
                android = "";
            }

            return android;
        }

        public void setAndroidValue(String androidValue) {
            this.android = androidValue;
        }
        // endregion
    }

    /**
     * A menu section: configured colors, template name and group lists, plus runtime state that
     * includes the header item, child items, selectors and defaults supplied by setters.
     */
    public class Section {

        /**
         * Colors are #AARRGGBB hex strings; for example #00000000 is fully transparent. As
         * transient fields they are excluded from serialization.
         */
        private final transient String DEFAULT_TEXT_COLOR = "#FF000000";

        private final transient String DEFAULT_ACTIVE_TEXT_COLOR = "#FFFFFFFF";
        private final transient String DEFAULT_ACTIVE_BACKGROUND_COLOR = "#FF000000";
        private final transient String DEFAULT_ITEM_BACKGROUND_COLOR = "#00000000";

        /**
         * The raw template name, converted to SectionTemplate by getSectionTemplate.
         */
        private String template;

        private PlatformDependValue textColor;
        private PlatformDependValue iconsColor;
        private PlatformDependValue backgroundColor;
        private PlatformDependValue dividerColor;

        private PlatformDependValue activeItemTextColor;
        private PlatformDependValue activeItemIconColor;
        private PlatformDependValue activeItemBackgroundColor;

        private List<String> allowedGroups;
        private List<String> forbiddenGroups;

        /**
         * Caches the parsed template on first use. Changing template afterwards does not change
         * this value.
         */
        transient private SectionTemplate sectionTemplate;

        /**
         * Set through setDefaultDividerColor. If it was never set, a missing divider color
         * resolves to an empty string.
         */
        transient private String defaultDividerColor;

        transient private Drawable backgroundSelector;
        transient private ColorStateList iconSelector;
        transient private ColorStateList textSelector;
        transient private MenuItem header;
        transient private List<MenuItem> childItems;

        /**
         * Set through setDefaultBackgroundColor, which turns null into transparent. If it was
         * never set, getBackgroundColor falls back to an empty string.
         */
        private transient String defaultBackgroundColor;

        private transient String badgeBackgroundColor;
        private transient String badgeForegroundColor;

        // region Getters&Setters

        public Section() {
        }

        @Nonnull
        public String getTextColor() {
            // A textColor that is missing or "" resolves to DEFAULT_TEXT_COLOR. The default is
            // written into the wrapper, so the next call returns it directly.
            if (textColor == null) {
                textColor = new PlatformDependValue();
                textColor.setAndroidValue(DEFAULT_TEXT_COLOR);
            }

            if (textColor.getAndroidValue().isEmpty()) {
                textColor.setAndroidValue(DEFAULT_TEXT_COLOR);
            }

            return textColor.getAndroidValue();
        }

        @Nonnull
        public String getIconsColor() {
            // There is no default here: a missing icon color reads as an empty string, and the
            // caller handles that case.
            if (iconsColor == null) {
                iconsColor = new PlatformDependValue();
                iconsColor.setAndroidValue("");
            }

            return iconsColor.getAndroidValue();
        }

        @Nonnull
        public String getBackgroundColor() {
            // The fallback comes from the runtime defaultBackgroundColor, not from a constant.
            if (backgroundColor == null) {
                backgroundColor = new PlatformDependValue();
                backgroundColor.setAndroidValue(getDefaultBackgroundColor());
            }

            if (backgroundColor.getAndroidValue().isEmpty()) {
                backgroundColor.setAndroidValue(getDefaultBackgroundColor());
            }

            return backgroundColor.getAndroidValue();
        }

        @Nonnull
        public String getDividerColor() {
            // Falls back to defaultDividerColor. If that is null, the fallback still ends in ""
            // because setAndroidValue(null) reads back as an empty string.
            if (dividerColor == null) {
                dividerColor = new PlatformDependValue();
                dividerColor.setAndroidValue(getDefaultDividerColor());
            }

            if (dividerColor.getAndroidValue().isEmpty()) {
                dividerColor.setAndroidValue(getDefaultDividerColor());
            }

            return dividerColor.getAndroidValue();
        }

        @Nonnull
        public String getActiveItemTextColor() {
            if (activeItemTextColor == null) {
                activeItemTextColor = new PlatformDependValue();
                activeItemTextColor.setAndroidValue(DEFAULT_ACTIVE_TEXT_COLOR);
            }

            if (activeItemTextColor.getAndroidValue().isEmpty()) {
                activeItemTextColor.setAndroidValue(DEFAULT_ACTIVE_TEXT_COLOR);
            }

            return activeItemTextColor.getAndroidValue();
        }

        @Nonnull
        public String getActiveItemIconColor() {
            if (activeItemIconColor == null) {
                // No default: an absent active icon color reads as an empty string.
                activeItemIconColor = new PlatformDependValue();
                activeItemIconColor.setAndroidValue("");
            }

            return activeItemIconColor.getAndroidValue();
        }

        @Nonnull
        public String getActiveItemBackgroundColor() {
            if (activeItemBackgroundColor == null) {
                activeItemBackgroundColor = new PlatformDependValue();
                activeItemBackgroundColor.setAndroidValue(DEFAULT_ACTIVE_BACKGROUND_COLOR);
            }

            if (activeItemBackgroundColor.getAndroidValue().isEmpty()) {
                activeItemBackgroundColor.setAndroidValue(DEFAULT_ACTIVE_BACKGROUND_COLOR);
            }

            return activeItemBackgroundColor.getAndroidValue();
        }

        @Nonnull
        public SectionTemplate getSectionTemplate() {
            // Parsed once. For example, "tiles" gives tiles, while null, empty, unknown or
            // differently cased names such as "Tiles" keep list, because valueOf throws and the
            // exception is swallowed.
            if (sectionTemplate == null) {
                sectionTemplate = SectionTemplate.list;//set default template

                if (template != null && !template.isEmpty()) {
                    try {
                        sectionTemplate = SectionTemplate.valueOf(template);
                    } catch (Exception ex) {
                    }
                }
            }

            return sectionTemplate;
        }

        public List<MenuItem> getChildItems() {
            // Created on first access, so callers can add items without a null check. LinkedList
            // keeps items in insertion order.
            if (childItems == null) {
                childItems = new LinkedList<>();
            }

            return childItems;
        }

        public void setBackgroundSelector(@Nullable Drawable drawable) {
            this.backgroundSelector = drawable;
        }

        @Nullable
        public Drawable getBackgroundSelector() {
            // Each call builds a new Drawable from the stored one's constant state, so callers
            // never share the stored instance. A drawable without constant state yields null.
            if (backgroundSelector != null && backgroundSelector.getConstantState() != null) {
                return backgroundSelector.getConstantState().newDrawable();
            }

            return null;
        }

        public void setIconSelector(ColorStateList iconSelector) {
            this.iconSelector = iconSelector;
        }

        public void setTextSelector(ColorStateList textSelector) {
            this.textSelector = textSelector;
        }

        /**
         * Unlike getBackgroundSelector, the stored instance is returned as is and shared by every
         * caller.
         */
        public ColorStateList getIconSelector() {
            return iconSelector;
        }

        public ColorStateList getTextSelector() {
            return textSelector;
        }

        public MenuItem getHeader() {
            return header;
        }

        public void setHeader(MenuItem header) {
            this.header = header;
        }

        @Nullable
        public List<String> getAllowedGroups() {
            return allowedGroups;
        }

        @Nullable
        public List<String> getForbiddenGroups() {
            return forbiddenGroups;
        }

        public void setDefaultDividerColor(@Nonnull String color) {
            this.defaultDividerColor = color;
        }

        /**
         * Annotated non-null, but it returns null until setDefaultDividerColor is called.
         */
        @Nonnull
        public String getDefaultDividerColor() {
            return defaultDividerColor;
        }

        public void setDefaultBackgroundColor(@Nullable String color) {
            if (color == null) {
                // Null becomes fully transparent, so once this setter has run the section's
                // background default is set.
                color = "#00000000";
            }

            this.defaultBackgroundColor = color;
        }

        @Nonnull
        public String getDefaultBackgroundColor() {
            return defaultBackgroundColor;
        }

        public void setBadgeBackgroundColor(@Nonnull String color) {
            this.badgeBackgroundColor = color;
        }

        public void setBadgeForegroundColor(@Nonnull String color) {
            this.badgeForegroundColor = color;
        }

        /**
         * No default is applied; it is null until setBadgeBackgroundColor runs.
         */
        public String getBadgeBackgroundColor() {
            return badgeBackgroundColor;
        }

        public String getBadgeForegroundColor() {
            return badgeForegroundColor;
        }

        /**
         * Returns the transparent constant for every section; no field or setter changes it.
         */
        public String getItemBackgroundColor() {
            return DEFAULT_ITEM_BACKGROUND_COLOR;
        }

        // endregion

    }

    /**
     * A header item that adds its own background and foreground colors to MenuItem's title and
     * icon.
     */
    public class BaseHeader extends MenuItem {
        private final transient String DEFAULT_FOREGROUND_COLOR = "#FF000000";

        private PlatformDependValue backgroundColor;
        private PlatformDependValue foregroundColor;

        transient private String defaultBackgroundColor;

        // region Getters&Setters
        public BaseHeader() {

        }

        /**
         * Uses the same fallback rule as Section.getBackgroundColor, with this header's own
         * defaultBackgroundColor.
         */
        @Nonnull
        public String getBackgroundColor() {

            if (backgroundColor == null) {
                backgroundColor = new PlatformDependValue();
                backgroundColor.setAndroidValue(getDefaultBackgroundColor());
            }

            if (backgroundColor.getAndroidValue().isEmpty()) {
                backgroundColor.setAndroidValue(getDefaultBackgroundColor());
            }

            return backgroundColor.getAndroidValue();
        }

        @Nonnull
        public String getForegroundColor() {
            // A null or empty foreground resolves to DEFAULT_FOREGROUND_COLOR, and that value is
            // stored back.
            if (foregroundColor == null) {
                foregroundColor = new PlatformDependValue();
                foregroundColor.setAndroidValue(DEFAULT_FOREGROUND_COLOR);
            }

            if (foregroundColor.getAndroidValue().isEmpty()) {
                foregroundColor.setAndroidValue(DEFAULT_FOREGROUND_COLOR);
            }

            return foregroundColor.getAndroidValue();
        }

        public void setDefaultBackgroundColor(@Nullable String color) {
            if (color == null) {
                color = "#00000000";
            }

            this.defaultBackgroundColor = color;
        }

        @Nonnull
        public String getDefaultBackgroundColor() {
            return defaultBackgroundColor;
        }

    }

    /**
     * A header whose icon comes from the configured logo field rather than from MenuItem's icon
     * wrapper.
     */
    public class LogoHeader extends BaseHeader {

        // region Fields
        private String logo;
        // endregion

        // region Getters&Setters
        @Override
        @Nonnull
        public String getIcon() {
            // A missing logo reads as an empty string, which keeps the non-null contract of the
            // overridden getIcon.
            return logo == null ? "" : logo;
        }
        // endregion
    }

    /**
     * Declares no members of its own and differs from BaseHeader only in its type.
     */
    public class SubtitleHeader extends BaseHeader {
    }

    /**
     * A header whose title depends on the user's login state rather than on a configured title.
     */
    public class ProfileHeader extends BaseHeader {

        /**
         * Keys for strings localized under MenuNavigationActor: the profile header group, then the
         * text for a user without a name and the text for the login prompt.
         */
        public static final String LOCALIZATION_PROFILE_HEADER_KEY = "ProfileHeader";

        public static final String LOCALIZATION_EMPTY_NAME_KEY = "EmptyName";

        public static final String LOCALIZATION_LOGIN_BUTTON_KEY = "LoginButton";

        // region Fields
        private boolean userLoggedIn = false;
        // endregion

        // region Getters&Setters

        @Nonnull
        @Override
        public String getTitle() {
            // A logged-in user gets the profile's name text, or the localized empty-name text when
            // there is no profile or the name is empty. Everyone else, including anonymous users,
            // gets the localized login-button text.
            if (getUserLoggedIn()) {
                UserProfileItem userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();

                StringBuilder nameBuilder = new StringBuilder();
                if (userProfileItem != null) {
                    nameBuilder.append(userProfileItem.getNameText());
                }
                String name = nameBuilder.toString();

                if (name.isEmpty()) {
                    name = LocalizationManager.getClassLocalizedString(MenuNavigationActor.class,
                                                                       LOCALIZATION_PROFILE_HEADER_KEY,
                                                                       LOCALIZATION_EMPTY_NAME_KEY);
                }

                return name;
            } else {
                return LocalizationManager.getClassLocalizedString(MenuNavigationActor.class,
                                                                   LOCALIZATION_PROFILE_HEADER_KEY,
                                                                   LOCALIZATION_LOGIN_BUTTON_KEY);
            }
        }

        /**
         * Evaluated from AuthenticationManager on every call. It is true only for an authenticated
         * user who is not anonymous.
         */
        public boolean getUserLoggedIn() {
            return AuthenticationManager.getInstance().userAuthenticated() && !AuthenticationManager.getInstance().isAnonymousUser();
        }

        // endregion
    }

    /**
     * A menu entry on top of TabsNavigationActorObjects.ActorInfoTuple, holding an icon, title,
     * badge id, group lists, an attached actor and a runtime link back to its section.
     */
    public class MenuItem extends TabsNavigationActorObjects.ActorInfoTuple {

        // region Fields

        private PlatformDependValue icon;

        private String title;
        private String badgeId;

        private List<String> allowedGroups;
        private List<String> forbiddenGroups;

        private BaseNavigationActor actor;

        /**
         * A transient back-reference to the containing Section, null until setParentSection is
         * called.
         */
        transient private Section parentSection;

        // endregion

        // region Getters&Setters

        @Nonnull
        public String getIcon() {
            // Creates an empty wrapper when none was configured, so a missing icon reads as an
            // empty string. LogoHeader overrides this getter.
            if (icon == null) {
                icon = new PlatformDependValue();
            }

            return icon.getAndroidValue();
        }

        @Nonnull
        public String getTitle() {

            // Returns the configured or set title as is, with no default applied. ProfileHeader
            // overrides this getter.
            return title;
        }

        protected void setTitle(@Nonnull String title) {
            this.title = title;
        }

        /**
         * Reuses the existing wrapper when there is one. Passing null stores null, which getIcon
         * then reads as an empty string.
         */
        public void setIcon(String icon) {
            if (this.icon == null) {
                this.icon = new PlatformDependValue();
            }

            this.icon.setAndroidValue(icon);
        }

        @Nullable
        public Section getParentSection() {
            return parentSection;
        }

        public void setParentSection(@Nonnull Section parentSection) {
            this.parentSection = parentSection;
        }

        public void setActor(BaseNavigationActor actor) {
            this.actor = actor;
        }

        public BaseNavigationActor getActor() {
            return this.actor;
        }

        @Nullable
        public List<String> getAllowedGroups() {
            return allowedGroups;
        }

        @Nullable
        public List<String> getForbiddenGroups() {
            return forbiddenGroups;
        }

        @Nullable
        public String getBadgeId() {
            return badgeId;
        }

        public void setBadgeId(@Nullable String badgeId) {
            this.badgeId = badgeId;
        }

        // endregion
    }

    /**
     * A footer with a logo, a background color and an attached actor, also built on
     * ActorInfoTuple.
     */
    public class MenuFooter extends TabsNavigationActorObjects.ActorInfoTuple {

        // region Fields

        private PlatformDependValue backgroundColor;
        private String logo;
        private BaseNavigationActor actor;
        transient private String defaultBackgroundColor;
        // endregion

        // region Getters&Setters

        @Nonnull
        public String getLogo() {
            // Returns the configured logo as is, with no empty-string default.
            return logo;
        }

        @Nonnull
        public String getBackgroundColor() {

            // The new wrapper gets no value here. The empty check that follows applies the default
            // both when the color is missing and when it is empty.
            if (backgroundColor == null) {
                backgroundColor = new PlatformDependValue();
            }

            if (backgroundColor.getAndroidValue().isEmpty()) {
                backgroundColor.setAndroidValue(getDefaultBackgroundColor());
            }

            return backgroundColor.getAndroidValue();
        }

        public void setActor(@Nonnull BaseNavigationActor actor) {
            this.actor = actor;
        }

        @Nullable
        public BaseNavigationActor getActor() {
            return this.actor;
        }

        public void setDefaultBackgroundColor(@Nullable String color) {
            // Null becomes fully transparent, the same rule Section and BaseHeader apply.
            if (color == null) {
                color = "#00000000";
            }

            this.defaultBackgroundColor = color;
        }

        @Nonnull
        public String getDefaultBackgroundColor() {
            return defaultBackgroundColor;
        }

        // endregion
    }
}
