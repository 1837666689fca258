/*
 * Phone variant of the preview player that keeps the base behaviour unchanged.
 */
package com.veltavo.discoverygo.activities.videoplayer.preview;

public class PreviewVideoPlayerPhoneActivity extends PreviewVideoPlayerActivity
{
}
