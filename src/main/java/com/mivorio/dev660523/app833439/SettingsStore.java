/*
 * Wraps the default preferences file; only the theme id is stored, under the key theme.
 */
package com.mivorio.dev660523.app833439;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default SharedPreferences.
 */
public final class SettingsStore {
    private static final String KEY_THEME = "theme";

    private final SharedPreferences preferences;

    private SettingsStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static SettingsStore getInstance(Context context) {
        // Every instance wraps the same default preferences of the application context, so
        // instances made from different activities see the same values.
        return new SettingsStore(PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()));
    }

    public int getThemeId(int defaultThemeId) {
        return preferences.getInt(KEY_THEME, defaultThemeId);
    }

    public void setThemeId(int themeId) {
        // apply writes to disk in the background but updates the in-memory values at once, so an
        // immediate getThemeId already returns the new id.
        preferences.edit().putInt(KEY_THEME, themeId).apply();
    }
}
