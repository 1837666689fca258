package com.veltavo.models.interfaces.api;

import com.veltavo.models.api.Link;
import com.veltavo.models.enums.TypeEnum;
import java.util.Collection;
import java.util.List;

public interface IUserContent extends INameContainer {
    Collection<? extends ILink> getLinks();

    void setLinks(List<Link> links);

    String getType();

    TypeEnum getTypeEnum();

    void setType(String type);

    void setTypeEnum(TypeEnum typeEnum);
}
