/*
 * A genre as content with an image, alternate image containers, a logo and a social URL; only the
 * image can be set.
 */
package com.veltavo.models.interfaces.api;

import com.veltavo.models.api.Image;
import java.util.List;

public interface IGenre extends IContent {
    IImage getImage();

    void setImage(Image value);

    List<? extends IImageContainer> getAlternateImages();

    ILogo getLogo();

    String getSocialUrl();
}
