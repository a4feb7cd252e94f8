/*
 * Runs the app's launcher. The base classes set up the layout and the recycler, while this class
 * supplies the title, keeps the theme's own action bar and builds one full-width button per entry
 * of activity_000_classes. A tap turns the entry into a class name inside the app's package and
 * starts it through IntentLauncher. Ads stay off because the shared AdManager is asked about the
 * "none" network.
 */
package com.mivorio.dev660523.app833439;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * The launcher: a button for each screen of activity_000_classes.
 */
public class Dashboard extends DashboardActivity {
    private static MivorioActivity.AdManager adManager = new MivorioActivity.AdManager();

    @Override
    protected final boolean isAdEnabled() {
        // AdManager returns false for "none", so this is always false and AdBannerLoader hides the
        // content ad layout.
        return adManager.isAdEnabled(this, "none");
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    protected final boolean usesCustomActionBar() {
        return false;
    }

    @Override
    protected final String getScreenName() {
        return "Dashboard";
    }

    @Override
    protected final boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected final boolean showContentAd() {
        return true;
    }

    @Override
    protected final RecyclerView.Adapter createAdapter() {
        // Both arrays are read once and captured by the adapter. The row count comes from the
        // class array, so a shorter titles array makes binding throw
        // ArrayIndexOutOfBoundsException.
        final String[] classNames = getActivityClassNames();
        final String[] titles = getResources().getStringArray(R.array.activity_000_titles);

        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                Button button = new Button(parent.getContext());
                button.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(button) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                Button button = (Button) holder.itemView;
                button.setText(titles[position]);
                // Rebinding replaces the listener, so a recycled button always opens the screen
                // for its current position.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        // The entry is taken as a simple class name, so it resolves only while the
                        // app's package name matches the Java package that holds the screen
                        // classes.
                        intent.setClassName(Dashboard.this, getPackageName() + "." + classNames[position]);
                        IntentLauncher.start(Dashboard.this, intent);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return classNames.length;
            }
        };
    }
}
