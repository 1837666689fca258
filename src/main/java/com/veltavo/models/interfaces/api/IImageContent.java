package com.veltavo.models.interfaces.api;

import com.veltavo.models.api.Image;

public interface IImageContent {
    IImage getImage();

    void setImage(Image value);
}
