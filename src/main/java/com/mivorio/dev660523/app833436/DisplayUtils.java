/*
 * Measures the screen from its display metrics to tell a portrait-width screen from a wider one.
 */
package com.mivorio.dev660523.app833436;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    /**
     * The screen's shorter side in pixels: the width it has in portrait.
     */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * True when the screen is wider than the reference width, as in landscape.
     */
    public static boolean isAdaptiveLayout(Context context) {
        // Example: 1600x1080 gives reference 1080, and 1600 > 1080, so true; 1080x1600 has width
        // equal to the reference, so false. A square screen is also false.
        return context.getResources().getDisplayMetrics().widthPixels > getReferenceWidth(context);
    }
}
