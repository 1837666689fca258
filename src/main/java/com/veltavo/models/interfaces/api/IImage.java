/*
 * An image's colour, greyscale and white logo URLs plus its links; the links are the only part
 * that can be set.
 */
package com.veltavo.models.interfaces.api;

import com.veltavo.models.api.Link;
import java.util.Collection;
import java.util.List;

public interface IImage {
    String getLogoColorUrl();

    String getLogoGreyscaleUrl();

    String getLogoWhiteUrl();

    Collection<? extends ILink> getLinks();

    void setLinks(List<Link> value);
}
