/*
 * Gson deserializer that reads a JSON string into a Joda DateTime; it reverses DateTimeSerializer,
 * which writes the DateTime.toString output.
 */
package com.veltavo.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import org.joda.time.DateTime;

final class DateTimeDeserializer implements JsonDeserializer<DateTime> {
    private DateTimeDeserializer() {
    }

    public static JsonDeserializer getInstance() {
        return instance;
    }

    @Override
    public final DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A null element gives null; otherwise the string goes to the Object-taking DateTime
        // constructor, which throws on text it cannot parse.
        return json == null
                ? null
                : new DateTime(json.getAsString());
    }

    private static final DateTimeDeserializer instance = new DateTimeDeserializer();
}
