/*
 * Reads the stored theme id, falling back to the no-image style, and flips it from the options
 * menu. MivorioActivity applies whatever getThemeId returns when a screen is created.
 */
package com.mivorio.dev660523.app833439;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

public final class ThemeHelper {
    private ThemeHelper() {
    }

    public static int getThemeId(Context context) {
        return SettingsStore.getInstance(context).getThemeId(R.style.DetailOverrides_UnpinnedNoImage);
    }

    /**
     * Handles the menu's background image item: turns the window background image on or off,
     * stores the choice and recreates the screen with it. Returns false for any other item.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() != R.id.background_image) {
            return false;
        }
        // Any stored value other than the with-image style, the default included, switches to the
        // with-image style. The with-image style switches back to no-image.
        int themeId = getThemeId(activity) == R.style.DetailOverrides_UnpinnedWithBackgroundImage
                ? R.style.DetailOverrides_UnpinnedNoImage
                : R.style.DetailOverrides_UnpinnedWithBackgroundImage;
        SettingsStore.getInstance(activity).setThemeId(themeId);
        // recreate runs onCreate again, where applyTheme reads the id stored just above.
        activity.recreate();
        return true;
    }
}
