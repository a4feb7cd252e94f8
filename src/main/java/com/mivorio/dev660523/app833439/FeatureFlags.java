/*
 * Holds fixed feature switches and builds the share chooser. The wallpaper switch is always false.
 * The shared text is the app's store listing link, which ends in its package name, and the app
 * name is the subject.
 */
package com.mivorio.dev660523.app833439;

import android.app.Activity;
import android.content.Intent;

public final class FeatureFlags {
    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return false;
    }

    /**
     * A chooser that shares the app's store link as plain text.
     */
    public static Intent createShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }
}
