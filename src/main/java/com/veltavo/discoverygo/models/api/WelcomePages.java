/*
 * Holds a welcome page's description and its list of images on top of the shared content model
 * fields.
 */
package com.veltavo.discoverygo.models.api;

import com.veltavo.discoverygo.models.api.base.ContentModel;

import java.util.ArrayList;
import java.util.List;

public class WelcomePages extends ContentModel {
    private String description;
    private List<ContentModel> images;

    public String getDescription() {
        return description;
    }

    public List<ContentModel> getImages() {
        // A null image list becomes an empty list that stays on the instance, so later calls
        // return that same list.
        if(images == null)
            images = new ArrayList<>();
        return images;
    }
}
