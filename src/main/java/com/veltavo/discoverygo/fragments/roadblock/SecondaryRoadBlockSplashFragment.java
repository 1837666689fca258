/*
 * Concrete roadblock splash with no behaviour of its own: newInstance builds a plain instance and
 * onCreateDelegateView defers wholly to the base class, so layout, images, video and button
 * routing all come from BaseRoadBlockSplashFragment.
 */
package com.veltavo.discoverygo.fragments.roadblock;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltavo.discoverygo.util.TagUtils;

public final class SecondaryRoadBlockSplashFragment extends BaseRoadBlockSplashFragment {

    private String TAG = TagUtils.getTag(this.getClass());

    /**
     * Public no-argument constructor lets the framework recreate the fragment.
     */
    public SecondaryRoadBlockSplashFragment() {}

    public static SecondaryRoadBlockSplashFragment newInstance() {
        SecondaryRoadBlockSplashFragment scheduleFragment = new SecondaryRoadBlockSplashFragment();
        return scheduleFragment;
    }

    @Override
    protected final View onCreateDelegateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateDelegateView(inflater, container, savedInstanceState);
    }
}
