package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.dal.dto.BaseItem;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;

/**
 * Plain catalog of any collection: its items are read as BaseItem (title and dates) and shown in
 * the base catalog list, with all the search, filter and paging params of BaseCatalogActor.
 */
public class CatalogActor extends BaseCatalogActor<BaseItem> {

    private static final String TAG = CatalogActor.class.getSimpleName();

    public CatalogActor() {
        super(BaseItem.class);
    }
}
