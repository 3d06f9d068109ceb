package com.garnetec.core.mvna.actorviews.adapters.dto;

import androidx.databinding.BaseObservable;

/**
 * Row of the menu list: the profile header, a section title or a menu item. Rows are observable
 * because their bindings register on them.
 */
public abstract class BaseMenuListItem extends BaseObservable {
}
