/*
 * Content for a genre or subgenre that adds a social URL, a logo, a main image and alternate
 * images. The copy constructor and the interface-typed setters wrap each incoming value in a new
 * model object, so a copied genre holds its own Image, Logo and ImageContainer instances rather
 * than the source's.
 */
package com.veltavo.models.api;

import com.annimon.stream.Stream;
import com.veltavo.models.interfaces.api.IGenre;
import com.veltavo.models.interfaces.api.IImage;
import com.veltavo.models.interfaces.api.IImageContainer;
import com.veltavo.models.interfaces.api.ILogo;
import com.veltavo.models.interfaces.api.ISubgenre;

import java.util.ArrayList;
import java.util.List;

public class Genre extends Content implements IGenre, ISubgenre {
    private String socialUrl;
    private Logo logo;

    private Image image;
    private List<? extends ImageContainer> alternateImages;

    @Override
    public IImage getImage() {
        return image;
    }

    @Override
    public void setImage(Image value) {
        // The compiler picks this overload over setImage(IImage) when the argument's static type
        // is Image, and it stores the object as is, without the copy the other overload makes.
        this.image = value;
    }

    @Override
    public List<? extends IImageContainer> getAlternateImages() {
        return alternateImages;
    }

    @Override
    public ILogo getLogo() {
        return logo;
    }

    @Override
    public String getSocialUrl() {
        return socialUrl;
    }

    protected Genre() {
        super();
    }

    public Genre(final IGenre obj) {
        super(obj);
        if (obj != null) {
            this.setAlternateImages(obj.getAlternateImages());
            // obj.getImage() is typed IImage, so this resolves to the copying setImage(IImage)
            // below.
            this.setImage(obj.getImage());
            this.setLogo(obj.getLogo());
            this.setSocialUrl(obj.getSocialUrl());
        }
    }

    public void setAlternateImages(List<? extends IImageContainer> value) {
        ArrayList<ImageContainer> list = new ArrayList<>();
        if (value != null && !value.isEmpty()) {
            // Null or empty input leaves an empty list, never null.
            Stream.of(value).forEach((obj) -> list.add(new ImageContainer(obj)));
        }

        this.alternateImages = list;
    }

    public void setLogo(final ILogo value) {
        // Always stores a new Logo, even when value is null.
        this.logo = new Logo(value);
    }

    public void setImage(final IImage value) {
        // A null value still yields a new Image whose links list is empty and whose logo URLs are
        // null, by Image's copy constructor.
        this.image = new Image(value);
    }

    public void setSocialUrl(final String value) {
        this.socialUrl = value;
    }
}
