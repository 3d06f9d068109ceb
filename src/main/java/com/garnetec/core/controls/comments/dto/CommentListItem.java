package com.garnetec.core.controls.comments.dto;

import android.view.View;

import androidx.databinding.BaseObservable;

import javax.annotation.Nullable;

/**
 * Base of every row of the comments list: comments, reply buttons, placeholders and the thread
 * buttons. The adapter hands each item the view it is bound to, so the list can find the row of
 * an item, for example to measure it or to get its position.
 */
public abstract class CommentListItem extends BaseObservable {

    /**
     * The view this item was last bound to. Null until bound; a recycled view may since show
     * another item. Transient: comments are read from JSON by Gson, which must not reflect on it.
     */
    private transient View itemView;

    @Nullable
    public View getItemView() {
        return itemView;
    }

    public void setView(@Nullable View itemView) {
        this.itemView = itemView;
    }
}
