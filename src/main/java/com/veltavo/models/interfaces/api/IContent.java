/*
 * Named content with links, a slug and a type. The type can be read as a string or as a TypeEnum,
 * and each form has its own setter.
 */
package com.veltavo.models.interfaces.api;

import com.veltavo.models.api.Link;
import com.veltavo.models.enums.TypeEnum;
import java.util.Collection;
import java.util.List;

public interface IContent extends INameContainer {
    Collection<? extends ILink> getLinks();

    void setLinks(List<Link> value);

    String getSlug();

    void setSlug(String value);

    String getType();

    TypeEnum getTypeEnum();

    void setType(String value);

    void setTypeEnum(TypeEnum value);
}
