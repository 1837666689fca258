package com.veltavo.discoverygo.callbacks;

import com.veltavo.discoverygo.models.api.Affiliate;

/**
 * Listener for Affiliate-related events
 *
 */
public interface AffiliateListener {

    void onAffiliateSelected(Affiliate affiliate);

    /**
     * The web page, forgot-password and URL variants report a URL in place of an Affiliate object.
     */
    void onWebPageSelected(String url);

    void onAffiliateSignedIn(Affiliate affiliate);

    void onForgotPasswordSelected(String faqUrl);

    void onUrlSelected(String url);

}
