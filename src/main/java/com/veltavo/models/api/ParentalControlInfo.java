/*
 * Holds a rating string and a list of content labels for parental controls. A copy constructor
 * reads both from another IParentalControlInfo.
 */
package com.veltavo.models.api;

import com.veltavo.models.interfaces.api.IParentalControlInfo;

import java.util.List;

public class ParentalControlInfo implements IParentalControlInfo {

    private List<String> contentLabels;
    private String rating;

    @Override
    public List<String> getContentLabels() {
        return contentLabels;
    }

    @Override
    public String getRating() {
        return rating;
    }

    protected ParentalControlInfo() {
    }

    /**
     * A null source leaves both fields null. The labels list is stored by reference and shared
     * with the source.
     */
    public ParentalControlInfo(IParentalControlInfo info) {

        if (info != null) {
            setContentLabels(info.getContentLabels());
            setRating(info.getRating());
        }
    }

    public void setContentLabels(List<String> contentLabels) {
        this.contentLabels = contentLabels;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
