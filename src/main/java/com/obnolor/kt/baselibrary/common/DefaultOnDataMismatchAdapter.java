package com.obnolor.kt.baselibrary.common;

import android.support.annotation.Nullable;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

/**
 * Reads one type with the adapter Moshi would use otherwise; when the JSON does not fit that type
 * (a missing field, a string where a number belongs...), the value becomes the default instead of
 * failing the whole document. The factory must be added before the factory that reads the type
 * (e.g. before KotlinJsonAdapterFactory).
 */
public final class DefaultOnDataMismatchAdapter<T> extends JsonAdapter<T> {

    private final JsonAdapter<T> delegate;
    private final T defaultValue;

    private DefaultOnDataMismatchAdapter(JsonAdapter<T> delegate, T defaultValue) {
        this.delegate = delegate;
        this.defaultValue = defaultValue;
    }

    @Override
    public T fromJson(JsonReader reader) throws IOException {
        // The value is read through a peek, so the reader moves past it whether or not it fits.
        T result;
        JsonReader peeked = reader.peekJson();
        try {
            result = delegate.fromJson(peeked);
        } catch (JsonDataException e) {
            result = defaultValue;
        } finally {
            peeked.close();
        }
        reader.skipValue();
        return result;
    }

    @Override
    public void toJson(JsonWriter writer, @Nullable T value) throws IOException {
        delegate.toJson(writer, value);
    }

    /**
     * A factory that applies only to type (with no qualifier annotations).
     */
    public static <T> Factory newFactory(final Class<T> type, final T defaultValue) {
        return new Factory() {
            @Nullable
            @Override
            public JsonAdapter<?> create(Type requestedType, Set<? extends Annotation> annotations, Moshi moshi) {
                if (type != requestedType || !annotations.isEmpty()) {
                    return null;
                }
                JsonAdapter<T> delegate = moshi.nextAdapter(this, type, annotations);
                return new DefaultOnDataMismatchAdapter<>(delegate, defaultValue);
            }
        };
    }
}
