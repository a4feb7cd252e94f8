/*
 * Helpers that size grids from the display rather than from any view.
 */
package com.mivorio.dev660523.app833439;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class ScreenMetrics {
    private ScreenMetrics() {
    }

    /**
     * The display's width in portrait, that is its smaller side, in pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taking the minimum makes the result independent of rotation: a 720x1280 display gives
        // 720 in both orientations.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Column counts adapt to the width in landscape only.
     */
    public static boolean useAdaptiveColumns(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
