/*
 * Holds the minimum app version the service requires. It checks whether that version is higher
 * than a given version by comparing their dot-separated numeric parts.
 */
package com.veltavo.models.api;

import com.google.common.base.Strings;

public class ServiceVersion {
    private String minimumVersionRequired;

    public ServiceVersion() {
    }

    public String getMinimumVersionRequired() {
        return this.minimumVersionRequired;
    }

    public void setMinimumVersionRequired(String aValue) {
        this.minimumVersionRequired = aValue;
    }

    /**
     * Compares the parts from left to right. It returns true at the first part where the minimum
     * is larger and false at the first part where it is smaller. For example, a minimum of "2.1"
     * against "2.0.9" gives true, and "2.0" against "2.0.1" gives false, because parts beyond the
     * shorter length are ignored. A null or empty minimum returns false. A null otherVersion
     * throws, and any non-numeric part makes Integer.valueOf throw NumberFormatException.
     */
    public boolean isGreaterThan(String otherVersion) {
        boolean greaterThan = false;
        if(!Strings.isNullOrEmpty(this.minimumVersionRequired)) {
            String[] myVersionArray = this.minimumVersionRequired.split("\\.");
            String[] otherVersionArray = otherVersion.split("\\.");
            int minLength = Math.min(myVersionArray.length, otherVersionArray.length);
            int lastCommonIndex = -1;

            for(int i = 0; i < minLength; ++i) {
                int thisIndex = Integer.valueOf(myVersionArray[i]).intValue();
                int otherIndex = Integer.valueOf(otherVersionArray[i]).intValue();
                if(thisIndex > otherIndex) {
                    // Every earlier part matched, because any difference would have ended the
                    // loop. So here the first differing part decides the result.
                    if(lastCommonIndex < 0 || Integer.valueOf(myVersionArray[lastCommonIndex]).equals(Integer.valueOf(otherVersionArray[lastCommonIndex])) && thisIndex > otherIndex) {
                        return true;
                    }
                    break;
                }
                // a lower leading part decides the comparison
                if(thisIndex < otherIndex) {
                    break;
                }

                // Records the last index where the parts were equal.
                lastCommonIndex = i;
            }
        }

        return greaterThan;
    }

    @Override
    public String toString() {
        return "minimumVersionRequired = " + this.minimumVersionRequired;
    }
}
