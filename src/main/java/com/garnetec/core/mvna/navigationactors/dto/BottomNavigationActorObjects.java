/*
 * Holds the settings of one tab in a bottom navigation container. Actor id, badge id, title, icon
 * and group lists come from the constructor, while the actor, its view tuple and the badge
 * listener are attached later through setters.
 */
package com.garnetec.core.mvna.navigationactors.dto;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.badges.UpdateBadgeListener;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BottomNavigationActorObjects {

    /**
     * TabInfoTuple contains all information about tab item in BottomNavigation Actor
     */
    public static class TabInfoTuple {

        // region Fields

        private Integer actorId;
        /**
         * Null until setActor is called, even though getActor is annotated non-null, so the actor
         * must be attached before it is read.
         */
        private BaseNavigationActor actor;
        /**
         * The view tuple for this tab's actor. It stays null until setNavigationControllerTuple is
         * called.
         */
        private NavigationActorUtils.ActorViewTuple navigationControllerTuple;
        private String badgeId;
        private UpdateBadgeListener updateBadgeListener;
        private String tabTitle;
        private String tabIcon;
        /**
         * Both group lists are stored as given, null included, and nothing in this class evaluates
         * them.
         */
        private List<String> allowedGroups;
        private List<String> forbiddenGroups;

        // endregion

        // region Initialization

        public TabInfoTuple(int actorId, @Nullable String badgeId, @Nullable String tabTitle, @Nullable String tabIcon,
                            @Nullable List<String> allowedGroups, @Nullable List<String> forbiddenGroups) {

            this.tabTitle = tabTitle;
            this.tabIcon = tabIcon;
            this.allowedGroups = allowedGroups;
            this.forbiddenGroups = forbiddenGroups;
            this.badgeId = badgeId;
            // The int argument is boxed into the Integer field, so actorId is set from the moment
            // the tab is built.
            setActorId(actorId);
        }

        // endregion

        // region Getters&Setters

        @Nonnull
        public String getTabTitle() {
            // A null title is replaced and stored as an empty string, so this getter never returns
            // null and later calls skip the check.
            if (tabTitle == null) {
                tabTitle = "";
            }

            return tabTitle;
        }

        @Nullable
        public String getBadgeId() {
            return badgeId;
        }

        @Nullable
        public String getTabIcon() {
            return tabIcon;
        }

        @Nullable
        public List<String> getAllowedGroups() {
            return allowedGroups;
        }

        @Nullable
        public List<String> getForbiddenGroups() {
            return forbiddenGroups;
        }

        @Nonnull
        public Integer getActorId() {
            return actorId;
        }

        public void setActorId(@Nonnull Integer actorId) {
            this.actorId = actorId;
        }

        @Nonnull
        public BaseNavigationActor getActor() {
            return actor;
        }

        public void setActor(@Nonnull BaseNavigationActor actor) {
            this.actor = actor;
        }

        @Nullable
        public NavigationActorUtils.ActorViewTuple getNavigationControllerTuple() {
            return navigationControllerTuple;
        }

        public void setNavigationControllerTuple(@Nullable NavigationActorUtils.ActorViewTuple tuple) {
            this.navigationControllerTuple = tuple;
        }

        /**
         * No default is supplied, so this returns null until setUpdateBadgeListener is called.
         */
        public UpdateBadgeListener getUpdateBadgeListener() {
            return updateBadgeListener;
        }

        public void setUpdateBadgeListener(UpdateBadgeListener updateBadgeListener) {
            this.updateBadgeListener = updateBadgeListener;
        }
        // endregion
    }
}
