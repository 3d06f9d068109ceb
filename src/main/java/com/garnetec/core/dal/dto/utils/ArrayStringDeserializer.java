package com.garnetec.core.dal.dto.utils;

/**
 * Gson deserializer for String fields that hold a JSON array, e.g. groupIds. Like
 * ObjectStringDeserializer it keeps the element's JSON text (["a","b"], or [] when empty), which
 * readers parse again and queries match against "[]".
 */
public class ArrayStringDeserializer extends ObjectStringDeserializer {
}
