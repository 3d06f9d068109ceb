/*
 * Wraps the adapter that Gson would otherwise use for each type. After reading, any object that
 * implements GsonPostProcessable has postProcess called on it before it is returned. Writing
 * passes straight through to the wrapped adapter.
 */
package com.garnetec.core.utilities.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Adapter for call {@link GsonPostProcessable#postProcess()}
 * after deserialization target object
 * <p/>
 * To use this adapter register it in GsonBuilder
 * by code gsonBuilder.registerTypeAdapterFactory(new GsonPostProcessing())
 */
public class GsonPostProcessing implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        // getDelegateAdapter skips this factory and returns the next matching adapter, so the
        // wrapper never wraps itself.
        final TypeAdapter<T>
                delegate =
                gson.getDelegateAdapter(this, type);

        return new TypeAdapter<T>() {

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                T obj = delegate.read(in);
                // A null result fails instanceof, so JSON null comes back as null without any
                // post-processing.
                if (obj instanceof GsonPostProcessable) {
                    ((GsonPostProcessable) obj).postProcess();
                }
                return obj;
            }
        };
    }
}
