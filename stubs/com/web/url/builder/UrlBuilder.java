package com.web.url.builder;

import android.net.Uri;

/**
 * Stand-in for the small URL-building helper the local player uses (under the package it names; no
 * registry serves it): adds query parameters to a URL, skipping those without a value.
 */
public final class UrlBuilder {
    private final Uri.Builder mBuilder;

    private UrlBuilder(String url) {
        mBuilder = Uri.parse(url).buildUpon();
    }

    public static UrlBuilder fromUrl(String url) {
        return new UrlBuilder(url);
    }

    public UrlBuilder addQueryParameter(String name, String value) {
        if (value != null) {
            mBuilder.appendQueryParameter(name, value);
        }
        return this;
    }

    public String build() {
        return mBuilder.build().toString();
    }
}
