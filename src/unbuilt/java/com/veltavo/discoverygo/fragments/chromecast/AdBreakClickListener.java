/*
 * Click listener that passes a tap on an ad-break marker to
 * LocalVideoPlayerFragment.onAdMarkerClicked, together with the break and position it was built
 * with.
 */
package com.veltavo.discoverygo.fragments.chromecast;

import android.view.View;

import com.veltavo.models.interfaces.api.streams.IAdBreak;

final class AdBreakClickListener
        implements View.OnClickListener
{
    private final LocalVideoPlayerFragment fragment;
    private final IAdBreak adBreak;
    private final long position;

    private AdBreakClickListener(LocalVideoPlayerFragment localVideoPlayerFragment, IAdBreak adbreak, long position)
    {
        fragment = localVideoPlayerFragment;
        adBreak = adbreak;
        this.position = position;
    }

    /**
     * The only way to build one, since the constructor is private; the three values stay fixed for
     * the listener's life.
     */
    public static View.OnClickListener create(LocalVideoPlayerFragment localVideoPlayerFragment, IAdBreak adbreak, long position)
    {
        return new AdBreakClickListener(localVideoPlayerFragment, adbreak, position);
    }

    @Override
    public final void onClick(View view)
    {
        fragment.onAdMarkerClicked(adBreak, position);
    }
}
