package com.garnetec.core.mvna.interfaces;

import android.view.MenuItem;

import javax.annotation.Nonnull;

/**
 * Actor that handles the activity's options menu items.
 */
public interface OptionItemSelector {

    /**
     * Returns true when the item was handled.
     */
    boolean onOptionsItemSelected(@Nonnull MenuItem item);
}
