/*
 * Assembles the Freewheel ad request pieces: key-value parameters from the signed-in affiliate,
 * the ad device id and the network id, and a site-section path from device form and content type.
 * It also supplies customer, network and profile values. Each getter uses the configured Freewheel
 * value only when it is present and local config override is on, and otherwise returns a fixed
 * fallback.
 */
package com.veltavo.discoverygo.util;

import android.content.Context;

import com.damnhandy.uri.template.UriTemplate;
import com.veltavo.api.LocalConfigOverride;
import com.veltavo.api.interfaces.AdConfig;
import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.enums.DeviceType;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.loaders.AffiliateManager;
import com.veltavo.discoverygo.models.api.Affiliate;
import com.veltavo.discoverygo.models.api.Video;
import com.veltavo.discoverygo.models.api.base.ContentModel;
import com.veltavo.scigo.R;

public final class AdUrlBuilder
{
    public static String buildAdParams(Context context, AdConfig adConfig)
    {
        StringBuilder stringBuilder = new StringBuilder();

        // Without a signed-in affiliate, the literal text null fills the hash and bumper slots
        // instead of leaving them out.
        Affiliate affiliate = AffiliateManager.getInstance().getSignedInAffiliate(context);
        String authClientId = affiliate != null ? affiliate.getAuthClientId() : "null";

        // The bumper slot carries the affiliate's auth client id only when bumpers are enabled in
        // preferences and that id is non-empty.
        stringBuilder.append(UriTemplate.fromTemplate("_fw_fss,_fw_search,_fw_ae,{affiliateAdHash},_fw_bumper,{affiliateBumperId},_fw_nielsen_app_id,{nielsenAppId}")
                .set("affiliateAdHash", affiliate != null ? affiliate.getAdHash() : "null")
                .set("affiliateBumperId", AppPreferences.isAdsBumperEnabled(context) && !authClientId.isEmpty() ? authClientId : "null")
                .set("nielsenAppId", adConfig.getFreewheel().getNielsenAppId() != null ? adConfig.getFreewheel().getNielsenAppId() : null).expand());

        String adDeviceId = DiscoveryApplication.getInstance().adDeviceId;

        // Appended only when the device id is not the text null. It gives a comma, the advertising
        // key, the id, the vcid2 key, then network id:id, with both keys read from string
        // resources.
        stringBuilder.append(!adDeviceId.equals("null") ? "," + context.getString(R.string.freewheel_advertising_keyname) + "," + adDeviceId + "," + context.getString(R.string.freewheel_vcid2) + "," + getAdNetworkId2(adConfig).toString() + ":" + adDeviceId : "");

        return stringBuilder.toString();
    }

    public static String buildAdUrl(ContentModel item, AdConfig adConfig)
    {
        // The template is the configured ad CSID when override applies, otherwise the built-in
        // path; either way buildUrl fills its {form} and {type} variables.
        if (adConfig.getFreewheel().getAdCsid() != null && LocalConfigOverride.isOverrideLocalConfig(adConfig))
        {
            return buildUrl(adConfig.getFreewheel().getAdCsid(), item);
        }
        else
        {
            return buildUrl("sci/app/android/{form}/{type}", item);
        }
    }

    public static String getAdCustomerId2(AdConfig adConfig)
    {
        if (adConfig.getFreewheel().getAdCustomerId() != null && LocalConfigOverride.isOverrideLocalConfig(adConfig))
        {
            return adConfig.getFreewheel().getAdCustomerId();
        }
        else
        {
            return "165a7";
        }
    }

    public static Integer getAdNetworkId2(AdConfig adConfig)
    {
        // The configured network id is used only when a profile and a network id are both present
        // and local config override is on.
        if (adConfig.getFreewheel().getAdProfile() != null && adConfig.getFreewheel().getAdNetworkId() != null && LocalConfigOverride.isOverrideLocalConfig(adConfig))
        {
            return adConfig.getFreewheel().getAdNetworkId().intValue();
        }
        else
        {
            return 91559;
        }
    }

    public static String getAdProfile2(AdConfig adConfig)
    {
        if (adConfig.getFreewheel().getAdProfile() != null && LocalConfigOverride.isOverrideLocalConfig(adConfig))
        {
            return adConfig.getFreewheel().getAdProfile();
        }
        else
        {
            return "91559:discovery_go_android_live";
        }
    }

    public static String getAdVideoId2(ContentModel contentModel)
    {
        // Only Video items carry an ad video id; live or other content yields null.
        if (contentModel instanceof Video)
        {
            return ((Video) contentModel).getAdVideoId();
        }

        return null;
    }

    private static String buildUrl(String pattern, ContentModel contentModel)
    {
        // Any non-phone device type counts as tablet and any non-Video item as live. For example,
        // a Video on a phone with the default pattern gives sci/app/android/phone/ondemand.
        return UriTemplate.fromTemplate(pattern)
                .set("form", DeviceFormUtils.getDeviceType(DiscoveryApplication.getInstance().getApplicationContext()) == DeviceType.Phone ? "phone" : "tablet")
                .set("type", contentModel instanceof Video ? "ondemand" : "live")
                .expand();
    }
}
