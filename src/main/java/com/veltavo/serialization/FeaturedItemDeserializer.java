/*
 * Gson deserializer for featured items whose nested "item" object has a class chosen by a sibling
 * "type" field. It reads the type and picks the matching model class. It then deserializes the
 * whole object as a FeaturedItem with the shared GsonUtility Gson, deserializes "item" as the
 * chosen class, and sets that on the result.
 */
package com.veltavo.serialization;

import com.veltavo.network.GsonUtility;
import com.veltavo.models.api.CollectionItem;
import com.veltavo.models.api.Content;
import com.veltavo.models.api.CuratedList;
import com.veltavo.models.api.FeaturedItem;
import com.veltavo.models.api.Show;
import com.veltavo.models.api.Video;
import com.veltavo.models.enums.TypeEnum;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public final class FeaturedItemDeserializer implements JsonDeserializer {
    @Override
    public final Object deserialize(JsonElement element,
                              Type t,
                              JsonDeserializationContext context)
                              throws JsonParseException {



        JsonObject jsonElement = element.getAsJsonObject();

        JsonObject dataItem = jsonElement.getAsJsonObject("item");
        // A missing "type" member makes get return null, so getAsString throws.
        String unknownType = jsonElement.get("type").getAsString();

        TypeEnum type = TypeEnum.fromValue(unknownType);
        Class concreteType = null;
        CollectionItem data = null;

        // GENRE items are read as plain Content; any type not listed leaves concreteType null.
        switch(type) {
            case SHOW:
                concreteType = Show.class;
                break;
            case VIDEO:
                concreteType = Video.class;
                break;
            case CURATED_LIST:
                concreteType = CuratedList.class;
                break;
            case GENRE:
                concreteType = Content.class;
                break;
            default:
                break;
        }

        // With no concrete type the method returns null instead of a FeaturedItem.
        if (concreteType != null) {
            data = GsonUtility.getGson().fromJson(jsonElement, FeaturedItem.class);
            data.setItem((Content) GsonUtility.getGson().fromJson(dataItem, concreteType));
        }

        return data;
    }
}
