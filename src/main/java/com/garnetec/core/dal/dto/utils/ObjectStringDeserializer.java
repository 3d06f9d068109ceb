/*
 * Gson deserializer for String targets that returns the element's JSON text rather than its value,
 * so objects and arrays arrive as JSON strings and string values keep their quotes.
 */
package com.garnetec.core.dal.dto.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ObjectStringDeserializer implements JsonDeserializer<String> {

	@Override
	public String deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
		return jsonElement.toString();
	}
}
