/*
 * One callback per destination, with My Videos taking its section type, plus notices for when the
 * current network is picked again and when home has loaded.
 */
package com.veltavo.discoverygo.interfaces.listeners;

import com.veltavo.discoverygo.models.myvideos.enums.MyVideosTypeEnum;

/**
 * What the home screen's navigation menu asks its activity to open.
 */
public interface IHomeNavigationListener {
    void openHome();

    void openShows();

    void openMyVideos(MyVideosTypeEnum type);

    void openLiveTv();

    void openGenres();

    void openSettings();

    void onSameNetworkSelected();

    void onHomeLoaded();
}
