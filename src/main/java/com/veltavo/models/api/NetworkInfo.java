/*
 * Describes a network entry: a code, a primary flag, an air date and an image, on top of
 * IdContainer's id.
 */
package com.veltavo.models.api;

import com.veltavo.models.interfaces.api.IImage;
import com.veltavo.models.interfaces.api.INetworkInfo;

import java.util.Date;

public class NetworkInfo extends IdContainer implements INetworkInfo {

    /**
     * airDate has no setter in this class, so it can only be filled some other way, for example by
     * a deserializer writing the field directly.
     */
    private Date airDate;
    private String code;
    private Image image;
    private boolean primary;

    @Override
    public Date getAirDate() {
        return airDate;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }


    @Override
    public boolean isPrimary() {
        return primary;
    }

    @Override
    public void setIsPrimary(boolean primary) {
        this.primary = primary;
    }

    @Override
    public IImage getImage() {
        return image;
    }

    /**
     * Stores the given reference without copying.
     */
    @Override
    public void setImage(Image image) {
        this.image = image;
    }

}
