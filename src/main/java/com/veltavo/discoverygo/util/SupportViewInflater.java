/*
 * Maps AndroidX widget class names onto their support-library twins and builds each twin by
 * reflection. It returns null for any name it does not map.
 */
package com.veltavo.discoverygo.util;

import android.content.Context;
import android.support.v7.app.AppCompatViewInflater;
import android.util.AttributeSet;
import android.view.View;

/**
 * The GO theme's viewInflaterClass. The app links one set of resources, where the AndroidX copies of the
 * support library's own layouts (abc_*) win; this inflater creates the support library twin of each
 * AndroidX class those layouts name, so the GO screens' support AppCompat finds its own widgets.
 */
public class SupportViewInflater extends AppCompatViewInflater {
    /**
     * Pairs of package prefixes. Example: "androidx.appcompat.widget.Toolbar" becomes
     * "android.support.v7.widget.Toolbar".
     */
    private static final String[][] TWINS = {
            {"androidx.appcompat.widget.", "android.support.v7.widget."},
            {"androidx.appcompat.view.menu.", "android.support.v7.view.menu."},
            {"androidx.core.widget.", "android.support.v4.widget."},
    };

    @Override
    protected View createView(Context context, String name, AttributeSet attrs) {
        // The first prefix that matches decides; later pairs are not tried.
        for (String[] twin : TWINS) {
            if (name.startsWith(twin[0])) {
                try {
                    // Uses the context's class loader and the two-argument (Context, AttributeSet)
                    // constructor that views built from layouts have.
                    return (View) context.getClassLoader().loadClass(twin[1] + name.substring(twin[0].length()))
                            .getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
                } catch (ReflectiveOperationException e) {
                    // A twin that cannot be loaded or built gives null instead of an exception.
                    return null;
                }
            }
        }
        return null;
    }
}
