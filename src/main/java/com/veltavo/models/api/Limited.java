/*
 * A Video whose type is set to LIMITED when it is built.
 */
package com.veltavo.models.api;

import com.veltavo.models.enums.TypeEnum;

public class Limited extends Video {

    protected Limited() {
        super();
        setTypeEnum(TypeEnum.LIMITED);
    }
}
