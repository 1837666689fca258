package com.veltavo.discoverygo.fragments.livestreams;

import com.veltavo.discoverygo.adapters.LiveStreamsAdapter;
import com.veltavo.scigo.R;

/**
 * Fragment which displays the list of "Live Streams" in a vertical format.
 * <p/>
 * This fragment displays a paginated list of live streams and loads all its data through pagination.
 */
public final class LiveStreamsVerticalFragment extends LiveStreamsBaseFragment {

    /**
     * Default static getter for this fragment
     *
     * @return LiveStreams Fragment
     */
    public static LiveStreamsVerticalFragment newInstance() {
        // No arguments are needed; the vertical list has no now playing stream to highlight, so
        // every item is shown alike.
        return new LiveStreamsVerticalFragment();
    }

    @Override
    public int getLayoutResource() {
        // Return the vertical target
        return R.layout.fragment_vertical_livestream;
    }

    @Override
    public int getOrientation() {
        // Return the vertical oritentation
        return LiveStreamsAdapter.Orientation.VERTICAL;
    }
}
