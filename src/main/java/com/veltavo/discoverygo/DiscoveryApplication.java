package com.veltavo.discoverygo;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.veltavo.Config;
import com.veltavo.ServiceContainer;
import com.veltavo.api.interfaces.AuthSession;
import com.veltavo.api.interfaces.LogService;
import com.veltavo.core.threading.SchedulerProvider;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.analytics.AppboyManager;
import com.veltavo.discoverygo.async.AuthManager;
import com.veltavo.discoverygo.async.RequestQueueManager;
import com.veltavo.discoverygo.async.ResourceConfiguration;
import com.veltavo.discoverygo.chromecast.DiscoveryCastManager;
import com.veltavo.discoverygo.loaders.NetworkRepository;
import com.veltavo.discoverygo.loaders.SettingsManager;
import com.veltavo.discoverygo.models.api.settings.Roadblock;
import com.veltavo.discoverygo.util.ActivityLifecycleLogger;
import com.veltavo.discoverygo.util.DefaultProviderFactory;
import com.veltavo.discoverygo.util.TagUtils;
import com.veltavo.discoverygo.util.UserAgentHelper;
import com.veltavo.network.EndpointProvider;
import com.veltavo.network.IntConfiguration;
import com.veltavo.network.StringProvider;
import com.veltavo.scigo.Backend;

/**
 * The GO side's Application: one object serves both sides (TveApplication extends LunaApplication,
 * which extends this), so GO screens reach it through its statics. onCreate sets up the GO side: the
 * request queue, analytics (with the push notification factory), the SDK's service container with
 * the app's components, and casting.
 */
public class DiscoveryApplication extends Application {
    /** The SDK's API base, which the backend setting (read at each start) can point at another host. */
    static final String API_URL = "https://api.videoservice.example/";

    private static DiscoveryApplication sInstance;
    private static ServiceContainer sSdk;

    /** Set by the splash once the start-up chain has loaded; until then every screen restarts there. */
    public boolean mIsSplashInitialized;
    /** The advertising id, or "null" while the user limits ad tracking or none is known. */
    public String adDeviceId = "null";
    /** The roadblock page the user last reached. */
    public String roadBlockWebViewCurrentUrl;

    public static DiscoveryApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    public static ServiceContainer getSdk() {
        return sSdk;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleLogger());
        RequestQueueManager.initialize(this);
        AnalyticsManager.initialize(this);
        // A push may start the process with no screen: its notification goes through the app's factory.
        AppboyManager.getInstance();

        AuthManager.getInstance().mContext = this;
        DefaultProviderFactory schedulers = new DefaultProviderFactory();
        Config config = new Config(Backend.url(API_URL))
                .withEntry(EndpointProvider.class, schedulers)
                .withEntry(SchedulerProvider.class, schedulers)
                .withEntry(IntConfiguration.class, new ResourceConfiguration(this))
                .withEntry(StringProvider.class, new UserAgentHelper())
                .withEntry(LogService.class, new TagUtils())
                .withEntry(AuthSession.class, AuthManager.getInstance());
        sSdk = new ServiceContainer(config, throwable -> {
        });
        DiscoveryCastManager.initialize(this);
    }

    /**
     * The roadblock (a promotion shown before playback) is on when the settings turn it on.
     */
    public static boolean isEnabled() {
        Roadblock roadblock = SettingsManager.getRoadblock();
        return roadblock != null && roadblock.getEnabled();
    }

    /**
     * Aggregator mode: the front door lists several networks.
     */
    public static boolean hasMultipleItems() {
        return NetworkRepository.getInstance().getNetworks().size() > 1;
    }

    public static String getFwCsid() {
        Roadblock roadblock = SettingsManager.getRoadblock();
        return roadblock == null ? null : roadblock.getFwCSID();
    }

    public static String getRoadBlockTitle() {
        Roadblock roadblock = SettingsManager.getRoadblock();
        return roadblock == null ? null : roadblock.getTitle();
    }

    public static String getTitle2() {
        return getRoadBlockTitle();
    }

    public String buildWebViewUrl(String url) {
        return url;
    }

    public String buildFallbackUrl() {
        Roadblock roadblock = SettingsManager.getRoadblock();
        return roadblock == null ? null : roadblock.getWebViewLink();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
