/*
 * Told when a touch on the live streams starts and again when it ends.
 */
package com.veltavo.discoverygo.player;

public interface PlayerCallback {

    void onLiveStreamsTouchDown();

    void onLiveStreamsTouchUp();

}
