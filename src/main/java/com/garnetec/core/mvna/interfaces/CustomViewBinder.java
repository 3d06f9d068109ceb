package com.garnetec.core.mvna.interfaces;

import android.view.ViewGroup;

import javax.annotation.Nonnull;

/**
 * List item that fills the given container with its own views.
 */
public interface CustomViewBinder {

    void bindView(@Nonnull ViewGroup viewGroup);
}
