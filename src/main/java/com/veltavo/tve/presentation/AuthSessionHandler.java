/*
 * Follows UserFeature's partners stream, keeping the first partner's logo URL, its name and two
 * LiveData flags: show the logo image, or show the name in its place. The constructor subscribes
 * at once and refresh re-subscribes; stream errors become an empty list, which clears both flags.
 * The flags are posted to the main thread, while the URL and name are plain fields set just before
 * the posts.
 */
package com.veltavo.tve.presentation;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import com.veltavo.luna.data.models.Partner;
import com.veltavo.luna.features.UserFeature;
import io.reactivex.disposables.Disposable;
import java.util.Collections;
import java.util.List;

/**
 * The signed-in user's TV provider (partner), whose logo the player, the toolbars and the Account
 * screen show: its logo image when it has one, else its name. Java, so that its callers can read
 * its values as properties or by their getters.
 */
public class AuthSessionHandler {
    private final UserFeature userFeature;
    /**
     * Both flags start false, so observers see no logo until the first list arrives.
     */
    private final MutableLiveData<Boolean> hasPartnerLogo = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> partnerLogoTextEnabled = new MutableLiveData<>(false);
    private String partnerLogoUrl;
    private String partnerName;
    private Disposable partners;

    public AuthSessionHandler(UserFeature userFeature) {
        this.userFeature = userFeature;
        refresh();
    }

    /** Reads the user's partner again. */
    public void refresh() {
        // Disposing first leaves one live subscription, so an older stream can't overwrite a newer
        // result.
        if (partners != null) partners.dispose();
        partners = userFeature.partners()
            .onErrorReturnItem(Collections.emptyList())
            .subscribe(this::setPartners);
    }

    private void setPartners(List<Partner> list) {
        // Only the first partner is used; an empty list means none.
        Partner partner = list.isEmpty() ? null : list.get(0);
        String logo = partner == null ? null : partner.getLogoUrl();
        // A null or blank logo URL falls back to the background image URL, e.g. logo "  " with
        // background "b.png" gives "b.png"; with no partner the URL is null.
        partnerLogoUrl = logo != null && !logo.trim().isEmpty() ? logo : partner == null ? null : partner.getBackgroundImageUrl();
        partnerName = partner == null ? null : partner.getName();
        hasPartnerLogo.postValue(partnerLogoUrl != null);
        // The name flag is true only with a partner and no URL, so the two flags are never both
        // posted true.
        partnerLogoTextEnabled.postValue(partner != null && partnerLogoUrl == null);
    }

    public LiveData<Boolean> getHasPartnerLogo() {
        return hasPartnerLogo;
    }

    public LiveData<Boolean> getPartnerLogoTextEnabled() {
        return partnerLogoTextEnabled;
    }

    public String getPartnerLogoUrl() {
        return partnerLogoUrl;
    }

    public String getPartnerName() {
        // Never null: no partner gives an empty string.
        return partnerName == null ? "" : partnerName;
    }

    /** The same values under the names the toolbars and the Account screen read them by. */
    public LiveData<Boolean> getShowLogoImage() {
        return hasPartnerLogo;
    }

    public LiveData<Boolean> getShowLogoText() {
        return partnerLogoTextEnabled;
    }

    public LiveData<Boolean> showImageLogo() {
        return hasPartnerLogo;
    }

    public LiveData<Boolean> showTextLogo() {
        return partnerLogoTextEnabled;
    }

    public LiveData<Boolean> logoVisibility() {
        return hasPartnerLogo;
    }

    public LiveData<Boolean> networkNameVisibility() {
        return partnerLogoTextEnabled;
    }

    public String getLogoUrl() {
        return partnerLogoUrl;
    }

    public String logoImageUrl() {
        return partnerLogoUrl;
    }

    public String partnerName() {
        return getPartnerName();
    }

    public String getNetworkName() {
        return getPartnerName();
    }

    /** The same values under the names the playlist player reads them by (isPartnerLogoVisible, partnerLogoText). */
    public LiveData<Boolean> getIsPartnerLogoVisible() {
        return partnerLogoTextEnabled;
    }

    public String getPartnerLogoText() {
        return getPartnerName();
    }

    /** The logo image is shown: the name is no longer needed beside it. */
    public void onLogoLoaded() {
        // Only the name flag is cleared; the next refresh recomputes it.
        partnerLogoTextEnabled.postValue(false);
    }
}
