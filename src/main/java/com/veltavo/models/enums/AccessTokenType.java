/*
 * Three token states, None, AnonToken and AuthToken, with no string values or lookup method.
 */
package com.veltavo.models.enums;

public enum AccessTokenType {
    None,
    AnonToken,
    AuthToken
}
