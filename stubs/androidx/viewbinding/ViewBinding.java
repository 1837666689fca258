// Stand-in for androidx.viewbinding.ViewBinding (the view-binding runtime; not served by Maven
// Central): the type of a generated binding, whose root view it hands out.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
