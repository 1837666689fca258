/*
 * Map from link relation names to URLs. Both stored and looked-up keys are lowercased, so matching
 * ignores case.
 */
package com.veltavo.models;

import com.annimon.stream.Stream;
import com.veltavo.models.enums.RelEnum;
import com.veltavo.models.interfaces.api.ILink;

import java.util.Collection;
import java.util.HashMap;

public class ApiLookup extends HashMap<String, String>{

    public void add(Collection<? extends ILink> links) {
        if (links != null){
            // A later link with the same rel, in any case, overwrites the earlier one. A null
            // collection is ignored.
            Stream.of(links).forEach((link) -> put(link.getRel().toLowerCase(), link.getHref()));
        }
    }

    public String getValue(RelEnum key){
        // Returns null when no link with that rel was added.
        return super.get(key.getValue().toLowerCase());
    }
}
