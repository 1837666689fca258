package com.veltavo.discoverygo.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.veltavo.discoverygo.loaders.NetworkRepository;
import com.veltavo.discoverygo.models.api.enums.ColorEnum;
import com.veltavo.scigo.R;

/**
 * Utility functions used to help with dynamic theme color changes.
 */
public final class ColorHelper {

    /**
     * Tints the supplied Drawable using the supplied color.
     *
     * @param drawable The Drawable to be tinted
     * @param color    The color with which to tint the Drawable
     * @return The newly tinted Drawable
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        // The wrapper returned here, not the argument, carries the tint, so callers must use the
        // return value in place of the drawable they passed in.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    /**
     * Updates the stroke and text colors of a view.
     *
     * @param context The Context being used to retrieve resources
     * @param view    The View to be updated
     * @param color   The color to be set
     */
    public static void applyStrokeAndTextColor(Context context, View view, int color) {
        // The background must be a StateListDrawable or null, since this cast throws for any other
        // drawable type; a null background leaves the view untouched.
        StateListDrawable stateListDrawable = (StateListDrawable) view.getBackground();
        if (stateListDrawable != null) {
            // Children are changed through the shared constant state, so every drawable built from
            // the same state sees the new stroke as well.
            DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
            Drawable[] drawableArray = drawableContainerState.getChildren();
            // At least three children are assumed and entries 1 and 2 must be GradientDrawables; a
            // shorter selector or another child type fails here.
            GradientDrawable gradientDrawable = (GradientDrawable) drawableArray[1];
            // The stroke width is fixed at 1 dp, converted to pixels for the current screen
            // density.
            gradientDrawable.setStroke(DeviceFormUtils.dpToPx(context, 1), color);
            gradientDrawable = (GradientDrawable) drawableArray[2];
            gradientDrawable.setStroke(DeviceFormUtils.dpToPx(context, 1), color);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
            // Only LinearLayout backgrounds get child 1 filled, so that state shows a solid block
            // of the color rather than just an outline.
            if (view instanceof LinearLayout) {
                gradientDrawable = (GradientDrawable) drawableArray[1];
                gradientDrawable.setColor(color);
            }
        }
    }

    /**
     * Updates the child background colors of a view.
     *
     * @param view  The View to be updated
     * @param color The color to be set
     */
    public static void setBackgroundChildColors(View view, int color) {
        // A null background ends the method with no change.
        Drawable background = view.getBackground();
        // need to update children colors on state list drawables.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && background instanceof RippleDrawable) {
            RippleDrawable rd = (RippleDrawable) background;
            background = rd.getDrawable(0);
        }

        if (background != null) {
            // The background left after unwrapping must be a DrawableContainer whose children are
            // all GradientDrawables or null, or one of the casts throws.
            DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) background.getConstantState();
            Drawable[] drawableArray = drawableContainerState.getChildren();

            int length = drawableArray.length;
            for (int i = 0; i < length; i++) {
                Drawable opaqueDrawable = drawableArray[i];
                // Null slots in the children array are skipped, so sparse selector states are
                // allowed.
                if (opaqueDrawable != null) {
                    GradientDrawable gradientDrawable = (GradientDrawable) opaqueDrawable;
                    int opaqueBackgroundColor = color;
                    gradientDrawable.setColor(opaqueBackgroundColor);
                }
            }
        }
    }

    /**
     * Creates a new ColorStateList using the specified color values.
     *
     * @param selected  The selected color
     * @param activated The activated color
     * @param pressed   The pressed color
     * @param normal    The unfocused color
     * @return The newly created ColorStateList
     */
    public static ColorStateList createColorStateList(int selected, int activated, int pressed, int normal) {
        // ColorStateList picks the first row that matches, so the order here is the priority: a
        // view both selected and pressed shows the selected color.
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{android.R.attr.state_activated}, // activated
                new int[]{android.R.attr.state_pressed},  // pressed
                new int[]{-android.R.attr.state_focused}, // unfocused
        };

        // Each color must sit at the same index as its state row above.
        final int[] colors = new int[]{
                selected,
                activated,
                pressed,
                normal
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        return colorStateList;
    }

    /**
     * Tints a Switch based on its checked state.
     *
     * @param context The Context being used to retrieve resources
     * @param preference The Switch to be tinted
     */
    public static void tintSwitch(Context context, Switch preference) {
        if (preference.isChecked()) {
            // The thumb gets the network color from getPrimaryColor, which is 0 (fully
            // transparent) when no network is loaded.
            preference.getThumbDrawable().setColorFilter(getPrimaryColor(), PorterDuff.Mode.SRC_IN);
            // The track uses the same color with alpha forced to 240 of 255, about 94 percent
            // opaque.
            preference.getTrackDrawable().setColorFilter(ColorUtils.setAlphaComponent(getPrimaryColor(), 240), PorterDuff.Mode.SRC_IN);
        } else {
            preference.getThumbDrawable().setColorFilter(ContextCompat.getColor(context, R.color.grey888), PorterDuff.Mode.SRC_IN);
            preference.getTrackDrawable().setColorFilter(ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.grey888), 240), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Tints the supplied LayerDrawable using the supplied colors.
     *
     * @param layerDrawable        The LayerDrawable to be tinted
     * @param firstLayerItemColor  The first color with which to tint the LayerDrawable
     * @param secondLayerItemColor The second color with which to tint the LayerDrawable
     * @param thirdLayerItemColor  The third color with which to tint the LayerDrawable
     */
    public static void tintLayerDrawable(LayerDrawable layerDrawable, int firstLayerItemColor, int secondLayerItemColor, int thirdLayerItemColor) {
        // Layer 0 gets the third color and layer 2 the first, so the color arguments map to layers
        // in reverse; the layer drawable needs at least three layers.
        Drawable first = layerDrawable.getDrawable(0);
        Drawable second = layerDrawable.getDrawable(1);
        Drawable third = layerDrawable.getDrawable(2);
        // SRC_IN keeps each layer's alpha shape and replaces its pixels with the filter color.
        first.setColorFilter(thirdLayerItemColor, PorterDuff.Mode.SRC_IN);
        second.setColorFilter(secondLayerItemColor, PorterDuff.Mode.SRC_IN);
        third.setColorFilter(firstLayerItemColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Returns the primary color from NetworkRepository.
     *
     * @return An integer representing the primary Network color
     */
    public static int getPrimaryColor() {
        // Returns 0, which is transparent black, when no current network is set.
        return NetworkRepository.getInstance().getCurrentNetwork() == null ? 0 : NetworkRepository.getInstance().
                getCurrentNetwork().getColor(ColorEnum.COLOR_3);
    }

    /**
     * Returns the secondary color from NetworkRepository.
     *
     * @return An integer representing the secondary Network color
     */
    public static int getSecondaryColor() {
        // The null check is on the current network, but the color is read from the first network.
        return NetworkRepository.getInstance().getCurrentNetwork() == null ? 0 : NetworkRepository.getInstance().
                getFirstNetwork().getColor();
    }

    /**
     * Blends two colors together given a blend ratio.
     *
     * @return An integer representing the blended colors
     */
    public static int blendColors(int colorAsIn, int colorAsInSecond, float ratio) {
        // A ratio of 1 gives colorAsIn and 0 gives colorAsInSecond; for example red 200 and red
        // 100 at ratio 0.25 give 0.25*200 + 0.75*100 = 125.
        final float inverseRatio = 1f - ratio;

        float r = Color.red(colorAsIn) * ratio + Color.red(colorAsInSecond) * inverseRatio;
        float g = Color.green(colorAsIn) * ratio + Color.green(colorAsInSecond) * inverseRatio;
        float b = Color.blue(colorAsIn) * ratio + Color.blue(colorAsInSecond) * inverseRatio;

        // Channels are truncated, not rounded, and alpha is dropped, so the result is always fully
        // opaque.
        return Color.rgb((int) r, (int) g, (int) b);
    }
}
