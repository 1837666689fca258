/*
 * Serializes a polymorphic base type through Gson by a label field. Registration fills two
 * mirrored maps. When Gson asks for the exact base type, create builds an adapter that finds the
 * subtype by label when reading and by runtime class when writing. The real work is handed to
 * Gson's own adapter for that subtype.
 */
package com.veltavo.http.serialization;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes a base type as the subtype that a label in its type field ("type" unless
 * given) names. The two maps are filled by registerSubtype, or directly by GsonUtility after the
 * factory is registered; they are read when Gson first asks for an adapter.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {
    private final Class<?> baseType;
    private final String typeFieldName;
    /**
     * The two maps mirror each other, and registerSubtype keeps them one-to-one. create copies
     * them into delegate maps when it runs, and Gson keeps adapters it has built, so entries added
     * afterwards are not seen.
     */
    public final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<>();
    public final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType) {
        return of(baseType, "type");
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    /** Registers {@code type} under its simple name. */
    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type) {
        // Example: registerSubtype(Foo.class) uses the label "Foo"; a nested class Outer.Foo would
        // also give "Foo" and be refused as a duplicate.
        return registerSubtype(type, type.getSimpleName());
    }

    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        // Both maps are checked before either is written, so a rejected call leaves them
        // unchanged.
        if (subtypeToLabel.containsKey(type) || labelToSubtype.containsKey(label)) {
            throw new IllegalArgumentException("types and labels must be unique");
        }
        labelToSubtype.put(label, type);
        subtypeToLabel.put(type, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(final Gson gson, final TypeToken<R> type) {
        // Only the exact base type matches. Returning null tells Gson to try its next factory, so
        // a field declared as a subtype uses Gson's usual adapter.
        if (type.getRawType() != baseType) {
            return null;
        }
        final Map<String, TypeAdapter<?>> labelToDelegate = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> subtypeToDelegate = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter skips this factory, so the subtype's adapter does not loop back
            // here. The delegates are built once per create call.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            labelToDelegate.put(entry.getKey(), delegate);
            subtypeToDelegate.put(entry.getValue(), delegate);
        }

        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                JsonElement element = Streams.parse(in);
                if (element.isJsonNull()) {
                    return null;
                }
                // getAsJsonObject throws when the element is not an object, for example a bare
                // string.
                JsonElement labelElement = element.getAsJsonObject().get(typeFieldName);
                if (labelElement == null || labelElement.isJsonNull()) {
                    throw new JsonParseException("cannot deserialize " + baseType
                            + " because it does not define a field named " + typeFieldName);
                }
                // Example: {"type":"Foo","x":1}, with Foo registered under "Foo", picks Foo's
                // adapter, which reads the whole object including the label.
                String label = labelElement.getAsString();
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) labelToDelegate.get(label);
                if (delegate == null) {
                    throw new JsonParseException("cannot deserialize " + baseType + " subtype named "
                            + label + "; did you forget to register a subtype?");
                }
                return delegate.fromJsonTree(element);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                // The lookup uses the exact runtime class, so a subclass of a registered subtype
                // finds no label or delegate.
                Class<?> srcType = value.getClass();
                String label = subtypeToLabel.get(srcType);
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToDelegate.get(srcType);
                if (delegate == null) {
                    throw new JsonParseException("cannot serialize " + srcType.getName()
                            + "; did you forget to register a subtype?");
                }
                JsonElement tree = delegate.toJsonTree(value);
                // A subtype that writes its own field of this name keeps that value. The label is
                // added only when the field is absent, and only to object trees.
                if (tree.isJsonObject() && !tree.getAsJsonObject().has(typeFieldName)) {
                    tree.getAsJsonObject().addProperty(typeFieldName, label);
                }
                Streams.write(tree, out);
            }
        }.nullSafe();
    }
}
