/*
 * Pairs a catalog entry with the parent model it belongs to, so a list delegate can bind both; the
 * constructor routes each value through its setter.
 */
package com.garnetec.core.mvna.actorviews.adapters.base;

public class BaseCatalogListItem extends BaseListItem {

    private Object item;
    private Object itemParent;

    public BaseCatalogListItem(Object item, Object parent) {
        setItem(item);
        setItemParent(parent);
    }

    public Object getItem() {
        return item;
    }

    public void setItem(Object Item) {
        this.item = Item;
    }

    public Object getItemParent() {
        return itemParent;
    }

    public void setItemParent(Object ItemParent) {
        this.itemParent = ItemParent;
    }
}
