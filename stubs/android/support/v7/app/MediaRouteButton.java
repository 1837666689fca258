/*
 * Opens no route chooser on click, unlike mediarouter's button.
 */
package android.support.v7.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Stand-in for the support library's media route (cast) button (mediarouter-v7), which no registry
 * serves: a plain button that the cast screens place and show; no cast route is ever found, so it
 * stays hidden.
 */
public class MediaRouteButton extends ImageButton {
    public MediaRouteButton(Context context) {
        super(context);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
