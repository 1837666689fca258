package com.veltavo.models.api;

import com.veltavo.models.interfaces.api.INameContainer;

/**
 * An id container that also carries a name.
 */
public class NameContainer extends IdContainer implements INameContainer {
    private String name;

    protected NameContainer() {
        super();
    }

    /**
     * A null source leaves id and name null.
     */
    public NameContainer(final INameContainer obj) {
        super(obj);
        if (obj != null) {
            this.setName(obj.getName());
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(final String value) {
        this.name = value;
    }
}
