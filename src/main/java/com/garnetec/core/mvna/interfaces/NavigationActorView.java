package com.garnetec.core.mvna.interfaces;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import javax.annotation.Nonnull;

/**
 * View of a navigation actor. Implementations are fragments, so callers cast them to Fragment or
 * DialogFragment to show them.
 */
public interface NavigationActorView {

    void setNavigationActor(@Nonnull BaseNavigationActor navigationActor);

    BaseNavigationActor getNavigationActor();

    /**
     * The listener runs on every resume of the view until it returns true.
     */
    void addResumeListener(@Nonnull ViewResumeListener viewResumeListener);

    /**
     * Like addResumeListener, but the view keeps only one such listener: a new one replaces the
     * one added before.
     */
    void addUniqueResumeListener(@Nonnull ViewResumeListener viewResumeListener);

    /**
     * The listener runs when the view, shown as a dialog, is dismissed, until it returns true.
     */
    void addDismissListener(@Nonnull ViewDismissListener viewDismissListener);

    void dismissAllowingStateLoss();
}
