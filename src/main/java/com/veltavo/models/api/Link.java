/*
 * Holds the four string parts of a link (href, method, rel and type). A copy constructor fills
 * them from any ILink.
 */
package com.veltavo.models.api;

import com.veltavo.models.interfaces.api.ILink;

public class Link implements ILink {

    private String href;
    private String method;
    private String rel;
    private String type;

    @Override
    public String getRel() {
        return rel;
    }

    @Override
    public String getHref() {
        return href;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public String getType() {
        return type;
    }

    protected Link() {
    }

    /**
     * A null source leaves every field null. Strings are immutable, so this gives an independent
     * copy. Season.setLinks relies on it to turn each ILink into a Link.
     */
    public Link(ILink link) {

        if (link != null) {
            setHref(link.getHref());
            setMethod(link.getMethod());
            setRel(link.getRel());
            setType(link.getType());
        }
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public void setType(String type) {
        this.type = type;
    }
}
