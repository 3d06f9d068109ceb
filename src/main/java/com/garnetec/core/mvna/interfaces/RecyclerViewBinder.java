package com.garnetec.core.mvna.interfaces;

import androidx.recyclerview.widget.RecyclerView;

import javax.annotation.Nonnull;

/**
 * List item that sets up a nested list itself.
 */
public interface RecyclerViewBinder {

    void bindRecyclerView(@Nonnull RecyclerView recyclerView);
}
