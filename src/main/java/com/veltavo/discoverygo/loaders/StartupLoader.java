/*
 * Holds the single startup loader, created lazily under a class lock, that fetches welcome pages;
 * its reset also resets the front door and network singletons.
 */
package com.veltavo.discoverygo.loaders;

import com.veltavo.discoverygo.data.loaders.base.BaseLoader;
import android.content.Context;

import com.veltavo.discoverygo.data.loaders.base.TaskCallback;
import com.veltavo.discoverygo.models.api.WelcomePages;
import com.veltavo.discoverygo.util.TagUtils;

import java.util.List;

public class StartupLoader extends BaseLoader {

    private String TAG = TagUtils.getTag(getClass());

    private static StartupLoader sInstance;

    public static StartupLoader getInstance() {
        // Double-checked: the lock is taken only while no instance exists, and the second check
        // stops two threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (StartupLoader.class) {
                if (sInstance == null) {
                    sInstance = new StartupLoader();
                }
            }
        }
        return sInstance;
    }

    public StartupLoader() {
        super(1);
    }

    @Override
    public final void reset() {
        super.reset();
        FrontDoorLoader.getInstance().reset();
        NetworkRepository.getInstance().reset();
        // Clearing the instance makes the next getInstance build a fresh loader.
        sInstance = null;
    }

    /**
     * Loads the welcome pages; without a link the callback gets the error at once.
     */
    public final void getWelcomePagesByHref(Context context, String href, TaskCallback<List<WelcomePages>> callback) {
        if (href == null) {
            callback.onError(new Exception("Welcome pages Href is null from Front Door"));
        } else {
            mAsyncWorker.execute(new WelcomePagesRequest(this, mAsyncWorker, callback, context, href));
        }
    }
}
