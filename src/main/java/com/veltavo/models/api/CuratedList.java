/*
 * A content collection with editorial extras: a description, Facebook and Twitter pages, a social
 * URL, a main image and alternate images. Only description and image have setters here.
 */
package com.veltavo.models.api;

import com.veltavo.models.interfaces.api.IImage;
import com.veltavo.models.interfaces.api.IImageContent;

import java.util.List;

public class CuratedList extends ContentCollection implements IImageContent {
    private String description;
    private SocialMediaPage facebook;
    private Twitter twitter;
    private String socialUrl;
    private Image image;
    private List<ImageContainer> alternateImages;

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public SocialMediaPage getFacebook() {
        return facebook;
    }

    public Twitter getTwitter() {
        return twitter;
    }

    public String getSocialUrl() {
        return socialUrl;
    }

    @Override
    public IImage getImage() {
        // Returned as the IImage interface, while setImage takes a concrete Image and stores it
        // without copying.
        return image;
    }

    @Override
    public void setImage(Image value) {
        this.image = value;
    }

    public List<ImageContainer> getAlternateImages() {
        return alternateImages;
    }
}
