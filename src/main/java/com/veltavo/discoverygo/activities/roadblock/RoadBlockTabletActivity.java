/*
 * Tablet variant of the road-block screen: after the base activity has set the layout, it puts a
 * SecondaryRoadBlockSplashFragment into the road-block container.
 */
package com.veltavo.discoverygo.activities.roadblock;

import android.os.Bundle;

import com.veltavo.discoverygo.fragments.roadblock.SecondaryRoadBlockSplashFragment;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.scigo.R;

/**
 * This is the activity that will show a full-screen Road Block splash on a Tablet
 */
public class RoadBlockTabletActivity extends RoadBlockBaseActivity {

    private SecondaryRoadBlockSplashFragment mRoadBlockSplashTabletFragment;
    private               String                       TAG = TagUtils.getTag(getClass());

    // LIFECYCLE callbacks


    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (validateBundles()) {
            mRoadBlockSplashTabletFragment = SecondaryRoadBlockSplashFragment.newInstance();
            // replace swaps out any fragment already in the container, such as one restored after
            // recreation, so only one splash is shown.
            getSupportFragmentManager().beginTransaction().replace(R.id.container_roadblock, mRoadBlockSplashTabletFragment).commit();
        }
    }

}
