/*
 * Builds and caches the HTTP user agent in static state. getUserAgent reads the WebView default
 * user agent once, and setUserAgent appends the app label and version to it. getString hands the
 * cached value out through StringProvider. Until a user agent is set, getString returns an empty
 * string and getUserAgent tries again on each call.
 */
package com.veltavo.discoverygo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.damnhandy.uri.template.UriTemplate;
import com.veltavo.network.StringProvider;
import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.models.ClientDevice;
import com.veltavo.models.OperatingSystem;

import java.util.Objects;

public final class UserAgentHelper implements StringProvider
{
    private static UserAgentHelper _instance;
    private static String _userAgent;
    private static OperatingSystem _os;
    private static ClientDevice _client;
    private static final String WAS_ALREADY_LAUNCHED_PREFERENCE_KEY = "wasAlreadyLaunched";

    private static String getAppVersionName()
    {
        String app_ver = null;
        final Context context = DiscoveryApplication.getInstance().getApplicationContext();

        // On a failed package lookup the stack trace is printed and null is returned, which then
        // shows up as the text null in the user agent.
        try
        {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app_ver = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return app_ver;
    }

    private static String getAppVersionCode()
    {
        String app_ver = null;
        final Context context = DiscoveryApplication.getInstance().getApplicationContext();

        try
        {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app_ver = String.valueOf(packageInfo.versionCode);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return app_ver;
    }

    @Override
    @SuppressLint("NewApi")
    public final String getString()
    {
        // Never returns null: an unset or empty cache becomes an empty string.
        return _userAgent != null && !Objects.equals(_userAgent, "") ? _userAgent : "";
    }

    @SuppressLint("NewApi")
    public static String getUserAgent(final Context context)
    {
        String userAgentString;

        if (_userAgent != null && !Objects.equals(_userAgent, ""))
        {
            userAgentString = _userAgent;
        }
        else
        {
            userAgentString = null;

            try
            {
                // Creates a WebView only to read its default user agent; any exception leaves the
                // cache unset and this call returns null.
                setUserAgent(new WebView(context).getSettings().getUserAgentString());
                userAgentString = _userAgent;
            }
            catch (Exception e)
            {
                // WebView could not be created; the user agent stays unset
            }
        }

        return userAgentString;
    }

    public static void setUserAgent(String userAgentString)
    {
        UriTemplate versionFormat = UriTemplate.fromTemplate(" {productName}/{productVersion}");
        Context context = DiscoveryApplication.getInstance().getApplicationContext();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A label resource id of 0 means the label is a plain string, so the non-localized label
        // is used instead.
        String appLabel = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);

        // The result is the base agent followed by a space, the label, a slash and versionName
        // (versionCode), e.g. the base plus App/1.2 (34).
        _userAgent = userAgentString + versionFormat.set("productName", appLabel)
                .set("productVersion", String.format("%s (%s)", getAppVersionName(), getAppVersionCode()))
                .expand();
    }
}
