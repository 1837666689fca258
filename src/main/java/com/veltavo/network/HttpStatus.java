/*
 * Classifies status codes: 200 through 299 count as success, so 204 is true and 300 false.
 */
package com.veltavo.network;

import java.net.HttpURLConnection;

public final class HttpStatus {
    private static final int HTTP_ERR_NO_RESPONSE = 418;

    public static Boolean isSuccessCode(final int code) {
        return code >= HttpURLConnection.HTTP_OK && code < HttpURLConnection.HTTP_MULT_CHOICE;
    }
}
