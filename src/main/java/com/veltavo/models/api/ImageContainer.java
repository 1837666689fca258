/*
 * Holds one image together with a type string and a list of platform names. The copy constructor
 * rebuilds the image as a new Image but takes the platform list and type as they are.
 */
package com.veltavo.models.api;

import com.veltavo.models.interfaces.api.IImage;
import com.veltavo.models.interfaces.api.IImageContainer;

import java.util.List;

public class ImageContainer implements IImageContainer {

    private Image image;
    private List<String> platforms;
    private String type;

    @Override
    public IImage getImage() {
        return image;
    }

    @Override
    public void setImage(Image image) {
        this.image = image;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public List<String> getPlatforms() {
        return platforms;
    }

    protected ImageContainer() {
    }

    /**
     * A null source leaves all three fields null. The platforms list is stored by reference, so
     * the copy shares it with the source.
     */
    public ImageContainer(IImageContainer image) {

        if (image != null) {
            setImage(image.getImage());
            setPlatforms(image.getPlatforms());
            setType(image.getType());
        }
    }

    /**
     * The source's getImage() returns an IImage, so the copy constructor binds to this private
     * overload. It wraps the value in a new Image, while the public setImage(Image) stores the
     * reference it is given.
     */
    private void setImage(IImage newValue) {

        this.image = new Image(newValue);
    }

    public void setPlatforms(List<String> platforms) {
        this.platforms = platforms;
    }
}
