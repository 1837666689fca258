/*
 * Bootstraps the app on a background thread: it records the advertising ID when tracking is
 * allowed, then chains front door, messages, settings and networks loads, each started from the
 * previous stage's success callback. All stages report to the StartupLoader's worker, and doWork
 * blocks on that worker's latch until a branch of the chain counts it down. A failure or
 * cancellation at any stage ends the chain there, and an outdated app version stops it before
 * networks load. The separate listener is told of success only after networks have loaded.
 */
package com.veltavo.discoverygo.loaders;

import android.content.Context;

import com.veltavo.discoverygo.DiscoveryApplication;
import com.veltavo.discoverygo.async.AppPreferences;
import com.veltavo.discoverygo.async.AsyncTaskRunner;
import com.veltavo.discoverygo.analytics.AnalyticsManager;
import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.data.loaders.tasks.AsyncWorkerTask;
import com.veltavo.discoverygo.data.loaders.tasks.TaskExecutor;
import com.veltavo.discoverygo.data.loaders.tasks.TaskResult;
import com.veltavo.discoverygo.models.api.Network;
import com.veltavo.discoverygo.models.api.Settings;
import com.veltavo.discoverygo.models.api.enums.RelEnum;
import com.veltavo.scigo.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Performs operations needed to bootstrap the app and loads networks
 */
public final class StartupTask extends AsyncWorkerTask {

    /**
     * Its mAsyncWorker holds the result, error and latch for the whole chain, not just for this
     * task.
     */
    final StartupLoader loader;

    final Context context;

    /**
     * Called with true only when networks load; errors and cancellations never reach it and are
     * recorded on the loader's worker instead.
     */
    final TaskCallback listener;

    public StartupTask(StartupLoader loader, TaskExecutor executor, TaskCallback callback, Context context, TaskCallback listener) {
        // The callback goes to the base task and is kept separate from listener.
        super(executor, callback);
        this.loader = loader;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected final TaskResult doInBackground(Object[] params) {
        //noinspection unchecked
        return doWork(params);
    }

    @Override
    protected final TaskResult doWork(Object... param) {

        try {
            // This Play Services call blocks and must not be made on the main thread; doWork runs
            // in the background.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(DiscoveryApplication.getInstance());
            // The ID is stored only when the user has not limited ad tracking.
            if (adInfo != null && !adInfo.isLimitAdTrackingEnabled()) {
                DiscoveryApplication application = DiscoveryApplication.getInstance();
                String adDeviceId = adInfo.getId();
                if (adDeviceId != null) {
                    // A null ID leaves any value already stored on the application in place.
                    application.adDeviceId = adDeviceId;
                }
                //get the Google AD device ID and store it as a user attr in Appboy
                AnalyticsManager.setAppboyString(context, context.getString(R.string.ab_google_advertising_id), adInfo.getId());
            }

        } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
            //can't get the AD device ID, no big deal
        }

        /**
         * Go to Front Door, then load messages, settings and networks
         */
        final FrontDoorLoader frontDoorLoader = FrontDoorLoader.getInstance();
        final Context context = this.context;
        // Starting point of the chain; each nested callback starts the next stage.
        final TaskCallback frontDoorCallback = new TaskCallback() {
            @Override
            public void onSuccess(Object frontDoor) {

                /**
                 * Load the messages list
                 */
                final ErrorMessageProvider messageProvider = ErrorMessageProvider.getInstance();
                final Context context = StartupTask.this.context;
                final TaskCallback cb = new TaskCallback() {
                    @Override
                    public void onSuccess(Object messages) {

                        /**
                         * Carry on with the standard settings sequence
                         */

                        final SettingsManager manager = SettingsManager.getInstance();
                        // Typed on Settings, unlike the raw callbacks around it, so onSuccess
                        // receives the parsed settings.
                        TaskCallback settingsCallback = new TaskCallback<Settings>() {

                            @Override
                            public void onSuccess(Settings settings) {

                                // An outdated app ends the chain here with an error, so networks
                                // are never loaded and listener is not called.
                                if (SettingsManager.getInstance().isUpgradeRequired()) {
                                    //The version of the app is outdated, needs updating
                                    loader.mAsyncWorker.setError(new Exception("Version upgrade required"));
                                    loader.mAsyncWorker.mCountDownLatch.countDown();
                                } else {
                                    //update the values for the manual frequency settings
                                    try {
                                        // Server values are in milliseconds and are converted to
                                        // whole seconds with truncation: 30000 becomes 30 and 1500
                                        // becomes 1.
                                        AnalyticsManager.mDiscoveryEventsInterval = (int) TimeUnit.MILLISECONDS.toSeconds(Long.valueOf(settings.getEntries().getEvents().getBatchFrequencyInMs()));
                                        AnalyticsManager.mDiscoveryEventsVideoPlaybackInterval = (int) TimeUnit.MILLISECONDS.toSeconds(Long.valueOf(settings.getEntries().getEvents().getPlaybackProgressFrequencyInMs()));
                                    } catch (RuntimeException e) {
                                        // Missing frequency values keep the current intervals.
                                    }

                                    /**
                                     * Carry on with the standard networks sequence
                                     */

                                    final NetworkRepository repository = NetworkRepository.getInstance();
                                    TaskCallback networksCallback = new TaskCallback() {
                                        @Override
                                        public void onSuccess(Object networksList) {
                                            //update shared prefs with the latest network codes
                                            AppPreferences.setCachedNetworkCodes(context, NetworkRepository.getInstance().getNetworkCodes());

                                            // The result is set only while mState is true, the
                                            // same guard the error branches use before setError.
                                            if (loader.mAsyncWorker.mWorkerResult.mState) {
                                                loader.mAsyncWorker.setResult(true);
                                            }

                                            List<Network> networks = (List<Network>) networksList;
                                            // Takes the first network as current when the list
                                            // has one.
                                            if (networks != null && !networks.isEmpty()) {
                                                NetworkRepository.getInstance().setCurrentNetwork(networks.get(0));
                                            }
                                            // The latch is released before listener is called, so
                                            // the waiting doWork may return while
                                            // listener.onSuccess is still running.
                                            loader.mAsyncWorker.mCountDownLatch.countDown();
                                            listener.onSuccess(true);
                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            // Every onError in the chain records the error only
                                            // while mState is true and always counts down, so
                                            // doWork wakes on any failure.
                                            if (loader.mAsyncWorker.mWorkerResult.mState) {
                                                loader.mAsyncWorker.setError(e);
                                            }
                                            loader.mAsyncWorker.mCountDownLatch.countDown();
                                        }

                                        @Override
                                        public void onCancelled() {
                                            // Cancellation releases the latch without recording a
                                            // result or an error.
                                            loader.mAsyncWorker.mCountDownLatch.countDown();
                                        }
                                    };

                                    // Start API calls to launch app
                                    repository.loadNetworks(context, networksCallback);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                // A settings failure ends the chain without loading networks.
                                if (loader.mAsyncWorker.mWorkerResult.mState) {
                                    loader.mAsyncWorker.setError(e);
                                }
                                loader.mAsyncWorker.mCountDownLatch.countDown();
                            }

                            @Override
                            public void onCancelled() {
                                loader.mAsyncWorker.mCountDownLatch.countDown();
                            }
                        };

                        // The settings link comes from the front door data loaded by the first
                        // stage.
                        String settingsHref = FrontDoorLoader.getInstance().getLink(RelEnum.SETTINGS);

                        if (settingsHref != null) {

                            // Runs on the settings manager's own worker; only the callbacks report
                            // back to this loader.
                            manager.mAsyncWorker.execute(new SettingsTask(manager, manager.mAsyncWorker, settingsCallback, context, settingsHref));

                        } else {
                            // A missing link fails synchronously through the same callback, which
                            // ends the chain.
                            settingsCallback.onError(new Exception("Settings Href is null from Front Door"));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // A failed messages load stops the chain before settings.
                        if (loader.mAsyncWorker.mWorkerResult.mState) {
                            loader.mAsyncWorker.setError(e);
                        }
                        loader.mAsyncWorker.mCountDownLatch.countDown();
                    }

                    @Override
                    public void onCancelled() {
                        loader.mAsyncWorker.mCountDownLatch.countDown();
                    }
                };

                // The messages link comes from the front door that has already loaded.
                String messagesHref = FrontDoorLoader.getInstance().getLink(RelEnum.MESSAGES);
                if (messagesHref != null) {

                    // Messages load on the error message provider's worker, and cb moves on to
                    // settings when they succeed.
                    messageProvider.mAsyncWorker.execute(new FetchMessagesTask(messageProvider, messageProvider.mAsyncWorker, cb, context, messagesHref));

                } else {
                    cb.onError(new Exception("Messages Href is null from Front Door"));
                }
            }

            @Override
            public void onError(Exception e) {
                if (loader.mAsyncWorker.mWorkerResult.mState) {
                    loader.mAsyncWorker.setError(e);
                }
                loader.mAsyncWorker.mCountDownLatch.countDown();
            }

            @Override
            public void onCancelled() {
                loader.mAsyncWorker.mCountDownLatch.countDown();
            }
        };

        String.format("loadFrontDoor(%s)", FrontDoorLoader.getFrontDoorUrl());
        // The front door task is registered on its loader's executor and then run directly through
        // AsyncTaskRunner instead of through execute.
        TaskExecutor frontDoorExecutor = frontDoorLoader.mAsyncWorker;
        FrontDoorTask frontDoorTask = new FrontDoorTask(frontDoorLoader, frontDoorLoader.mAsyncWorker, frontDoorCallback, context);
        frontDoorExecutor.addTask(frontDoorTask);
        AsyncTaskRunner.execute(frontDoorTask, false);

        // wait for countDown
        try {
            // Blocks until a stage counts down: networks success, any onError, any onCancelled, or
            // the upgrade check.
            loader.mAsyncWorker.mCountDownLatch.await();
        } catch (InterruptedException e) {
            // An interrupt is recorded as an error wrapping the InterruptedException, and doWork
            // then returns.
            loader.mAsyncWorker.setError(new Exception("AsyncTask interrupted", e));
        }

        //noinspection unchecked
        return super.doWork(param);
    }
}
