/*
 * A Video whose type is set to PREVIEW when it is built.
 */
package com.veltavo.models.api;

import com.veltavo.models.enums.TypeEnum;

public class Preview extends Video {

    protected Preview() {
        super();
        setTypeEnum(TypeEnum.PREVIEW);
    }
}
