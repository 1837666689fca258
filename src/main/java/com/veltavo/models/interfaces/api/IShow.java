package com.veltavo.models.interfaces.api;

import java.util.List;

public interface IShow extends IMediaContent {
    String getAbout();

    String getCallToAction();

    String getDescription();

    ISocialMediaPage getFacebook();

    String getImdbLink();

    ISocialMediaPage getInstagram();

    IStoreInfo getStoreInfo();

    String getTunein();

    ITwitter getTwitter();

    String getStatus();

    List<String> getSeriesIds();
}
