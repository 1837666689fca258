/*
 * Holds the resource id, which the jsonapi converter fills from the document through the @Id
 * field.
 */
package com.veltavo.sonicclient.model;

import com.github.jasminb.jsonapi.annotations.Id;

/** Base of the Sonic API's JSON:API resources: their id. */
public abstract class SBaseObject {
    @Id
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
