/*
 * Base model keyed by a string id, with equality defined by the id alone. equals accepts any
 * IIdContainer implementation. hashCode returns -1 for every object without an id, so objects with
 * null ids, which equal each other, also share a hash.
 */
package com.veltavo.models.api;

import com.veltavo.models.interfaces.api.IIdContainer;

public class IdContainer implements IIdContainer {
    private String id;

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(final String value) {
        this.id = value;
    }
    protected IdContainer() {
        super();
    }

    public IdContainer(final IIdContainer obj) {
        if (obj != null) {
            this.setId(obj.getId());
        }
    }

    @SuppressWarnings("EqualsBetweenInconvertibleTypes")
    @Override
    public boolean equals(final Object obj) {
        boolean retVal;
        if (this == obj) {
            retVal = true;
        } else if (!(obj instanceof IIdContainer)) {
            retVal = false;
        } else {
            final IIdContainer objCast = (IIdContainer) obj;
            // Two null ids count as equal.
            retVal = this.getId() != null ? this.getId().equals(objCast.getId()) : objCast.getId() == null;
        }

        return retVal;
    }

    @SuppressWarnings({"MagicNumber", "NonZeroFieldInitialization"})
    @Override
    public int hashCode() {
        // A null id gives -1; otherwise the result is (17*23 + h)*23 + h for an id hash h, which
        // is 8993 + 24h, computed in int arithmetic that may wrap around.
        int retVal = -1;
        if (id != null) {
            final int prime = 23;
            int hashCode = 17;
            hashCode = (hashCode * prime) + getId().hashCode();
            hashCode = (hashCode * prime) + id.hashCode();
            retVal = hashCode;
        }
        return retVal;
    }
}
