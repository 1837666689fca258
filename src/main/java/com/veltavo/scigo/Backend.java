/*
 * Reads the host override from the system property on every call, so setting or clearing it takes
 * effect on the next URL built.
 */
package com.veltavo.scigo;

/**
 * The one setting that points every backend call at another host: the system property
 * {@code scigo.backend} (e.g. {@code http://127.0.0.1:8080}). When it is set, a base URL that the code
 * names keeps its path and gets the setting's scheme, host and port; unset, the URL stays as the code
 * names it.
 */
public final class Backend {
    public static final String PROPERTY = "scigo.backend";

    private Backend() {
    }

    public static String url(String url) {
        String host = System.getProperty(PROPERTY);
        if (host == null || host.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        // The kept path starts at the first slash after the scheme separator. With no separator,
        // or no slash after the host, only the override base is returned. A trailing slash on the
        // override is cut so the joined path has one slash.
        int path = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        String base = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        return path < 0 ? base : base + url.substring(path);
    }
}
