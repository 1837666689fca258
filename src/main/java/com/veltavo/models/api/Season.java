/*
 * A season with a number and a list of links, plus a name and id from NameContainer when the
 * source has them. setLinks always stores a fresh list of Link copies.
 */
package com.veltavo.models.api;

import com.annimon.stream.Stream;
import com.veltavo.models.interfaces.api.ILink;
import com.veltavo.models.interfaces.api.INameContainer;
import com.veltavo.models.interfaces.api.ISeason;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Season extends NameContainer implements ISeason {

    private List<Link> links;
    private int number;

    @Override
    public int getNumber() {
        return number;
    }

    @Override
    public List<? extends ILink> getLinks() {
        return links;
    }

    @Override
    public void setLinks(List<Link> links) {
        this.links = links;
    }

    protected Season() {
        super();
    }

    /**
     * A season that has a name (an INameContainer) gives its id and name too.
     */
    public Season(ISeason season) {
        // Any source that is not an INameContainer, including null, passes null to NameContainer.
        super(season instanceof INameContainer ? (INameContainer) season : null);

        if (season != null) {
            setNumber(season.getNumber());
            // getLinks() returns List<? extends ILink>, which only the setLinks(Collection)
            // overload accepts. So the links are copied, not stored by reference.
            setLinks(season.getLinks());
        }
    }

    /**
     * Always stores a new list. Null or empty input gives an empty list, so getLinks does not
     * return null after this call.
     */
    public void setLinks(Collection<? extends ILink> newValue) {

        List<Link> arrayList = new ArrayList<>();

        if (newValue != null && !newValue.isEmpty()) {
            Stream.of(newValue).forEach((link) -> arrayList.add(new Link(link)));
        }

        links = arrayList;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
