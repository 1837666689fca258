/*
 * Holds one message string per screen or feature, each exposed by a getter that returns its field
 * as stored. The class has no setters or constructor logic, so the strings only get values when
 * something outside writes the fields, such as deserialization. Being Serializable lets Entries
 * carry it through Parcel.writeValue.
 */
package com.veltavo.discoverygo.models.api.messages;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * renaming fields changes it and earlier serialized data will not read back.
 */
public class MessageEntries implements Serializable {

    /**
     * Every field starts null, so a message absent from the source data makes its getter return
     * null and callers must handle that case.
     */
    private String minimumVersionError;
    private String liveStreamError;
    private String signInError;
    private String settingsError;
    private String geoblockError;
    private String unknownApplicationError;
    private String unauthorizedContentError;
    private String videoPlayerError;
    private String deeplinkError;
    private String externalLinkError;
    private String watchlistError;
    private String showPageError;
    private String moreShowsError;
    private String showsError;
    private String featuredScreenError;
    private String featureCollectionError;
    private String upNextError;
    private String recentCollectionError;
    private String homeScreenError;
    private String genresError;
    private String networksError;
    private String curatedListError;
    private String searchError;
    private String networkConnectionError;
    private String welcomePagesError;
    /**
     * Unlike the other fields this one has no Error suffix; it is stored and returned the same way
     * as the rest.
     */
    private String streamingOverCellEnabled;
    private String streamingOverCellDisabledError;
    private String affiliateLoginError;

    public String getRecentCollectionError() {
        return recentCollectionError;
    }

    public String getFeatureCollectionError() {
        return featureCollectionError;
    }

    public String getUpNextError() {
        return upNextError;
    }

    public String getVideoPlayerError() {
        return videoPlayerError;
    }

    public String getShowPageError() {
        return showPageError;
    }

    public String getMoreShowsError() {
        return moreShowsError;
    }

    public String getMinimumVersionError() {
        return minimumVersionError;
    }

    public String getDeeplinkError() {
        return deeplinkError;
    }

    public String getExternalLinkError() {
        return externalLinkError;
    }

    public String getLiveStreamError() {
        return liveStreamError;
    }

    public String getCuratedListError() {
        return curatedListError;
    }

    public String getGenresError() {
        return genresError;
    }

    public String getSignInError() {
        return signInError;
    }

    public String getSettingsError() {
        return settingsError;
    }

    public String getSearchError() {
        return searchError;
    }

    public String getShowsError() {
        return showsError;
    }

    public String getFeaturedScreenError() {
        return featuredScreenError;
    }

    public String getHomeScreenError() {
        return homeScreenError;
    }

    public String getNetworksError() {
        return networksError;
    }

    public String getWelcomePagesError() {
        return welcomePagesError;
    }

    public String getWatchlistError() {
        return watchlistError;
    }

    public String getUnknownApplicationError() {
        return unknownApplicationError;
    }

    public String getUnauthorizedContentError() {
        return unauthorizedContentError;
    }

    public String getGeoblockError() {
        return geoblockError;
    }

    public String getNetworkConnectionError() {
        return networkConnectionError;
    }

    /**
     * The last three getters drop the get prefix used above, so callers must use these names
     * exactly as written.
     */
    public String streamingOverCellDisabledError() {
        return streamingOverCellDisabledError;
    }

    public String streamingOverCellEnabled() {
        return streamingOverCellEnabled;
    }

    public String affiliateLoginError() {
        return affiliateLoginError;
    }
}
