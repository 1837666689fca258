/*
 * A collection item that adds call-to-action text and tune-in text, which are read through
 * ICallToActionContent and assigned with the setters.
 */
package com.veltavo.models.api;

import com.veltavo.models.interfaces.api.ICallToActionContent;

public class FeaturedItem extends CollectionItem implements ICallToActionContent {
    private String callToAction;
    private String tunein;

    @Override
    public String getTuneIn() {
        return this.tunein;
    }

    @Override
    public String getCallToAction() {
        return this.callToAction;
    }

    public void setCallToAction(String value) { this.callToAction = value; }
    public void setTuneIn(String value) { this.tunein = value; }
}
