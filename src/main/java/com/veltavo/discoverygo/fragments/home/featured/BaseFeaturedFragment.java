/*
 * Abstract base for featured-content fragments that adds nothing to BaseDiscoveryFragment.
 */
package com.veltavo.discoverygo.fragments.home.featured;

import com.veltavo.discoverygo.fragments.BaseDiscoveryFragment;

public abstract class BaseFeaturedFragment extends BaseDiscoveryFragment {
}
