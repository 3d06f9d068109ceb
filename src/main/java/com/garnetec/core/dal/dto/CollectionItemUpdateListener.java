package com.garnetec.core.dal.dto;

/**
 * Told when one item of a collection was updated or deleted. getItemType names the class the item
 * is cast to before onItemUpdate.
 */
public interface CollectionItemUpdateListener<T> {
    Class<T> getItemType();

    void onItemUpdate(T item);
}
