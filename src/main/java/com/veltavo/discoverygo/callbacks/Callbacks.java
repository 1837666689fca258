package com.veltavo.discoverygo.callbacks;

/**
 * Container for small callback interfaces used in the app
 *
 */
public interface Callbacks {

    interface StringCallback {

        void onStringReceived(String string);

    }

    interface CompletionCallback {

        /**
         * Called once the awaited work completes.
         */
        void onComplete2();

    }

    interface LifecycleCallback {
        /**
         * Paired with onFinished to bracket a unit of work.
         */
        void onStarted();
        void onFinished();
    }

}
