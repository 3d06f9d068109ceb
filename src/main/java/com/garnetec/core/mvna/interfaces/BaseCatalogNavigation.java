package com.garnetec.core.mvna.interfaces;

import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;

/**
 * Catalog actor that navigates to one of its items when the item is tapped.
 */
public interface BaseCatalogNavigation<T> {

    /**
     * One permit shared by every implementer, so only one item navigation runs at a time and taps
     * that arrive meanwhile are dropped by tryAcquire.
     */
    Semaphore navigationSemaphore = new Semaphore(1);

    void navigate(NavigationController navigationController, @Nonnull T item);
}
