package com.veltavo.models.interfaces.api;

import com.veltavo.models.api.Image;
import java.util.Date;

public interface INetworkInfo {
    Date getAirDate();

    String getCode();

    void setCode(String code);

    boolean isPrimary();

    void setIsPrimary(boolean primary);

    IImage getImage();

    void setImage(Image image);
}
