/*
 * Base content model with a name inherited from NameContainer, a slug, a raw type string and a
 * list of links, converted to and from JSON through the shared Gson instance. The copy constructor
 * and the collection setter rebuild each link as a new Link in a fresh list, so a copy never
 * shares the source's list. The type is stored as a string, and getTypeEnum and setTypeEnum
 * convert to and from TypeEnum on each call.
 */
package com.veltavo.models.api;

import com.annimon.stream.Stream;
import com.veltavo.models.enums.TypeEnum;
import com.veltavo.models.interfaces.ISerializable;
import com.veltavo.models.interfaces.api.IContent;
import com.veltavo.models.interfaces.api.ILink;
import com.veltavo.network.GsonUtility;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Content extends NameContainer implements ISerializable, IContent {
    private List<Link> links = new ArrayList<>();
    private String slug;
    private String type;

    public Content() {
    }

    /**
     * With a null source only the superclass constructor runs, and links keep their initial empty
     * list.
     */
    public Content(IContent obj) {
        super(obj);

        if (obj != null) {
            this.setSlug(obj.getSlug());
            this.setType(obj.getType());
            // obj.getLinks() has static type Collection<? extends ILink>, which does not fit
            // List<Link>, so this calls the copying setLinks(Collection) overload.
            this.setLinks(obj.getLinks());
        }
    }

    @Override
    public Collection<? extends ILink> getLinks() {
        return this.links;
    }

    @Override
    public void setLinks(List<Link> value) {
        // Stores the given list itself, with no copy, and accepts null.
        this.links = value;
    }

    @Override
    public String getSlug() {
        return this.slug;
    }

    @Override
    public void setSlug(String value) {
        this.slug = value;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public TypeEnum getTypeEnum() {
        return TypeEnum.fromValue(this.type);
    }

    @Override
    public void setType(String value) {
        this.type = value;
    }

    @Override
    public void setTypeEnum(TypeEnum value) {
        // A null value throws NullPointerException here.
        this.type = value.getValue();
    }

    //region ISerializable impl
    @Override
    public String toJson() {
        return GsonUtility.getGson().toJson(this);
    }

    @SuppressWarnings("unused")
    @Override
    public Content fromJson(final String value) {
        // Returns a new object of this runtime class parsed from the string and leaves the
        // receiver unchanged, so a subclass instance parses as that subclass.
        return GsonUtility.getGson().fromJson(value, this.getClass());
    }

    @SuppressWarnings("unused")
    @Override
    public Object fromJson(final Reader reader) {
        return GsonUtility.getGson().fromJson(reader, this.getClass());
    }
    //endregion

    public void setLinks(final Collection<? extends ILink> value) {
        // Null or empty input yields an empty list, never null.
        ArrayList<Link> list = new ArrayList<>();
        if (value != null && !value.isEmpty()) {
            Stream.of(value).forEach((obj) -> list.add(new Link(obj)));
        }

        this.links = list;
    }
}
