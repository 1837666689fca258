package com.veltavo.discoverygo.util;

import com.veltavo.network.EndpointProvider;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Supplies four RxJava schedulers; despite the variable names, each value is a scheduler, not a
 * URL.
 */
public class DefaultProviderFactory implements EndpointProvider
{
    public DefaultProviderFactory()
    {
    }

    @Override
    public final Scheduler getFirstEndpoint()
    {
        final Scheduler scheduleUrl = Schedulers.a();

        return scheduleUrl;
    }

    @Override
    public final Scheduler getSecondEndpoint()
    {
        final Scheduler vmapUrl = Schedulers.c();

        return vmapUrl;
    }

    @Override
    public final Scheduler getThirdEndpoint()
    {
        // The third scheduler runs work on the Android main thread, so it suits UI updates and not
        // blocking calls.
        final Scheduler freewheelAdRequestUrl = AndroidSchedulers.mainThread();

        return freewheelAdRequestUrl;
    }

    @Override
    public final Scheduler getFourthEndpoint()
    {
        final Scheduler cslApiUrl = Schedulers.b();

        return cslApiUrl;
    }
}
