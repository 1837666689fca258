/*
 * A video whose type is set to EVENT when it is constructed.
 */
package com.veltavo.models.api;

import com.veltavo.models.enums.TypeEnum;

public class Event extends Video {
    protected Event() {
        this.setTypeEnum(TypeEnum.EVENT);
    }
}
