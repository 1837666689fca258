/*
 * Holds a standard and a detailed description text. The single-string constructor uses the same
 * text for both, the copy constructor leaves both null when given null, and there are no setters.
 */
package com.veltavo.models.api;

import com.veltavo.models.interfaces.api.IDescription;

public class Description implements IDescription {
    private String standard;
    private String detailed;

    public Description() {
        this.standard = null;
        this.detailed = null;
    }

    public Description(final String value) {
        this.standard = value;
        this.detailed = value;
    }

    public Description(final IDescription obj) {
        if (obj != null) {
            this.standard = obj.getStandard();
            this.detailed = obj.getDetailed();
        }
    }

    @Override
    public String getStandard() {
        return this.standard;
    }

    @Override
    public String getDetailed() {
        return this.detailed;
    }
}
