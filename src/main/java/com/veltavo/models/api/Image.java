/*
 * Image model with color, greyscale and white logo URLs and a list of links. The copy constructor
 * builds a fresh list by wrapping each source link in a new Link, while the public setLinks stores
 * the list it is given directly.
 */
package com.veltavo.models.api;

import com.annimon.stream.Stream;
import com.veltavo.models.interfaces.api.IImage;
import com.veltavo.models.interfaces.api.ILink;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Image implements IImage {
    private String logoColorUrl;
    private String logoGreyscaleUrl;
    private String logoWhiteUrl;

    private List<Link> links = new ArrayList<>();

    protected Image() {
        super();
    }

    public Image(final IImage obj) {
        if (obj != null) {
            // obj.getLinks() is typed List<? extends ILink>, which does not fit List<Link>, so
            // this calls the private copying setLinks.
            this.setLinks(obj.getLinks());
            this.setLogoColorUrl(obj.getLogoColorUrl());
            this.setLogoGreyscaleUrl(obj.getLogoGreyscaleUrl());
            this.setLogoWhiteUrl(obj.getLogoWhiteUrl());
        }
    }

    @Override
    public String getLogoColorUrl() {
        return this.logoColorUrl;
    }

    @Override
    public String getLogoGreyscaleUrl() {
        return this.logoGreyscaleUrl;
    }

    @Override
    public String getLogoWhiteUrl() {
        return this.logoWhiteUrl;
    }

    @Override
    public List<? extends ILink> getLinks() {
        return this.links;
    }

    private void setLinks(Collection<? extends ILink> value) {
        ArrayList<Link> list = new ArrayList<>();
        // Null or empty input gives an empty list, never null.
        if (value != null && !value.isEmpty()) {
            Stream.of(value).forEach((obj) -> list.add(new Link(obj)));
        }

        this.links = list;
    }

    @Override
    public void setLinks(List<Link> value) {
        // Stores the list as given, with no copy, and accepts null.
        this.links = value;
    }

    public void setLogoColorUrl(final String value) {
        this.logoColorUrl = value;
    }

    public void setLogoGreyscaleUrl(final String value) {
        this.logoGreyscaleUrl = value;
    }

    public void setLogoWhiteUrl(final String value) {
        this.logoWhiteUrl = value;
    }
}
