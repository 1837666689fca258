// Stand-in for the Facebook SDK's Like button (com.facebook.share.widget.LikeView, facebook-share).
// facebook-share 5.15.3 resolves from Maven Central, but its LikeView needs FacebookSdk initialised
// with the app's Facebook application id (none is known) and talks to Facebook's servers when it is
// shown. This one is a plain button that likes nothing.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.FacebookException;

public class LikeView extends Button {
    public enum Style { STANDARD, BUTTON, BOX_COUNT }

    public enum ObjectType { UNKNOWN, OPEN_GRAPH, PAGE }

    public interface OnErrorListener {
        void onError(FacebookException error);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Like");
    }

    public void setLikeViewStyle(Style style) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    /**
     * Ignores the object, so no like state or count is loaded, unlike the SDK's view.
     */
    public void setObjectIdAndType(String objectId, ObjectType objectType) {
    }
}
