package com.veltavo.models.interfaces.api;

import com.veltavo.models.api.Link;
import java.util.Collection;
import java.util.List;

public interface ISeason {
    int getNumber();

    Collection<? extends ILink> getLinks();

    void setLinks(List<Link> links);
}
