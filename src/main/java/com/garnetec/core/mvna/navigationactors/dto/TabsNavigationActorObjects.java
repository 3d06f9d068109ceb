package com.garnetec.core.mvna.navigationactors.dto;

import com.garnetec.core.utilities.NavigationActorUtils;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Class consisting of tabs navigation actor objects
 */
public class TabsNavigationActorObjects {

    /**
     * Tab header styles. None of them is read by the classes in this file.
     */
    public enum HeaderType {
        TEXT,
        ICON,
        ICONTEXT
    }

    /**
     * Abstract class of tuple representing items of tab navigation controller.
     */
    static public abstract class ActorInfoTuple {

        /** Id of the navigation actor */
        private Integer actorId;

        /**
         * Get actor id.
         * @return Identifier of actor.
         */
        @Nullable
        public Integer getActorId() {
            return actorId;
        }

        /**
         * Setter method for actor id.
         * @param actorId Actor Id
         */
        public void setActorId(@Nullable Integer actorId) {
            this.actorId = actorId;
        }
    }

    /**
     * Object used to support tab navigation controller infrastructure.
     */
    static public class TabInfoTuple extends ActorInfoTuple {

        /** Default tab title */
        private static String DEFAULT_TAB_TITLE = "No title!";

        /** Container actor of tab view */
        private NavigationActorUtils.ActorViewTuple actorViewTuple;

        /** Title of the tab */
        private String tabTitle;

        /** Icon of the tab */
        private String tabIcon;

        /**
         * Stored as passed, not copied, and null is allowed. Changes made to the caller's list
         * show through getAllowedGroups.
         */
        private List<String> allowedGroups;

        /**
         * Stored as passed, like allowedGroups. Null is allowed.
         */
        private List<String> forbiddenGroups;

        /**
         * TabInfoTuple constructor.
         * @param actorId Id of actor
         * @param titleStr Tab title
         * @param iconStr Tab icon
         * @param allowedGroups tab visible groups
         * @param forbiddenGroups tab hidden groups
         */
        public TabInfoTuple(@Nullable Integer actorId, @Nullable String titleStr, @Nullable String iconStr,
                            @Nullable List<String> allowedGroups, @Nullable List<String> forbiddenGroups) {
            this.tabTitle = titleStr;
            this.tabIcon = iconStr;
            this.allowedGroups = allowedGroups;
            this.forbiddenGroups = forbiddenGroups;
            // The id lives in ActorInfoTuple, so it is set through the inherited setter. Null is
            // accepted.
            setActorId(actorId);
        }

        /**
         * Get actor title.
         * @return Tab title.
         */
        @Nonnull
        public String getTabTitle() {
            // A null or empty title is replaced by DEFAULT_TAB_TITLE and written back to the
            // field. Every later call then returns the default without checking again.
            if (tabTitle == null || tabTitle.isEmpty()) {
                tabTitle = DEFAULT_TAB_TITLE;
            }
            return tabTitle;
        }

        /**
         * Get actor icon.
         * @return Tab icon.
         */
        @Nullable
        public String getTabIcon() {
            return tabIcon;
        }

        /** Get actor view tuple.
         * @return Actor view tuple of tab navigation controller
         */
        @Nonnull
        public NavigationActorUtils.ActorViewTuple getActorViewTuple() {
            // The constructor never sets this field. Call setActorViewTuple before reading it, or
            // this returns null.
            return actorViewTuple;
        }

        /**
         * Setter method for actor view tuple.
         * @param actorViewTuple Sets the actor view tuple for tab navigation controller.
         */
        public void setActorViewTuple(@Nonnull NavigationActorUtils.ActorViewTuple actorViewTuple) {
            this.actorViewTuple = actorViewTuple;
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
}
