/*
 * A Parcelable content model whose fields and parcel reading all come from ContentModel. This
 * class adds only the CREATOR that Android's Parcel unmarshalling looks up to rebuild instances.
 */
package com.veltavo.discoverygo.models.api;

import android.os.Parcel;

import com.veltavo.discoverygo.models.api.base.ContentModel;

/**
 * A category of a show's clips: its name and the link to its clips.
 */
public class Category extends ContentModel {
    protected Category(Parcel in) {
        super(in);
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
