package com.garnetec.core.mvna.actorviews;

import com.garnetec.core.dal.dto.BaseItem;
import com.garnetec.core.mvna.actorviews.base.BaseCatalogActorView;
import com.garnetec.core.mvna.navigationactors.CatalogActor;

/**
 * The base catalog screen as it is: the base layout, list and item layout for a CatalogActor.
 */
public class CatalogActorView extends BaseCatalogActorView<BaseItem, CatalogActor> {
}
