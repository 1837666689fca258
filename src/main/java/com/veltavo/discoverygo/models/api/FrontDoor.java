/*
 * Adds nothing to ContentModel except a parcel constructor, so all of its links and fields come
 * from the base class.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;

import com.veltavo.discoverygo.models.api.base.ContentModel;

/**
 * The API's entry point: its links (by rel) lead to every other resource.
 */
public class FrontDoor extends ContentModel {
    protected FrontDoor(Parcel in) {
        super(in);
    }
}
