/*
 * Holds a license's start and end dates, with a copy constructor that takes both from another
 * ILicense.
 */
package com.veltavo.models.api;

import com.veltavo.models.interfaces.api.ILicense;

import java.util.Date;

public class License implements ILicense {

    private Date endDate;
    private Date startDate;

    @Override
    public Date getEndDate() {
        return endDate;
    }

    @Override
    public Date getStartDate() {
        return startDate;
    }

    protected License() {
    }

    /**
     * A null source leaves both dates null. The Date objects are stored by reference, not cloned,
     * so later changes to them show in both instances.
     */
    public License(ILicense license) {

        if (license != null) {
            setEndDate(license.getEndDate());
            setStartDate(license.getStartDate());
        }
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
}
