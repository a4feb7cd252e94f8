/*
 * Both flags are fixed to false, so no fallback is ever preferred or offered. launch wraps the
 * system ACTION_SET_WALLPAPER intent in a chooser titled from set_as_chooser_title.
 */
package com.mivorio.dev660523.app833439;

import android.app.Activity;
import android.content.Intent;

/**
 * Another way to set a wallpaper when no app takes the "set as" chooser. This app bundles no
 * fallback setter, so the screens go on to set the wallpaper directly.
 */
public final class WallpaperFallback {
    private WallpaperFallback() {
    }

    public static boolean prefersChooser() {
        return false;
    }

    public static boolean isAvailable() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void launch(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
