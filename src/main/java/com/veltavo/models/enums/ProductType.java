package com.veltavo.models.enums;

/**
 * Plain constants with no string value, compared by identity or name.
 */
public enum ProductType {

    GO,
    OTHER,
    SCRIPPS,
    OTT,
    TVE
}
