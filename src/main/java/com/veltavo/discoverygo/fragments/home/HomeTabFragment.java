/*
 * Abstract base for the home screen's tab fragments: each tab must supply a title and implements
 * SimpleCallback, while onDetach only delegates to the superclass.
 */
package com.veltavo.discoverygo.fragments.home;

import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;
import com.veltavo.discoverygo.base.SimpleCallback;
import com.veltavo.discoverygo.util.TagUtils;

public abstract class HomeTabFragment extends BaseDiscoveryFragment implements SimpleCallback {

    private String TAG = TagUtils.getTag(getClass());

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public enum NavSection {
        HOME, SHOWS, CONTINUE_WATCHING, FAVORITE_SHOWS, WATCH_LATER, BROWSE
    }

    public abstract String getTitle();
}
