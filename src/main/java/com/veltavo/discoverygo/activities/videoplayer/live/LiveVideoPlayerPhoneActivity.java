/*
 * Phone variant of the live player that keeps the base behaviour unchanged.
 */
package com.veltavo.discoverygo.activities.videoplayer.live;

public class LiveVideoPlayerPhoneActivity extends LiveVideoPlayerActivity
{
}
