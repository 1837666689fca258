/*
 * A plain mutable bean: every field starts as null, and each getter returns whatever its setter
 * last stored, with no validation or defaults. The three values travel together, one display
 * string and two analytics strings.
 */
package com.veltavo.discoverygo.models.api;

/**
 * An error message for the user, with the code and label it is tracked under.
 */
public class Message {
    private String errorMessage;
    private String errorAnalyticCode;
    private String errorAnalyticLabel;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorAnalyticCode() {
        return errorAnalyticCode;
    }

    public void setErrorAnalyticCode(String errorAnalyticCode) {
        this.errorAnalyticCode = errorAnalyticCode;
    }

    public String getErrorAnalyticLabel() {
        return errorAnalyticLabel;
    }

    public void setErrorAnalyticLabel(String errorAnalyticLabel) {
        this.errorAnalyticLabel = errorAnalyticLabel;
    }
}
