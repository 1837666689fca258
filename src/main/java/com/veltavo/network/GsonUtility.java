/*
 * Keeps one static GsonBuilder to which serializers, deserializers and RuntimeTypeAdapterFactory
 * subtype tables are added, and creates a fresh Gson from it for each parse or write, so a
 * registration made later still applies to later calls. The static block registers DateTime
 * adapters, the MediaContent subtypes keyed by TypeEnum labels and a CollectionItem deserializer.
 * Each register method records what it added in its own set or map, so repeating a registration
 * returns false and adds nothing. fromJson2 lets a model's own ISerializable or
 * ICollectionSerializable parsing run before Gson, and returns null if Gson fails.
 */
package com.veltavo.network;

import com.veltavo.ServiceContainer;
import com.veltavo.serialization.DateTimeAdapter;
import com.veltavo.serialization.FeaturedItemDeserializer;
import com.veltavo.http.serialization.RuntimeTypeAdapterFactory;
import com.veltavo.models.api.CollectionItem;
import com.veltavo.models.api.Event;
import com.veltavo.models.api.Limited;
import com.veltavo.models.api.MediaContent;
import com.veltavo.models.api.Preview;
import com.veltavo.models.api.Show;
import com.veltavo.models.api.Special;
import com.veltavo.models.api.Video;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.interfaces.ICollectionSerializable;
import com.veltavo.models.interfaces.ISerializable;
import com.veltavo.models.interfaces.http.IHttpResponse;
import com.google.common.base.Strings;
import com.google.common.collect.Multimap;
import com.google.common.collect.MultimapBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.commons.lang3.ClassUtils;
import org.joda.time.DateTime;

@SuppressWarnings("WeakerAccess")
public final class GsonUtility {
    /**
     * These initializers come before the static block in the text, so they run first and the sets
     * exist when it registers.
     */
    private static final HashSet<Class<?>> REGISTERED_DESERIALIZERS = new HashSet<>();
    private static final HashSet<Class<?>> REGISTERED_SERIALIZERS = new HashSet<>();
    private static final HashMap<Class<?>, RuntimeTypeAdapterFactory<?>> REGISTERED_RUNTIME_TYPES = new HashMap<>();
    private static final Multimap<Class<?>, Class<?>> REGISTERED_RUNTIME_SUBTYPES = MultimapBuilder.hashKeys().hashSetValues().build();

    private static final GsonBuilder gsonBuilder;

    static {
        gsonBuilder = new GsonBuilder();

        registerSerializer(DateTime.class, DateTimeAdapter.Serializer);
        registerDeserializer(DateTime.class, DateTimeAdapter.Deserializer);
        // MediaContent is also listed as its own subtype, so the NULL label resolves to the base
        // class; labels and subtypes must each be unique per base type.
        registerSubtype(MediaContent.class, MediaContent.class, TypeEnum.NULL.getValue());
        registerSubtype(MediaContent.class, Video.class, TypeEnum.EPISODE.getValue());
        registerSubtype(MediaContent.class, Limited.class, TypeEnum.LIMITED.getValue());
        registerSubtype(MediaContent.class, Event.class, TypeEnum.EVENT.getValue());
        registerSubtype(MediaContent.class, Preview.class, TypeEnum.PREVIEW.getValue());
        registerSubtype(MediaContent.class, Show.class, TypeEnum.SERIES.getValue());
        registerSubtype(MediaContent.class, Special.class, TypeEnum.SPECIAL.getValue());
        registerDeserializer(CollectionItem.class, new FeaturedItemDeserializer());
    }

    /**
     * Creates the base type's factory and attaches it to the builder on first use, then maps label
     * and subtype both ways; returns false for a pair already recorded.
     */
    private static Boolean registerSubtype(final Class<?> baseType, final Class<?> subtype, final String label) {
        if (!REGISTERED_RUNTIME_TYPES.containsKey(baseType)) {
            RuntimeTypeAdapterFactory factory = RuntimeTypeAdapterFactory.of(baseType);
            if (!REGISTERED_RUNTIME_TYPES.containsKey(baseType)) {
                REGISTERED_RUNTIME_TYPES.put(baseType, factory);
                gsonBuilder.registerTypeAdapterFactory(factory);
                ServiceContainer.getDefaultComponent();
                new StringBuilder("GsonUtility.registerType registerTypeAdapterFactory: ").append(baseType.getName());
            }
        }
        if (REGISTERED_RUNTIME_SUBTYPES.containsKey(baseType) && REGISTERED_RUNTIME_SUBTYPES.containsEntry(baseType, subtype)) {
            return false;
        }
        // The pair is recorded before the label checks below, so after one of them throws, the
        // same call again returns false.
        REGISTERED_RUNTIME_SUBTYPES.put(baseType, subtype);
        final RuntimeTypeAdapterFactory factory = REGISTERED_RUNTIME_TYPES.get(baseType);
        if (label == null) {
            throw new NullPointerException();
        }
        if (factory.subtypeToLabel.containsKey(subtype) || factory.labelToSubtype.containsKey(label)) {
            throw new IllegalArgumentException("types and labels must be unique");
        }
        factory.labelToSubtype.put(label, subtype);
        factory.subtypeToLabel.put(subtype, label);
        ServiceContainer.getDefaultComponent();
        String.format("GsonUtility.registerSubtype base: %s sub: %s label: %s ", baseType.getName(), subtype.getName(), label);
        return true;
    }

    /**
     * The first adapter for a type wins; serializers and deserializers use separate sets, so
     * DateTime gets one of each.
     */
    public static Boolean registerSerializer(final Class<?> type, final JsonSerializer value) {
        Boolean result = false;
        if (!REGISTERED_SERIALIZERS.contains(type)) {
            REGISTERED_SERIALIZERS.add(type);
            gsonBuilder.registerTypeAdapter(type, value);
            ServiceContainer.getDefaultComponent();
            new StringBuilder("GsonUtility.registerType serializer: ").append(type.getName());
            result = true;
        }
        return result;
    }

    public static Boolean registerDeserializer(final Class<?> type, final JsonDeserializer value) {
        Boolean result = false;
        if (!REGISTERED_DESERIALIZERS.contains(type)) {
            REGISTERED_DESERIALIZERS.add(type);
            gsonBuilder.registerTypeAdapter(type, value);
            ServiceContainer.getDefaultComponent();
            new StringBuilder("GsonUtility.registerType deserializer: ").append(type.getName());
            result = true;
        }
        return result;
    }

    /**
     * Each call builds a new Gson holding every registration made so far.
     */
    @Deprecated
    public static Gson getGson() {
        return gsonBuilder.create();
    }

    public static <T> T fromResponse(final Class<T> clazz, final IHttpResponse response) {
        return fromJson2(clazz, response.getDataAsString());
    }

    public static <T> T fromJson2(final Class<T> clazz, final String json) {
        T result = null;
        try {
            // String targets are never pretty-printed; other targets are, when debug is on.
            if (!String.class.isAssignableFrom(clazz)) {
                prettyPrintJson(clazz.getName(), json);
            }
            // Primitives and wrappers go straight to Gson; other classes need an accessible no-arg
            // constructor, and when newInstance fails the catch below hands over to Gson.
            if (!ClassUtils.isPrimitiveOrWrapper(clazz)) {
                final T instance = clazz.newInstance();
                // A null list result falls through to the ISerializable check and then to Gson.
                if (ICollectionSerializable.class.isAssignableFrom(clazz) && instance != null) {
                    result = (T) ((ICollectionSerializable) instance).fromJsonAsList(json);
                    if (result != null) {
                        return result;
                    }
                }
                if (ISerializable.class.isAssignableFrom(clazz) && instance != null) {
                    // Whatever fromJson returns, null included, is final; Gson is not tried.
                    return (T) ((ISerializable) instance).fromJson(json);
                }
            }
        } catch(InstantiationException | IllegalAccessException e){
            ServiceContainer.getDefaultComponent();
        }
        try {
            // Any exception from Gson, such as malformed JSON, is caught and gives null.
            result = gsonBuilder.create().fromJson(json, clazz);
        } catch (Exception e) {
            ServiceContainer.getDefaultComponent();
            result = null;
        }
        return result;
    }

    /**
     * Works only when ServiceContainer reports debug and the text is non-empty, re-serializing the
     * parsed tree with indentation.
     */
    @Deprecated
    public static void prettyPrintJson(final String contentType, final String json) {
        if (ServiceContainer.isDebug() && !Strings.isNullOrEmpty(json)) {
            final Gson gson = new GsonBuilder().setPrettyPrinting().create();
            final JsonParser jp = new JsonParser();
            final JsonElement je = jp.parse(json);
            final String prettyJsonString = gson.toJson(je);
            ServiceContainer.getDefaultComponent();
            String.format("GsonUtility.prettyPrintJsonStringInDebugMode(): %s %s %s", contentType, System.getProperty("line.separator"), prettyJsonString);
        }
    }

    /**
     * Serializes with every adapter registered so far, through a new Gson.
     */
    public static String toJson2(final Object value) {
        return gsonBuilder.create().toJson(value);
    }
}
