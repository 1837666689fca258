/*
 * Gson serializer that writes a Joda DateTime as a JSON string holding its toString form, which
 * Joda renders in ISO 8601; DateTimeDeserializer reads it back.
 */
package com.veltavo.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

final class DateTimeSerializer implements JsonSerializer<DateTime> {
    private DateTimeSerializer() {
    }

    public static JsonSerializer getInstance() {
        return instance;
    }

    @Override
    public final JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        // src must not be null, since toString is called on it directly.
        return new JsonPrimitive(src.toString());
    }

    private static final DateTimeSerializer instance = new DateTimeSerializer();
}
