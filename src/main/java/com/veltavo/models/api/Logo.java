/*
 * Holds a color URL and a greyscale URL for a logo, with a copy constructor that reads both from
 * another ILogo.
 */
package com.veltavo.models.api;

import com.veltavo.models.interfaces.api.ILogo;

public class Logo implements ILogo {

    private String colorUrl;
    private String greyscaleUrl;

    @Override
    public String getColorUrl() {
        return colorUrl;
    }

    @Override
    public String getGreyscaleUrl() {
        return greyscaleUrl;
    }

    protected Logo() {
    }

    /**
     * A null source leaves both URLs null rather than failing.
     */
    public Logo(ILogo logo) {

        if (logo != null) {
            setColorUrl(logo.getColorUrl());
            setGreyscaleUrl(logo.getGreyscaleUrl());
        }
    }

    public void setColorUrl(String colorUrl) {
        this.colorUrl = colorUrl;
    }

    public void setGreyscaleUrl(String greyscaleUrl) {
        this.greyscaleUrl = greyscaleUrl;
    }

}
