package com.veltavo.discoverygo.models.api.settings;

/**
 * Not Parcelable, but Entries parcels it through writeValue.
 */
public class Features {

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
