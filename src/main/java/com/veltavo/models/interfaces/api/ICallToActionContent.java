/*
 * The tune-in text and call-to-action text of a piece of content.
 */
package com.veltavo.models.interfaces.api;

public interface ICallToActionContent {
    String getTuneIn();

    String getCallToAction();
}
