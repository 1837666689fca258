/*
 * Exposes the shared Joda DateTime serializer and deserializer singletons as public fields, for
 * registering with a Gson builder.
 */
package com.veltavo.serialization;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

import org.joda.time.DateTime;

public final class DateTimeAdapter {
    public static final JsonSerializer<DateTime> Serializer = DateTimeSerializer.getInstance();
    public static final JsonDeserializer<DateTime> Deserializer = DateTimeDeserializer.getInstance();
}
