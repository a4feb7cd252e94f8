/*
 * Subclasses fill in the abstract hooks, and onCreate calls them in a fixed order: theme,
 * framework creation, layout, optional toolbar, title. The nested AdManager answers whether a
 * named ad network counts as enabled.
 */
package com.mivorio.dev660523.app833439;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of every screen: applies the stored theme, sets the subclass's layout and title, and puts
 * the layout's toolbar in place of the action bar when the screen uses its own.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate and before the layout, so the window and the
        // inflated views use the stored theme.
        applyTheme();
        super.onCreate(savedInstanceState);
        setContentLayout();
        if (usesCustomActionBar()) {
            // The layout must then hold a Toolbar with id toolbar, and AppCompat throws if the
            // theme already gives the window an action bar.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        }
        setTitle(getActivityTitle());
    }

    public int getThemeResId() {
        return ThemeHelper.getThemeId(this);
    }

    protected void applyTheme() {
        setTheme(getThemeResId());
    }

    /**
     * Reloads the screen's ads. No ad network is bundled, so the base has nothing to reload.
     */
    public void refreshAds() {
    }

    /**
     * Locks phones, whose smallest width is under 600dp, to portrait.
     */
    protected void doPortraitPhoneTrick() {
        if (getResources().getConfiguration().smallestScreenWidthDp < 600) {
            // onCreate does not call this; a subclass must call it. A 360dp-wide phone is locked
            // to portrait, while a 600dp tablet keeps its orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    protected abstract boolean isAdEnabled();

    public abstract String[] getActivityClassNames();

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    protected abstract boolean usesCustomActionBar();

    protected abstract String getScreenName();

    public static class AdManager {
        public boolean isAdEnabled(Context context, String network) {
            // Every other name, null included, counts as enabled.
            return !"none".equals(network);
        }
    }
}
