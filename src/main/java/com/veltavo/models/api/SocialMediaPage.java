/*
 * Holds a single social page string and can copy it from any ISocialMediaPage; a null source
 * leaves page null.
 */
package com.veltavo.models.api;

import com.veltavo.models.interfaces.api.ISocialMediaPage;

public class SocialMediaPage implements ISocialMediaPage {
    private String page;

    @Override
    public String getPage() {
        return page;
    }

    protected SocialMediaPage() {
    }

    public SocialMediaPage(ISocialMediaPage source) {
        if (source != null) {
            setPage(source.getPage());
        }
    }

    public void setPage(String page) {
        this.page = page;
    }
}
