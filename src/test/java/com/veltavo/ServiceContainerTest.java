/*
 * Checks that an HttpExecutor entry in the configuration replaces the default. After the container
 * is built, the static component lookup must return the very instance supplied. The stub executor
 * answers nothing, since no request is made.
 */
package com.veltavo;

import static org.junit.Assert.assertSame;

import com.veltavo.api.interfaces.HttpExecutor;
import com.veltavo.models.interfaces.http.IHttpRequest;
import com.veltavo.models.interfaces.http.IHttpResponse;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;

public class ServiceContainerTest {

    @After
    public void resetPlugins() {
        // Resets RxJava plugins after each test, so no scheduler hook carries over.
        RxJavaPlugins.reset();
    }

    @Test
    public void configuredHttpExecutorReplacesDefault() {
        HttpExecutor http = new HttpExecutor() {
            public IHttpResponse executeRequest(IHttpRequest httpRequest, boolean synchronous) { return null; }
            public Observable<IHttpResponse> executeRequestSingle(IHttpRequest request) { return Observable.empty(); }
        };
        new ServiceContainer(SdkFixture.config("http://localhost/config", null).withEntry(HttpExecutor.class, http), error -> { });

        assertSame(http, ServiceContainer.getComponent(HttpExecutor.class));
    }
}
