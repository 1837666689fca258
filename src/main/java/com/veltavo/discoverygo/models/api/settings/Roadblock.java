/*
 * Serializable bean of roadblock display settings: two on/off flags and twelve strings, each with
 * a plain setter and getter that store and return the value unchanged. Features holds one of these
 * and is parcelled as a Serializable. Any field added here must itself be serializable for that
 * path to keep working.
 */
package com.veltavo.discoverygo.models.api.settings;

import java.io.Serializable;

public class Roadblock implements Serializable {
    /**
     * Both flags default to false until set, so an instance built without setters reports both as
     * false.
     */
    private boolean enabled, splashPageEnabled;
    /**
     * The strings default to null and are stored as given, with no check that a URL or link is
     * well formed.
     */
    private String backgroundMediaUrl;
    private String splashDescriptionImageUrl;
    private String splashButtonImageUrl;
    private String splashButtonDismissText;
    private String webViewLink;
    private String bannerImageUrl;
    private String title;
    /**
     * The portrait and landscape backgrounds are separate from backgroundMediaUrl. This class
     * picks no fallback between them, so callers decide which one to use.
     */
    private String backgroundMediaPortraitUrl;
    private String backgroundMediaLandscapeUrl;
    private String splashButtonDismissImageUrl;
    private String splashLogoImageUrl;
    private String fwCSID;

    /**
     * Setters replace the value outright and may be called in any order. Nothing here ties one
     * field to another; for example, setting splashPageEnabled to true does not set enabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Boolean getters use the get prefix rather than is, so anything that looks these up by
     * accessor name must use getEnabled and getSplashPageEnabled.
     */
    public boolean getEnabled() {
        return enabled;
    }

    public void setSplashPageEnabled(boolean splashPageEnabled) {
        this.splashPageEnabled = splashPageEnabled;
    }

    public boolean getSplashPageEnabled() {
        return splashPageEnabled;
    }

    public void setBackgroundMediaUrl(String backgroundMediaUrl) {
        this.backgroundMediaUrl = backgroundMediaUrl;
    }

    public String getBackgroundMediaUrl() {
        return backgroundMediaUrl;
    }

    public void setSplashDescriptionImageUrl(String splashDescriptionImageUrl) {
        this.splashDescriptionImageUrl = splashDescriptionImageUrl;
    }

    public String getSplashDescriptionImageUrl() {
        return splashDescriptionImageUrl;
    }

    public void setSplashButtonImageUrl(String splashButtonImageUrl) {
        this.splashButtonImageUrl = splashButtonImageUrl;
    }

    public String getSplashButtonImageUrl() {
        return splashButtonImageUrl;
    }

    public void setSplashButtonDismissText(String splashButtonDismissText) {
        this.splashButtonDismissText = splashButtonDismissText;
    }

    public String getSplashButtonDismissText() {
        return splashButtonDismissText;
    }

    public void setWebViewLink(String webViewLink) {
        this.webViewLink = webViewLink;
    }

    public String getWebViewLink() {
        return webViewLink;
    }

    public void setBannerImageUrl(String bannerImageUrl) {
        this.bannerImageUrl = bannerImageUrl;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setBackgroundMediaPortraitUrl(String backgroundMediaPortraitUrl) {
        this.backgroundMediaPortraitUrl = backgroundMediaPortraitUrl;
    }

    public String getBackgroundMediaPortraitUrl() {
        return backgroundMediaPortraitUrl;
    }

    public void setBackgroundMediaLandscapeUrl(String backgroundMediaLandscapeUrl) {
        this.backgroundMediaLandscapeUrl = backgroundMediaLandscapeUrl;
    }

    public String getBackgroundMediaLandscapeUrl() {
        return backgroundMediaLandscapeUrl;
    }

    public void setSplashButtonDismissImageUrl(String splashButtonDismissImageUrl) {
        this.splashButtonDismissImageUrl = splashButtonDismissImageUrl;
    }

    public String getSplashButtonDismissImageUrl() {
        return splashButtonDismissImageUrl;
    }

    public void setSplashLogoImageUrl(String splashLogoImageUrl) {
        this.splashLogoImageUrl = splashLogoImageUrl;
    }

    public String getSplashLogoImageUrl() {
        return splashLogoImageUrl;
    }

    public void setFwCSID(String fwCSID) {
        this.fwCSID = fwCSID;
    }

    public String getFwCSID() {
        return fwCSID;
    }

    /**
     * Lists every field in declaration order as name = value pairs joined by commas, and unset
     * strings print as null. A fresh instance, for example, begins with enabled = false,
     * splashPageEnabled = false, backgroundMediaUrl = null.
     */
    public String toString() {
        return "enabled = " + enabled
                + ", splashPageEnabled = " + splashPageEnabled
                + ", backgroundMediaUrl = " + backgroundMediaUrl
                + ", splashDescriptionImageUrl = " + splashDescriptionImageUrl
                + ", splashButtonImageUrl = " + splashButtonImageUrl
                + ", splashButtonDismissText = " + splashButtonDismissText
                + ", webViewLink = " + webViewLink
                + ", bannerImageUrl = " + bannerImageUrl
                + ", title = " + title
                + ", backgroundMediaPortraitUrl = " + backgroundMediaPortraitUrl
                + ", backgroundMediaLandscapeUrl = " + backgroundMediaLandscapeUrl
                + ", splashButtonDismissImageUrl = " + splashButtonDismissImageUrl
                + ", splashLogoImageUrl = " + splashLogoImageUrl
                + ", fwCSID = " + fwCSID;
    }
}
