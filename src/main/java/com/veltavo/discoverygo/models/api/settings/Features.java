package com.veltavo.discoverygo.models.api.settings;

import java.io.Serializable;

/**
 * Not Parcelable; Entries parcels it through writeValue as a Serializable.
 */
public class Features implements Serializable {

    private Roadblock roadblock;

    public void setRoadblock(Roadblock roadblock) {
        this.roadblock = roadblock;
    }

    public Roadblock getRoadblock() {
        return roadblock;
    }

    public String toString() {
        return "roadblock = "+ roadblock;
    }
}
