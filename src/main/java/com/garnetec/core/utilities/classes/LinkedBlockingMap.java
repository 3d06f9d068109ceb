/*
 * A queue of key/value entries that also offers map-style lookup, insertion and removal by key.
 * Every key operation is a linear scan in queue order that compares each stored entry's key with
 * equals, so the first matching entry wins. Because put reuses an existing entry, a key normally
 * appears only once and keeps its original position.
 */
package com.garnetec.core.utilities.classes;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Class, based on LinkedBlockingQueue, providing map-like access to its entries by key.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class LinkedBlockingMap<K, V> extends LinkedBlockingQueue<Map.Entry<K, V>> {

    /**
     * An existing key has its value replaced in place, so the entry keeps its position in the
     * queue. A new key is appended at the tail. Returns the previous value, or null for a new key.
     */
    public V put(K key, V value) {
        V oldValue = null;
        Map.Entry<K, V> entity = getEntry(key);
        if (entity != null) {
            oldValue = entity.getValue();
            entity.setValue(value);
        } else {
            add(new Entry<>(key, value));
        }
        return oldValue;
    }

    public boolean containsKey(K key) {
        for (Map.Entry<K, V> entity : this) {
            if (entity.getKey().equals(key)) {
                return true;
            }
        }
        return false;
    }

    public V get(K key) {
        for (Map.Entry<K, V> entity : this) {
            if (entity.getKey().equals(key)) {
                return entity.getValue();
            }
        }
        return null;
    }

    public Map.Entry<K, V> getEntry(K key) {
        for (Map.Entry<K, V> entity : this) {
            if (entity.getKey().equals(key)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Removes the first entry whose key matches and returns its value. A null result means either
     * that no entry matched or that the stored value was null.
     */
    public V removeKey(K key) {
        V value = null;
        Map.Entry<K, V> entity = getEntry(key);
        if (entity != null) {
            remove(entity);
            value = entity.getValue();
        }
        return value;
    }
}
