/*
 * Assembles the configuration that the SDK's ServiceContainer is built from, then starts the
 * container. config sets the platform and client id and registers one entry per interface: a fixed
 * user agent, an int setting that answers only the API timeout, four schedulers, a session holding
 * the given token and an empty log service. start builds the container with an error handler that
 * ignores errors. token makes an access token by parsing JSON through Gson.
 */
package com.veltavo;

import com.veltavo.api.interfaces.AuthSession;
import com.veltavo.api.interfaces.LogService;
import com.veltavo.models.api.AccessToken;
import com.veltavo.models.enums.IntConfigurationKey;
import com.veltavo.models.interfaces.api.IAccessToken;
import com.veltavo.network.EndpointProvider;
import com.veltavo.network.IntConfiguration;
import com.veltavo.network.StringProvider;
import com.google.gson.Gson;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Builds the SDK's ServiceContainer the way the app does, with the components the app supplies
 * (user agent, settings, schedulers, session, logger) played by small test versions.
 */
public final class SdkFixture {
    public static final String USER_AGENT = "TestAgent/1.0";

    public static IAccessToken token(String accessToken, String apiUuid) {
        // Built from JSON text, so Gson fills the token from the access_token and api_uuid fields,
        // just as it would from a server answer.
        return new Gson().fromJson(
                "{\"access_token\":\"" + accessToken + "\",\"api_uuid\":\"" + apiUuid + "\"}", AccessToken.class);
    }

    public static Config config(String apiConfigurationUrl, IAccessToken token) {
        Config config = new Config(apiConfigurationUrl);
        config._apiPlatform = "android";
        config._clientId = "client-1";
        return config.withEntry(StringProvider.class, (StringProvider) () -> USER_AGENT)
                .withEntry(IntConfiguration.class, (IntConfiguration) key ->
                        key == IntConfigurationKey.DEFAULT_API_TIMEOUT_IN_MS ? 10000 : IntConfiguration.INT_ERROR_VALUE)
                .withEntry(EndpointProvider.class, new Endpoints())
                .withEntry(AuthSession.class, new Session(token))
                .withEntry(LogService.class, new LogService() { });
    }

    public static ServiceContainer start(String apiConfigurationUrl, IAccessToken token) {
        return new ServiceContainer(config(apiConfigurationUrl, token), error -> { });
    }

    /**
     * Each endpoint slot gets a different RxJava scheduler; trampoline runs work at once on the
     * calling thread.
     */
    static final class Endpoints implements EndpointProvider {
        public Scheduler getFirstEndpoint() { return Schedulers.computation(); }
        public Scheduler getSecondEndpoint() { return Schedulers.trampoline(); }
        public Scheduler getThirdEndpoint() { return Schedulers.single(); }
        public Scheduler getFourthEndpoint() { return Schedulers.io(); }
    }

    static final class Session implements AuthSession {
        private final IAccessToken token;
        private final Subject<Boolean> changes = PublishSubject.create();

        Session(IAccessToken token) { this.token = token; }
        /**
         * A null token counts as signed out; both getters hand back the same token.
         */
        public boolean isAuthenticated() { return token != null; }
        public IAccessToken getAccessToken() { return token; }
        public Subject<Boolean> getAuthenticationChangedObservable() { return changes; }
        public IAccessToken getToken() { return token; }
    }
}
