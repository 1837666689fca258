/*
 * Tracks device orientation for a lifecycle owner and publishes it through orientationLiveData.
 * initOrientation seeds the value from the display rotation. While the owner is resumed, angles
 * from the orientation source are bucketed into four orientations, and only changes are posted.
 * The source is subscribed on resume and released on pause, so listening follows the owner's
 * visible state.
 */
package com.veltavo.luna.utils

import android.content.Context
import android.view.Surface
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.disposables.Disposable

class LunaOrientationListener(
    lifecycle: Lifecycle,
    private val orientationSource: SimpleOrientationListener
) : LifecycleObserver {

    sealed class Orientation {

        sealed class Portrait : Orientation() {
            object PortraitUp : Portrait()
            object PortraitDown : Portrait()
        }

        sealed class Landscape : Orientation() {
            object LandscapeLeft : Landscape()
            object LandscapeRight : Landscape()
        }
    }

    val orientationLiveData = MutableLiveData<Orientation>()

    private var orientationDisposable: Disposable? = null

    /**
     * This stays null until initOrientation runs. While it is null, onOrientationChanged records
     * its first bucket without posting it.
     */
    private var currentOrientation: Orientation? = null

    init {
        // Registers this observer with the lifecycle
        lifecycle.addObserver(this)
    }

    fun initOrientation(context: Context) {
        val orientation = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .defaultDisplay
            .rotation
        // The display rotation maps differently from the sensor buckets: ROTATION_90 gives
        // LandscapeLeft here, while a sensor angle of 90 gives LandscapeRight. Any other rotation
        // value falls back to PortraitUp.
        val mainOrientation: Orientation = when (orientation) {
            Surface.ROTATION_0 -> Orientation.Portrait.PortraitUp
            Surface.ROTATION_90 -> Orientation.Landscape.LandscapeLeft
            Surface.ROTATION_180 -> Orientation.Portrait.PortraitDown
            Surface.ROTATION_270 -> Orientation.Landscape.LandscapeRight
            else -> Orientation.Portrait.PortraitUp
        }
        // postValue hands the value to the main thread, so observers may receive it after this
        // method returns.
        orientationLiveData.postValue(mainOrientation)
        currentOrientation = mainOrientation
    }

    fun startListening() {
        // The subscription is kept so that stopListening can dispose it when the owner pauses.
        orientationDisposable = orientationSource
            .set()
            .subscribe(this::onOrientationChanged)
        orientationSource.enable()
    }

    fun stopListening() {
        orientationSource.disable()
        orientationDisposable?.dispose()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        stopListening()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        startListening()
    }

    /**
     * Buckets the sensor angle, for example 90 to LandscapeRight and 180 to PortraitDown. Angles
     * from 316 to 359 also map to PortraitUp. Negative values fall through to the else branch and
     * are ignored, so currentOrientation does not change.
     */
    fun onOrientationChanged(orientationAngle: Int) {
        when (orientationAngle) {
            in 0..45 -> Orientation.Portrait.PortraitUp
            in 46..135 -> Orientation.Landscape.LandscapeRight
            in 136..225 -> Orientation.Portrait.PortraitDown
            in 226..315 -> Orientation.Landscape.LandscapeLeft
            in 316..359 -> Orientation.Portrait.PortraitUp
            else -> return
        }.let { mainOrientation ->
            if (currentOrientation != null && currentOrientation != mainOrientation) {
                // For example, with currentOrientation PortraitUp, an angle of 100 gives
                // LandscapeRight and is posted. A later angle of 120 stays LandscapeRight and
                // posts nothing. Angles of 360 or more also reach the else branch and return.
                orientationLiveData.postValue(mainOrientation)
            }
            currentOrientation = mainOrientation
        }
    }
}
