package com.veltavo.models.api;

import com.veltavo.models.enums.TypeEnum;

/**
 * An object representing a Special.
 */
public class Special extends Show {
    /**
     * Runs after Show's constructor, so SPECIAL overrides the SERIES type it set.
     */
    protected Special() {
        setTypeEnum(TypeEnum.SPECIAL);
    }
}
