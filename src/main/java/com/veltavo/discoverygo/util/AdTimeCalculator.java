/*
 * Converts a playback position that includes ad time into a content-only position by subtracting
 * the ad break time already played.
 */
package com.veltavo.discoverygo.util;

import com.veltavo.discoverygo.models.api.VideoStream;
import com.veltavo.models.interfaces.api.streams.IAdBreak;

import java.util.concurrent.TimeUnit;

public final class AdTimeCalculator
{
    private static final long MILLISECOND_TO_SECOND = TimeUnit.SECONDS.toMillis(1);

    public static double getContentTimeExcludingAds(final double currentContentPositionInSeconds, final VideoStream videoStream)
    {
        double totalAdBreakDurationInSeconds = 0;
        // Breaks must be listed in time order. Each fully passed break adds its whole duration, a
        // break in progress adds only its elapsed part, and the first later break stops the loop.
        // For example, at 100 s with breaks 10–40 (30 s) and 90–120, 30 + 10 is removed, giving
        // 60.
        for (final IAdBreak adBreak : videoStream.getAdBreaks())
        {
            if (currentContentPositionInSeconds > adBreak.getEndTime()) {
                totalAdBreakDurationInSeconds += adBreak.getDuration();
            } else if (currentContentPositionInSeconds > adBreak.getStartTime()
                    && currentContentPositionInSeconds < adBreak.getEndTime())
            {
                totalAdBreakDurationInSeconds += currentContentPositionInSeconds - adBreak.getStartTime();
                break;
            } else
            {
                break;
            }
        }
        final double actualCurrentDuration = currentContentPositionInSeconds - totalAdBreakDurationInSeconds;
        return actualCurrentDuration;
    }
}
