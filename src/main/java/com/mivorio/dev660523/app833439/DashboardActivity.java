/*
 * An abstract base activity for dashboard screens. Subclasses make two choices: whether to hide
 * the action bar and whether to show a content ad. onCreate either hides the bar or finds this
 * activity's position in the getActivityClassNames list, then loads the ad when asked. The options
 * menu adds a share item that starts the share intent, and other items go to ThemeHelper before
 * the default handling.
 */
package com.mivorio.dev660523.app833439;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView bannerImage;
    /**
     * Position of this activity in the class name list, or -1 when it is not found or the action
     * bar is hidden.
     */
    int activityIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (null != actionBar) {
                actionBar.hide();
            }
        } else {
            // The search runs only while the index is still -1, so a value set earlier is kept.
            if (activityIndex == -1) {
                String[] classNames = getActivityClassNames();

                activityIndex = -1;

                String className = getClass().getName();
                String prefix = getPackageName() + ".";

                for (int i = 0, size = classNames.length; i < size; ++i) {
                    // Entries are relative to the application package. For example, with package
                    // "p" the entry "Home" matches only the class "p.Home".
                    if (className.equals(prefix + classNames[i])) {
                        activityIndex = i;
                        break;
                    }
                }
            }
        }

        if (showContentAd()) {
            // The layout must contain a LinearLayout with id contentAdLayout when showContentAd
            // returns true.
            LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
            AdBannerLoader.loadContentAd(this, contentAdLayout);
        }

        // This runs for every dashboard screen, whether or not an ad is shown.
        AdBannerLoader.onScreenCreated();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (bannerImage != null) {
            bannerImage.setImageDrawable(null);
            bannerImage.setBackgroundDrawable(null);
            bannerImage = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code after the menu resource is inflated, and it always shows
        // as an action with its icon.
        MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                startActivity(FeatureFlags.createShareIntent(this));
                break;
            default:
                // ThemeHelper gets the first chance at other items; the default handling runs only
                // if it declines.
                return ThemeHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
        }
        // Returning true marks the share selection as handled.
        return true;
    }

    /**
     * Indicates whether to show action bar or not in dashboard
     *
     * @return true if action bar should be hidden, else false
     */
    protected abstract boolean shouldHideActionBar();

    /**
     * Indicates whether to show the content ad banner
     *
     * @return true if the ad banner should be shown, else false.
     */
    protected abstract boolean showContentAd();

}
