package com.veltavo.network;

import java.net.URLConnection;

/**
 * String helpers for requests.
 */
public final class StringUtility {

    /**
     * The MIME type for a file extension such as ".json", or null when it is unknown.
     */
    public static String getMimeType(final String extension) {
        return URLConnection.getFileNameMap().getContentTypeFor(extension);
    }
}
