/*
 * Builds a PicoContainer of cached interface-to-implementation registrations from fixed defaults
 * plus the entries of a Config, then publishes it through static fields for lookup anywhere in the
 * code. The constructor must run before any static accessor, and each call replaces the container
 * and config that getComponent and isDebug see. Registration order matters: defaults first, then
 * the caller's entries, then the Config itself.
 */
package com.veltavo;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import com.annimon.stream.Stream;
import com.veltavo.api.ApiService;
import com.veltavo.api.BeaconSender;
import com.veltavo.api.ContinueWatchingProvider;
import com.veltavo.api.FavoritesProvider;
import com.veltavo.api.MarkerProvider;
import com.veltavo.api.ContentConverterService;
import com.veltavo.api.SdkHttpService;
import com.veltavo.api.ServiceSettingsProvider;
import com.veltavo.api.WatchlistService;
import com.veltavo.api.interfaces.ApiClient;
import com.veltavo.api.interfaces.AdConfig;
import com.veltavo.api.interfaces.ContinueWatchingApi;
import com.veltavo.api.interfaces.BeaconService;
import com.veltavo.api.interfaces.MarkersApi;
import com.veltavo.api.interfaces.HttpExecutor;
import com.veltavo.api.interfaces.ContentConverter;
import com.veltavo.api.interfaces.FavoritesApi;
import com.veltavo.api.interfaces.LogService;
import com.veltavo.api.interfaces.WatchlistApi;
import com.veltavo.network.DelayedHttpResponse;
import com.veltavo.models.interfaces.http.IDelayedResponse;

import org.picocontainer.Characteristics;
import org.picocontainer.DefaultPicoContainer;
import org.picocontainer.MutablePicoContainer;

/**
 * Dependency Injection container, singleton inside SDK.
 */
public final class ServiceContainer {
    /**
     * Set at the end of the constructor; getComponent throws a NullPointerException if no
     * ServiceContainer has been built yet.
     */
    private static MutablePicoContainer _container;
    private static Config _config;

    public ServiceContainer(final Config config, final Consumer<? super Throwable> errorHandler) {
        _config = config;
        // The registrations below go to ContainerHolder._container, the same container
        // ComponentEntryConsumer writes to.
        new ContainerHolder(new DefaultPicoContainer());
        // A caller-supplied HttpExecutor entry wins; otherwise SdkHttpService is the default.
        if(!config.containsKey(HttpExecutor.class))
            ContainerHolder._container.as(Characteristics.CACHE).addComponent(HttpExecutor.class, SdkHttpService.class);
        // externalized / open mapping pairs set up
        ContainerHolder._container.as(Characteristics.CACHE).addComponent(IDelayedResponse.class, DelayedHttpResponse.class);
        // CACHE makes each key resolve to one shared instance, built by constructor injection on
        // first lookup.
        ContainerHolder._container.as(Characteristics.CACHE).addComponent(ApiClient.class, ApiService.class);
        ContainerHolder._container.as(Characteristics.CACHE).addComponent(ContentConverter.class, ContentConverterService.class);
        ContainerHolder._container.as(Characteristics.CACHE).addComponent(MarkersApi.class, MarkerProvider.class);
        ContainerHolder._container.as(Characteristics.CACHE).addComponent(WatchlistApi.class, WatchlistService.class);
        ContainerHolder._container.as(Characteristics.CACHE).addComponent(FavoritesApi.class, FavoritesProvider.class);
        ContainerHolder._container.as(Characteristics.CACHE).addComponent(ContinueWatchingApi.class, ContinueWatchingProvider.class);
        ContainerHolder._container.as(Characteristics.CACHE).addComponent(AdConfig.class, ServiceSettingsProvider.class);
        ContainerHolder._container.as(Characteristics.CACHE).addComponent(BeaconService.class, BeaconSender.class);

        // Each config entry is registered key to value; a key equal to an interface already
        // registered above is a duplicate, which PicoContainer rejects with an exception.
        Stream.of(config).forEach(ComponentEntryConsumer.getInstance());
        // The Config object itself is added so components that take a Config in their constructor
        // receive this instance.
        ContainerHolder._container.as(Characteristics.CACHE).addComponent(config);
        _container = ContainerHolder._container;
        // install the global error handler of the reactive library
        RxJavaPlugins.setErrorHandler(errorHandler);
    }

    /**
     * Reads _isDebug from the Config passed to the most recent constructor call.
     */
    public static Boolean isDebug() {
        return _config._isDebug;
    }

    public static <T> T getComponent(Class<T> clazz) {
        return _container.getComponent(clazz);
    }

    /**
     * LogService has no default registration here, so it resolves only when a config entry
     * supplies one.
     */
    public static LogService getDefaultComponent() {
        return getComponent(LogService.class);
    }
}
