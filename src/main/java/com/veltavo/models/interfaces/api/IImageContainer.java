/*
 * Holds one image with a type string and the platforms it applies to; the image and type can be
 * set, the platforms only read.
 */
package com.veltavo.models.interfaces.api;

import com.veltavo.models.api.Image;
import java.util.List;

public interface IImageContainer {
    IImage getImage();

    void setImage(Image image);

    String getType();

    void setType(String type);

    List<String> getPlatforms();
}
