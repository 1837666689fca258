package com.veltavo.models;

import com.veltavo.models.enums.ProductType;

/**
 * Model for initializing SSDAI parameters
 */
public class SsdaiParameters {
    private String _adCaid;
    private String _advertisingId;
    private String _affiliateAdHash;
    private String _bumper;
    private String _deviceId;
    private String _networkCode;
    private String _slug;
    private String _uri;
    private String _videoType;
    /**
     * GO is the default product type, so a caller that never sets one is checked by
     * hasValidGoCsidParameters.
     */
    private ProductType _productType = ProductType.GO;

    public String getAdCaid() {
        return _adCaid;
    }

    public String getAdvertisingId() {
        return _advertisingId;
    }

    public String getAffiliateAdHash() {
        return _affiliateAdHash;
    }

    public String getBumper() {
        return _bumper;
    }

    public String getDeviceId() {
        return _deviceId;
    }

    public String getNetworkCode() {
        return _networkCode;
    }

    public ProductType getProductType() {
        return _productType;
    }

    public String getSlug() {
        return _slug;
    }

    public String getUri() {
        return _uri;
    }

    public String getVideoType() {
        return _videoType;
    }

    public SsdaiParameters setAdCaid(String adCaid) {
        _adCaid = adCaid;

        return this;
    }

    /**
     * On TVE, we do not have a show slug and therefore must rely solely on the video type while requesting an ad
     * stream
     *
     * @param videoType The video type to build the CSID value for the ad stream request
     */
    public SsdaiParameters setAdCsidParameters(String videoType) {
        _videoType = videoType;

        return this;
    }

    /**
     * Sets the network code and the show slug used to build the CSID value for the ad stream request
     *
     * @param networkCode The network code for the ad stream request
     * @param showSlug    The show slug to build the CSID value for the ad stream request
     */
    public SsdaiParameters setAdCsidParameters(String networkCode, String showSlug) {
        _networkCode = networkCode;
        _slug = showSlug;

        return this;
    }

    /**
     * Clears the slug, so the result can satisfy hasValidTveCsidParameters when the product type
     * is TVE.
     */
    public SsdaiParameters setVideoTypeAdCsIdParameters(String networkCode, String videoType) {
        return setAdCsidParameters(networkCode, videoType, null);
    }

    /**
     * Clears the video type, so the result can satisfy hasValidGoCsidParameters when the product
     * type is GO.
     */
    public SsdaiParameters setShowSlugAdCsidParameters(String networkCode, String slug) {
        return setAdCsidParameters(networkCode, null, slug);
    }

    /**
     * Writes all three CSID fields together so that exactly one of video type or slug is set.
     */
    private SsdaiParameters setAdCsidParameters(String networkCode, String videoType, String slug) {
        _networkCode = networkCode;
        _slug = slug;
        _videoType = videoType;

        return this;
    }

    public SsdaiParameters setAdKeyValuesParameters(String affiliateAdHash, String
        bumper, String advertisingId, String deviceId) {
        _advertisingId = advertisingId;
        _affiliateAdHash = affiliateAdHash;
        _bumper = bumper;
        _deviceId = deviceId;

        return this;
    }

    public SsdaiParameters setDeviceId(String deviceId) {
        _deviceId = deviceId;

        return this;
    }

    public SsdaiParameters setProductType(ProductType productType) {
        this._productType = productType;
        return this;
    }

    public SsdaiParameters setUri(String uri) {
        this._uri = uri;
        return this;
    }

    /**
     * TVE needs a video type and no slug; GO needs the reverse. Both return false when the product
     * type is null.
     */
    public boolean hasValidTveCsidParameters() {
        return _productType == ProductType.TVE && _videoType != null && _slug == null;
    }

    public boolean hasValidGoCsidParameters() {
        return _productType == ProductType.GO && _videoType == null && _slug != null;
    }
}
