/*
 * toString joins the code and the message, so code 404 with message Gone prints as 404: Gone, and
 * a null message prints as null.
 */
package com.veltavo.discoverygo.models.api;

/**
 * An error body from the API: its HTTP-like code and message.
 */
public class Error {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
