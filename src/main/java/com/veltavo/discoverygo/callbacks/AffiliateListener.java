package com.veltavo.discoverygo.callbacks;

import com.veltavo.discoverygo.models.api.Affiliate;

/**
 * Listener for Affiliate-related events
 *
 */
public interface AffiliateListener {

    void onAffiliateSelected(Affiliate affiliate);

    /**
     * Name and URL variants report a string in place of an Affiliate object.
     */
    void onNameSelected(String name);

    void onAffiliateSignedIn(Affiliate affiliate);

    void onForgotPasswordSelected(String faqUrl);

    void onUrlSelected(String url);

}
