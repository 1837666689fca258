package com.veltavo.models.events;

import com.veltavo.models.enums.StreamTypeEnum;
import com.veltavo.models.events.interfaces.IContent;

import java.io.Serializable;

/**
 * Id and stream type of the content a beacon event refers to.
 */
public class Content implements IContent, Serializable {
    private String id;
    private String streamType;

    public Content(String id, StreamTypeEnum streamType) {
        this.id = id;
        this.streamType = streamType.getValue();
    }
}
