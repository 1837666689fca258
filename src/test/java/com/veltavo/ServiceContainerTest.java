package com.veltavo;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.veltavo.api.ApiService;
import com.veltavo.api.SdkHttpService;
import com.veltavo.api.interfaces.ApiClient;
import com.veltavo.api.interfaces.ConfigKey;
import com.veltavo.api.interfaces.LogService;
import com.veltavo.models.interfaces.http.IHttpRequest;
import com.veltavo.models.interfaces.http.IHttpResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;

public class ServiceContainerTest {

    @After
    public void resetPlugins() {
        RxJavaPlugins.reset();
    }

    @Test
    public void defaultsAreBuiltWithConfigEntriesAndCached() {
        Config config = SdkFixture.config("http://localhost/config", null);
        LogService log = (LogService) config.get(LogService.class);
        Consumer<Throwable> errorHandler = error -> { };
        new ServiceContainer(config, errorHandler);

        ApiClient api = ServiceContainer.getComponent(ApiClient.class);
        assertTrue(api instanceof ApiService);
        assertSame(api, ServiceContainer.getComponent(ApiClient.class));
        assertTrue(ServiceContainer.getComponent(ConfigKey.class) instanceof SdkHttpService);
        assertSame(log, ServiceContainer.getDefaultComponent());
        assertSame(config, ServiceContainer.getComponent(Config.class));
        assertSame(errorHandler, RxJavaPlugins.getErrorHandler());
    }

    @Test
    public void configuredHttpExecutorReplacesDefault() {
        ConfigKey http = new ConfigKey() {
            public IHttpResponse executeRequest(IHttpRequest httpRequest, boolean synchronous) { return null; }
            public Observable<IHttpResponse> executeRequestSingle(IHttpRequest request) { return Observable.empty(); }
        };
        new ServiceContainer(SdkFixture.config("http://localhost/config", null).withEntry(ConfigKey.class, http), error -> { });

        assertSame(http, ServiceContainer.getComponent(ConfigKey.class));
    }
}
