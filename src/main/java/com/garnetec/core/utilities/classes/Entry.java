package com.garnetec.core.utilities.classes;

import java.util.AbstractMap;

/**
 * Mutable key-value pair, as held by LinkedBlockingMap.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class Entry<K, V> extends AbstractMap.SimpleEntry<K, V> {

    public Entry(K key, V value) {
        super(key, value);
    }
}
